package com.galrevo.framework.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.galrevo.duobao.net.AsyncHttpClientUtil;
import com.galrevo.duobao.net.DefaultAsyncCallback;
import com.galrevo.framework.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the version service (AsyncHttpClientUtil.LoadVersion) whether a newer app exists and offers
 * to download it. "renew" is "1" for none, "2" for an optional and "3" for a forced update.
 */
public class UpdateManager {

	public interface OnOperateListener {
		void onInstall();

		void onFinish();
	}

	private OnOperateListener listener;
	private boolean cancelable;

	public static UpdateManager getUpdateManager(OnOperateListener listener, boolean cancelable) {
		UpdateManager manager = new UpdateManager();
		manager.listener = listener;
		manager.cancelable = cancelable;
		return manager;
	}

	/**
	 * @param showLatest also tell the user when the app is already the newest
	 */
	public void checkAppUpdate(final Context context, final boolean showLatest) {
		AsyncHttpClientUtil.getInstance(context).LoadVersion(CommonUtils.getVersion(context),
				new DefaultAsyncCallback(context) {
					@Override
					public void onSuccess(String s) {
						try {
							JSONObject json = new JSONObject(s);
							JSONObject res = new JSONObject(json.getString("data"));
							String renew = res.getString("renew");
							if ("1".equals(renew)) {
								if (showLatest) {
									Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
								}
							} else {
								showUpdate(context, res.optString("newurl"), cancelable && !"3".equals(renew));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onFinish();
					}
				});
	}

	private void showUpdate(final Context context, final String link, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提醒").setMessage("检查到新版本!")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
						listener.onInstall();
					}
				}).setCancelable(cancelable);
		if (cancelable) {
			builder.setNegativeButton("取消", null);
		}
		builder.show();
	}
}
