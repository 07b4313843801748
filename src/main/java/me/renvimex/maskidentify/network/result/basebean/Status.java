/*
 * Holds the server's status code as text. A successful reply is compared as the string "200", not
 * as a number.
 */
package me.renvimex.maskidentify.network.result.basebean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 服务器返回的状态
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Status {
	/**
	 * 状态码
	 */
	@JsonProperty("code")
	private String code;

	public String getCode() {
		return code;
	}
}
