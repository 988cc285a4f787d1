// Stand-in for the Umeng share SDK's ShareAction: share() posts nothing anywhere and reports the share as cancelled unless a test has called setNextShared(true).
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	private static volatile boolean nextShared;

	private UMShareListener callback;
	private SHARE_MEDIA platform;

	public ShareAction(Activity activity) {
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withText(String text) {
		// Text, title, target URL and media are dropped here; the real ShareAction sends them to
		// the chosen platform.
		return this;
	}

	public ShareAction withTitle(String title) {
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	/** Called on the main thread (a click); the listener, if any, hears onResult or onCancel on the same thread. */
	public void share() {
		boolean shared = nextShared;
		nextShared = false;
		if (callback != null) {
			if (shared) {
				callback.onResult(platform);
			} else {
				callback.onCancel(platform);
			}
		}
	}

	/**
	 * Test-only: when shared is true, the next share() (one call only) reports success; after it,
	 * or with false, it reports cancelled. Nothing in the app calls this.
	 */
	public static void setNextShared(boolean shared) {
		nextShared = shared;
	}
}
