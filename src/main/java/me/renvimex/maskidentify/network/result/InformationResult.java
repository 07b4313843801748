/*
 * Jackson target for a paged information response: a status, the items on the current page and the
 * overall count. Unknown JSON keys are ignored. A missing key leaves its field null, or 0 for
 * total.
 */
package me.renvimex.maskidentify.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import me.renvimex.maskidentify.network.result.basebean.Information;
import me.renvimex.maskidentify.network.result.basebean.Status;

/**
 * 资讯列表(分页)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InformationResult {
	@JsonProperty("status")
	private Status status;
	/**
	 * 当前页的资讯
	 */
	@JsonProperty("infos")
	private Information[] infos;
	/**
	 * 资讯总数
	 */
	@JsonProperty("total")
	private int total;

	public Status getStatus() {
		return status;
	}

	public Information[] getInfos() {
		return infos;
	}

	public int getTotal() {
		return total;
	}
}
