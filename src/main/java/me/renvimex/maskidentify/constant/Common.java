package me.renvimex.maskidentify.constant;

/**
 * 公共常量
 */
public class Common {
	// 分享图片在SD卡根目录下的保存目录
	public static final String IMG_URL = "/MaskIdentify/img";
}
