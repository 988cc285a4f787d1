// Stand-in for the Aliyun OSS (mbaas) SDK's OSSData: one object; upload PUTs its bytes and delete sends DELETE to "http://" + Constants.ALI_OSS_IMAGE_HOST + "/" + key, on a background thread.
package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.callback.DeleteCallback;
import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.model.OSSResponseInfo;
import com.galrevo.framework.Constants;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class OSSData {
	private final String objectKey;
	private byte[] data;
	private String contentType;

	public OSSData(String bucket, String objectKey) {
		// The bucket argument is dropped; objects go to the configured image host rather than to
		// the named bucket as in OSS.
		this.objectKey = objectKey;
	}

	public void setData(byte[] data, String contentType) throws OSSException {
		if (data == null) {
			throw new OSSException("no data to upload", null);
		}
		this.data = data;
		this.contentType = contentType;
	}

	/**
	 * Empty in this stub, so no MD5 checksum is sent or checked, while the real SDK verifies the
	 * upload against one.
	 */
	public void enableUploadCheckMd5sum() {
	}

	/** PUTs the bytes on a new thread; the callback runs on that thread. */
	public void uploadInBackground(final SaveCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = open("PUT");
					conn.setDoOutput(true);
					conn.setFixedLengthStreamingMode(data.length);
					if (contentType != null) {
						conn.setRequestProperty("Content-Type", contentType);
					}
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
					// Progress is reported once, after every byte is written, where the real SDK
					// reports it as the bytes go out.
					callback.onProgress(data.length, data.length);
					finish(conn);
				} catch (OSSException e) {
					callback.onFailure(e);
					return;
				} catch (IOException e) {
					callback.onFailure(new OSSException(String.valueOf(e.getMessage()), e));
					return;
				}
				callback.onSuccess(objectKey);
			}
		}, "oss-upload-" + objectKey).start();
	}

	/** Sends DELETE on a new thread; the callback runs on that thread. */
	public void deleteInBackground(final DeleteCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					finish(open("DELETE"));
				} catch (OSSException e) {
					callback.onFailure(e);
					return;
				} catch (IOException e) {
					callback.onFailure(new OSSException(String.valueOf(e.getMessage()), e));
					return;
				}
				callback.onSuccess(objectKey);
			}
		}, "oss-delete-" + objectKey).start();
	}

	private HttpURLConnection open(String method) throws IOException {
		// The key is URL-encoded as OSSUtil encodes it when it loads the image.
		URL url = new URL("http://" + Constants.ALI_OSS_IMAGE_HOST + "/" + encode(objectKey));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod(method);
		return conn;
	}

	/** Reads the answer; a status other than 2xx is the host's refusal. */
	private static void finish(HttpURLConnection conn) throws IOException, OSSException {
		try {
			int status = conn.getResponseCode();
			if (status / 100 != 2) {
				throw new OSSException(new OSSResponseInfo(status + " " + conn.getResponseMessage()));
			}
			conn.getInputStream().close();
		} finally {
			conn.disconnect();
		}
	}

	private static String encode(String key) {
		try {
			return URLEncoder.encode(key, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return key;
		}
	}
}
