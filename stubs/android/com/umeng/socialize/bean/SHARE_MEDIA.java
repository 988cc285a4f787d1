// Stand-in for the Umeng share SDK's SHARE_MEDIA: the share platforms the app's share panel offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN,
	WEIXIN_CIRCLE,
	QZONE,
	QQ
}
