/*
 * Holds app-wide names and settings; several are read from Configuration when this class is first
 * used. The bucket, image host and sync host keys are picked by App's mode, with demo checked
 * first, then develop, then the plain production key.
 */
package com.galrevo.framework;

public class Constants {
	public static final String DEBUG_LEVEL = Configuration.getProperty("app.debug.level");

	public static final String APP_FORDER_NAME = Configuration.getProperty("app.folder.name");

	public static final String LOG_TAG = "OSG";

	public static final String ALI_OSS_DOMAIN = Configuration.getProperty("ali.oss.domain");
	/**
	 * Example: in demo mode this reads "ali.oss.bucket.demo"; in neither demo nor develop mode it
	 * reads "ali.oss.bucket".
	 */
	public static final String ALI_OSS_BUCKET = Configuration.getProperty(App.isModeDemo()?"ali.oss.bucket.demo":(App.isModeDevelop()?"ali.oss.bucket.develop":"ali.oss.bucket"));
	public static final String ALI_OSS_IMAGE_HOST = Configuration.getProperty(App.isModeDemo()?"ali.oss.image.host.demo":(App.isModeDevelop()?"ali.oss.image.host.develop":"ali.oss.image.host"));
	public static final String SYNC_MOBILE_HOST = Configuration.getProperty(App.isModeDemo()?"mobileHostDemo":(App.isModeDevelop()?"mobileHostDev":"mobileHost"));

    //微信回调
    public static final String WEIXIN_PAY_RESPONSE = "WEIXIN_PAY_RESPONSE";

	/**
	 * The entries from here down are key names to be looked up, not configured values.
	 */
	public static final String APP_MODE = "app.mode";

	public static final String BAIDU_PUSH_KEY = "baidu.push.key";
	public static final String BAIDU_GPS_KEY = "baidu.gps.key";
	public static final String ACCESS_TOEKN = "access_token";
}
