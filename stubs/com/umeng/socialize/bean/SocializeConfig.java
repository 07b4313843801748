// Stand-in for Umeng's social share SDK config: one shared registry of SSO handlers keyed on request code.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {

	/** Shared by every config; a later handler with the same request code replaces the earlier one. */
	private static final Map<Integer, UMSsoHandler> sSsoHandlers = new HashMap<Integer, UMSsoHandler>();

	public void setSsoHandler(UMSsoHandler handler) {
		synchronized (sSsoHandlers) {
			sSsoHandlers.put(Integer.valueOf(handler.getRequestCode()), handler);
		}
	}

	/**
	 * @return the handler registered for requestCode, or null
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		synchronized (sSsoHandlers) {
			return sSsoHandlers.get(Integer.valueOf(requestCode));
		}
	}
}
