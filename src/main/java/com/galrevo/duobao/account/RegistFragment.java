/*
 * Runs the phone registration screen and handles clicks on its buttons. The code button checks the
 * phone, asks the server to send a verification code, and starts a 60-second countdown on that
 * button. The OK button checks the agreement box, the code and the password in that order, then
 * posts a registration. On success it asks the hosting AccountActivity to log in. Both requests
 * use this one listener, and doInBackground and onDataGet tell them apart by comparing the loader
 * with the loader1 and loader2 fields.
 */
package com.galrevo.duobao.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseFragment;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.webview.WebviewActivity;

import java.util.HashMap;
import java.util.Map;

public class RegistFragment extends BaseFragment implements View.OnClickListener,
		AsyncLoader.OnLoadListener {

	@ViewInject(R.id.txt_phone)
	private TextView txt_phone;
	@ViewInject(R.id.txt_verifycode)
	private TextView txt_verifycode;
	@ViewInject(R.id.btn_veryficode)
	private TextView btn_veryficode;
	@ViewInject(R.id.txt_password)
	private TextView txt_password;
	@ViewInject(R.id.chk_agree)
	private CheckBox chk_agree;
	/**
	 * loader1 sends the code and loader2 registers. Callbacks match by object identity, so each
	 * click stores its new loader here before it executes.
	 */
	private AsyncLoader loader1;
	private AsyncLoader loader2;

	private View view;

	@Override
	public View initView(LayoutInflater inflater) {
		// The view is inflated once and reused; detach it from any previous parent
		if (view == null) {
			view = inflater.inflate(R.layout.activity_account_regist, null);
			ViewUtils.inject(this, view);
		}
		// A view can have only one parent, so the reused view is detached first. Without this,
		// adding it to a new container throws IllegalStateException.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void setListener(View view, Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_veryficode:
			String phone = txt_phone.getText().toString();
			// Only the length is checked, not the characters, so "13800138000" passes and a
			// 10-character entry fails.
			if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
				loader1 = new AsyncLoader(context, this);
				loader1.execute(phone);
				// Runs for 60 s with a tick every second. The label shows the whole seconds left,
				// so 59400 ms shows 59. The button is disabled on each tick and enabled again in
				// onFinish, whatever the request returned.
				CountDownTimer countDownTimer = new CountDownTimer(60000,
						1000l) {

					@Override
					public void onTick(long millisUntilFinished) {
						btn_veryficode.setEnabled(false);
						btn_veryficode.setText("正在发送("
								+ millisUntilFinished / 1000 + ")");
					}

					@Override
					public void onFinish() {
						btn_veryficode.setEnabled(true);
						btn_veryficode.setText("重新获取");
					}
				};
				countDownTimer.start();
			} else {
				showToast("请输入正确的手机号!");
				showInputMethod(txt_phone);
			}

			break;
		case R.id.btn_ok:
			String phone1 = txt_phone.getText().toString();
			if (!TextUtils.isEmpty(phone1) && phone1.length() == 11) {
				// The agreement box is checked before the code and the password; the first check
				// that fails shows a toast and stops.
				if (!chk_agree.isChecked()) {
					showToast("请阅读并同意《同城夺宝》协议!");
					return;
				}

				String vcode = txt_verifycode.getText().toString();
				if (TextUtils.isEmpty(vcode)) {
					showToast("请输入验证码");
					txt_verifycode.requestFocus();
					return;
				}

				String pwd = txt_password.getText().toString();
				// The length limit is inclusive, so 6 and 20 characters pass and 5 or 21 are
				// rejected.
				if (!TextUtils.isEmpty(pwd) && pwd.length() >= 6 && pwd.length() <= 20) {
					loader2 = new AsyncLoader(context, this);
					// The order phone, code, password matches params[0..2] in doInBackground.
					loader2.execute(phone1, vcode, pwd);
				} else {
					showToast("请输入6~20位登录密码");
					txt_password.requestFocus();
					return;
				}

			} else {
				showToast("请输入正确的手机号!");
				txt_phone.requestFocus();
			}
			break;

		case R.id.btn_protocol:
			Intent intent = new Intent(context, WebviewActivity.class);
			intent.putExtra("title", "服务协议");
			intent.putExtra("url", "protocol.html");
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onDataStart(AsyncLoader loader) {

	}

	/**
	 * Runs off the UI thread and posts a form map chosen by which loader is calling. It returns
	 * null for any other loader.
	 */
	@Override
	public Object doInBackground(AsyncLoader loader, Object... params)
			throws Exception {
		Object obj = null;
		if (loader == loader1) {
			Map<String, Object> map = new HashMap<String, Object>() {
				{
					put("phone", params[0]);
				}
			};
			obj = HttpUtils.requestPost("register/sendRegisterVcode", map,
					ReturnStatus.class);
		} else if (loader == loader2) {
			Map<String, Object> map = new HashMap<String, Object>() {
				{
					put("phone", params[0]);
					put("vCode", params[1]);
					put("pwd", params[2]);
				}
			};
			obj = HttpUtils.requestPost("register/insert", map,
					ReturnStatus.class);
		}
		return obj;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {

	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		// result is the ReturnStatus parsed in doInBackground. When isSuccess is false, no message
		// is shown.
		ReturnStatus returnStatus = ((ReturnStatus) result);
		if (loader == loader1) {

			if (returnStatus.isSuccess()) {
				showToast("验证码发送成功，请注意查收！");
			}
		} else if (loader == loader2) {
			// Logs in with the text now in the fields. The cast requires the hosting activity to
			// be an AccountActivity.
			if (returnStatus.isSuccess()) {
				showToast("注册成功！");
				((AccountActivity) getActivity()).doLogin(txt_phone.getText()
						.toString(), txt_password.getText().toString());
			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {

	}

	@Override
	public void onDataFinish(AsyncLoader loader) {

	}

}
