// Stand-in for Umeng's social share SDK platform list: the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, SINA, QZONE, WEIXIN, WEIXIN_CIRCLE
}
