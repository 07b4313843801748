/*
 * Jackson target for the latest-version reply: a status, the newest version string and the apk
 * download URL. Unknown keys are ignored, and absent ones stay null.
 */
package me.renvimex.maskidentify.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import me.renvimex.maskidentify.network.result.basebean.Status;

/**
 * 最新版本号及口罩时代的下载地址
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MaskTimeUrlResult {
	@JsonProperty("status")
	private Status status;
	/**
	 * 最新版本号
	 */
	@JsonProperty("version")
	private String version;
	/**
	 * 口罩时代apk下载地址
	 */
	@JsonProperty("apkUrl")
	private String apkUrl;

	public Status getStatus() {
		return status;
	}

	/**
	 * Returned as a plain string; no parsing or comparison happens here.
	 */
	public String getVersion() {
		return version;
	}

	public String getApkUrl() {
		return apkUrl;
	}
}
