// Stand-in for Umeng's social share SDK service factory: hands out share services.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	private UMServiceFactory() {
	}

	/**
	 * @return a new service; the descriptor is not used
	 */
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
