package me.renvimex.maskidentify.constant;

/**
 * 网络请求常量
 */
public class NetConstant {
	// 服务器返回成功的状态码
	public static final String RESPONSE_OK = "200";
}
