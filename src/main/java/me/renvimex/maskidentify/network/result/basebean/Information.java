/*
 * Jackson target for one information item. The JSON key id maps to infoId. InfoAdapter reads title
 * and coverImage; unknown keys are ignored.
 */
package me.renvimex.maskidentify.network.result.basebean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 资讯信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Information {
	/**
	 * 资讯id
	 */
	@JsonProperty("id")
	private int infoId;
	/**
	 * 标题
	 */
	@JsonProperty("title")
	private String title;
	/**
	 * 详情页地址
	 */
	@JsonProperty("detailUrl")
	private String detailUrl;
	/**
	 * 封面图片地址
	 */
	@JsonProperty("coverImage")
	private String coverImage;

	public int getInfoId() {
		return infoId;
	}

	public String getTitle() {
		return title;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	/**
	 * The value is passed through MaskIdentifyUtils.formatImgUrl before Picasso loads it.
	 */
	public String getCoverImage() {
		return coverImage;
	}
}
