/*
 * Sends the winning-tip request and, when the reply says success and carries data, shows the data
 * in an alert. The caller's loading dialog is dismissed on either outcome.
 */
package com.galrevo.duobao.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.galrevo.duobao.constants.AppCode;
import com.galrevo.duobao.dialog.LoadingDialog;
import com.galrevo.duobao.net.AsyncHttpClientUtil;
import com.galrevo.duobao.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the version-A server whether the user has won, and shows its tip when so.
 */
public class RemindUtil {

	public static void getWinningInfo(final Activity activity, final LoadingDialog loadingDialog) {
		AsyncHttpClientUtil.getInstance(activity).LoadWinningTishi(new DefaultAsyncCallback(activity) {
			@Override
			public void onSuccess(String s) {
				// Dismissed before parsing, so the spinner closes even when the body is not valid
				// JSON.
				loadingDialog.dismiss();
				try {
					JSONObject json = new JSONObject(s);
					// Both are needed: a success code without "data" shows nothing, and so does
					// data with any other code.
					if (json.getInt("code") == AppCode.CODE_SUCCESS && json.has("data")) {
						new AlertDialog.Builder(activity).setTitle("中奖提示")
								.setMessage(json.getString("data"))
								.setPositiveButton("确定", null).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
				loadingDialog.dismiss();
			}
		});
	}
}
