/*
 * Jackson target for the share reply: a status and the short link. Unknown keys are ignored, and
 * an absent shortUrl stays null.
 */
package me.renvimex.maskidentify.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import me.renvimex.maskidentify.network.result.basebean.Status;

/**
 * 分享链接
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareContentResult {
	@JsonProperty("status")
	private Status status;
	/**
	 * 分享用的短链接
	 */
	@JsonProperty("shortUrl")
	private String shortUrl;

	public Status getStatus() {
		return status;
	}

	public String getShortUrl() {
		return shortUrl;
	}
}
