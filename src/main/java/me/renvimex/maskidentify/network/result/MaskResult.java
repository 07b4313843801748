/*
 * Jackson target for a paged mask list: a status, the MaskDetail items on this page and the
 * overall count. Unknown keys are skipped. Absent keys leave null fields, or 0 for total.
 */
package me.renvimex.maskidentify.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import me.renvimex.maskidentify.network.result.basebean.MaskDetail;
import me.renvimex.maskidentify.network.result.basebean.Status;

/**
 * 口罩列表(分页)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MaskResult {
	@JsonProperty("status")
	private Status status;
	/**
	 * 当前页的口罩
	 */
	@JsonProperty("maskDetails")
	private MaskDetail[] maskDetails;
	/**
	 * 口罩总数
	 */
	@JsonProperty("total")
	private int total;

	public Status getStatus() {
		return status;
	}

	/**
	 * Returns the array itself, which may be null when the reply lacks maskDetails.
	 */
	public MaskDetail[] getMaskDetails() {
		return maskDetails;
	}

	public int getTotal() {
		return total;
	}
}
