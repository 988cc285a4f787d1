package com.galrevo.framework;

/**
 * The run mode, read from the "app.mode" setting: "demo", "develop" or anything else (release).
 * Constants uses it to pick the demo, develop or plain keys.
 */
public class App {

	public static final String MODE_DEMO = "demo";
	public static final String MODE_DEVELOP = "develop";

	public static String getMode() {
		return Configuration.getProperty(Constants.APP_MODE, "release");
	}

	public static boolean isModeDemo() {
		return MODE_DEMO.equals(getMode());
	}

	public static boolean isModeDevelop() {
		return MODE_DEVELOP.equals(getMode());
	}
}
