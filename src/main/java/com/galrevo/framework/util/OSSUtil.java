/*
 * Shows remote images in ImageView or ImageSwitcher widgets through a per-image file cache in the
 * avatar directory. Each loadImage derives a download URL and cache file name from the id and
 * style; a non-empty cached file is shown at once, otherwise a worker thread downloads into that
 * file and messages a Handler on the calling thread, which then shows it.
 */
package com.galrevo.framework.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.entity.User;
import com.galrevo.framework.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class OSSUtil {

	/**
	 * Does nothing when no user is signed in or the user has no face image; otherwise loads it
	 * with the "avatar" style and no fallback drawable.
	 */
	public static void loadCurrentUserAvatar(final int radius,
			final ImageView avatarView) {
		User user = MyApplication.currentUser();
		if (user != null && !TextUtils.isEmpty(user.getFaceImage())) {
			loadImage(user.getFaceImage(), "avatar",
					radius, avatarView, 0);
		}
	}

	public static void loadImage(final String imgid, final String style,
			final int radius, final ImageView avatarView) {
		loadImage(imgid, style, radius, avatarView, 0);
	}
	
	public static void loadImage(final String imgid, final String style,
			final int radius, final ImageView avatarView, int defaultImageResource) {

		final StringBuilder urlStr = new StringBuilder();
		String id = imgid;
		if (TextUtils.isEmpty(imgid)) {
			if (defaultImageResource!=0){
				if (radius!=0) {
					ImageLoader.getInstance().displayImage("drawable://" + defaultImageResource, avatarView);
				} else {
					avatarView.setImageResource(defaultImageResource);	
				}
			}
			return;
		}

		if (imgid.startsWith("http://")) {
			urlStr.append(imgid);
			id = imgid.replace("http://", "").replace("/", "-")
					.replace(".", "-");
		} else {
			try {
				id = URLEncoder.encode(imgid, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
			urlStr.append("http://").append(Constants.ALI_OSS_IMAGE_HOST)
					.append("/").append(id);

			if (!TextUtils.isEmpty(style)) {
				// The style goes to the image host as an "@!style" suffix, e.g. id "p1" with style
				// "avatar" is fetched as /p1@!avatar on the configured host and cached as
				// "p1_avatar".
				urlStr.append("@!").append(style);
			}
		}
		String fileName = id;
		if (!TextUtils.isEmpty(style)) {
			fileName += "_" + style;
		}
		final File avatar = new File(PathUtil.getAvatarPath(), fileName);
		// A zero-length file counts as missing and is downloaded again; a non-zero radius displays
		// through ImageLoader with rounded corners, zero sets the URI directly.
		if (avatar.exists() && avatar.isFile() && avatar.length() != 0) {
			if (radius != 0) {
				DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
						.displayer(new RoundedBitmapDisplayer(radius))
						.build();
				ImageLoader.getInstance().displayImage(
						Uri.fromFile(avatar).toString(), avatarView, defaultOptions);
			} else {
				avatarView.setImageURI(Uri.fromFile(avatar));
			}
			return;
		}

		// Created here rather than in the worker so its messages arrive on the calling thread's
		// Looper, where touching the view is allowed; the no-argument Handler constructor needs
		// that thread to have a Looper.
		Handler handler = new MyHandler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 123) {
					if (avatar != null && avatar.exists() && avatar.isFile()) {
						if (radius != 0) {
							DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
									.displayer(new RoundedBitmapDisplayer(radius))
									.build(); 
							ImageLoader.getInstance().displayImage(Uri.fromFile(avatar).toString(),
									avatarView, defaultOptions);
						} else {
							avatarView.setImageURI(Uri.fromFile(avatar));
						}
					}
				}
			}

		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Opening the stream creates or truncates the cache file before downloading, so on
				// any failure it is deleted to keep a partial file from being taken as a cache hit
				// later.
				try (FileOutputStream fos = new FileOutputStream(avatar)) {
					HttpURLConnection conn = (HttpURLConnection) new URL(urlStr.toString())
							.openConnection();
					conn.connect();
					try (InputStream is = conn.getInputStream()) {
						IOUtility.copy(is, fos);
					}
					fos.close();

					Message msg = Message.obtain();
					// 123 is the only arg1 the handler acts on, and it is sent only after the copy
					// finished and the file was closed.
					msg.arg1 = 123;
					handler.sendMessage(msg);
				} catch (Exception e) {
					avatar.delete();
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Same URL, cache-name and download steps as the ImageView version, but always sets the file
	 * URI on the switcher, with no rounding and no fallback for an empty id.
	 */
	public static void loadImage(final String imgid, final String style,
			final ImageSwitcher avatarView) {

		final StringBuilder urlStr = new StringBuilder();
		String id = imgid;
		if (TextUtils.isEmpty(imgid))
			return;

		if (imgid.startsWith("http://")) {
			urlStr.append(imgid);
			id = imgid.replace("http://", "").replace("/", "-")
					.replace(".", "-");
		} else {
			try {
				id = URLEncoder.encode(imgid, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
			urlStr.append("http://").append(Constants.ALI_OSS_IMAGE_HOST)
					.append("/").append(id);

			if (!TextUtils.isEmpty(style)) {
				urlStr.append("@!").append(style);
			}
		}
		String fileName = id;
		if (!TextUtils.isEmpty(style)) {
			fileName += "_" + style;
		}
		final File avatar = new File(PathUtil.getAvatarPath(), fileName);
		if (avatar.exists() && avatar.isFile() && avatar.length() != 0) {
			avatarView.setImageURI(Uri.fromFile(avatar));

			return;
		}

		Handler handler = new MyHandler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 123) {
					if (avatar != null && avatar.exists() && avatar.isFile()) {

						avatarView.setImageURI(Uri.fromFile(avatar));

					}
				}
			}

		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				try (FileOutputStream fos = new FileOutputStream(avatar)) {
					HttpURLConnection conn = (HttpURLConnection) new URL(urlStr.toString())
							.openConnection();
					conn.connect();
					try (InputStream is = conn.getInputStream()) {
						IOUtility.copy(is, fos);
					}
					fos.close();

					Message msg = Message.obtain();
					msg.arg1 = 123;
					handler.sendMessage(msg);
				} catch (Exception e) {
					avatar.delete();
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Empty Handler subclass serving as the base of the anonymous per-call handlers.
	 */
	private static abstract class MyHandler extends Handler {
	}

}
