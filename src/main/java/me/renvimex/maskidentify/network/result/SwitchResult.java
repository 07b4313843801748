/*
 * Jackson target for the forced-update reply. A missing forced key leaves 0.
 */
package me.renvimex.maskidentify.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 是否强制更新
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SwitchResult {
	/**
	 * 1：强制更新；0：不强制
	 */
	@JsonProperty("forced")
	private int forced;

	public int getForced() {
		return forced;
	}
}
