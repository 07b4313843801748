/*
 * Holds one mask record that Jackson fills from JSON and that can be passed between Android
 * components as a Parcelable. Each field maps to a JSON key through @JsonProperty; "id" feeds
 * maskId, "remark" feeds source, and keys with no matching field are ignored. writeToParcel and
 * the Parcel constructor must handle the seven fields in the same order, because a Parcel is read
 * back by position.
 */
package me.renvimex.maskidentify.network.result.basebean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MaskDetail implements Parcelable{
	/**
	 * 图片地址
	 */
	@JsonProperty("positiveImage")
	private String positiveImage;
	/**
	 * 口罩id
	 */
	@JsonProperty("id")
	private int maskId;
	/**
	 * 品牌
	 */
	@JsonProperty("brand")
	private String brand;
	/**
	 * 口罩名
	 */
	@JsonProperty("maskName")
	private String maskName;
	/**
	 * 口罩防护功能介绍
	 */
	@JsonProperty("effect")
	private String effect;
	/**
	 * 口罩评测来源
	 */
	@JsonProperty("remark")
	private String source;
	/**
	 * 口罩标签id
	 */
	@JsonProperty("tag")
	private int tag;
	
	public String getPositiveImage() {
		return positiveImage;
	}
	public void setPositiveImage(String positiveImage) {
		this.positiveImage = positiveImage;
	}
	public int getMaskId() {
		return maskId;
	}
	public void setMaskId(int maskId) {
		this.maskId = maskId;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getMaskName() {
		return maskName;
	}
	public void setMaskName(String maskName) {
		this.maskName = maskName;
	}
	public String getEffect() {
		return effect;
	}
	public void setEffect(String effect) {
		this.effect = effect;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	
	
	@Override
	public String toString() {
		return "MaskDetail [positiveImage=" + positiveImage + ", maskId="
				+ maskId + ", brand=" + brand + ", maskName=" + maskName
				+ ", effect=" + effect + ", source=" + source + ", tag=" + tag
				+ "]";
	}
	
	/**
	 * Returns 0 because no field is a file descriptor that would need special Parcel handling.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(positiveImage);
		out.writeInt(maskId);
		out.writeString(brand);
		out.writeString(maskName);
		out.writeString(effect);
		out.writeString(source);
		out.writeInt(tag);
	}
	
	/**
	 * Android looks up this static CREATOR field to rebuild MaskDetail objects and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<MaskDetail> CREATOR = new Creator<MaskDetail>() {
		@Override
		public MaskDetail[] newArray(int size) {
			return new MaskDetail[size];
		}
		
		@Override
		public MaskDetail createFromParcel(Parcel in) {
			return new MaskDetail(in);
		}
	};
	
	public MaskDetail(Parcel in){
		 positiveImage = in.readString();
		 maskId = in.readInt();
		 brand = in.readString();
		 maskName = in.readString();
		 effect = in.readString();
		 source = in.readString();
		 tag = in.readInt();
	}

	/**
	 * Jackson needs this no-argument constructor to create the object before it sets the fields,
	 * since the Parcel constructor cannot serve that purpose.
	 */
	public MaskDetail() {
		super();
	}
}
