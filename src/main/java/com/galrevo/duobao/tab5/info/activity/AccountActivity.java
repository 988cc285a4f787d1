/*
 * Lets the user change the login password. The title bar's right-hand button reaches onClick,
 * which checks the old password, the new one and its confirmation, then starts an AsyncLoader. Its
 * doInBackground callback POSTs both values to user/password/update, and onDataGet closes the
 * screen when the returned status reports success.
 */
package com.galrevo.duobao.tab5.info.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的账户
 * 
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener, AsyncLoader.OnLoadListener {

	@ViewInject(R.id.txt_oldpwd)
	private TextView txt_oldpwd;

	@ViewInject(R.id.txt_pwd)
	private TextView txt_password;

	@ViewInject(R.id.txt_pwd2)
	private TextView txt_password2;


	/**
	 * Assigned just before each submit; doInBackground and onDataGet compare the loader they are
	 * given with this field to know the callback belongs to the password request.
	 */
	private AsyncLoader loader1;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_info_account);
		ViewUtils.inject(this);
		setTitleBarBack();
		setTitleBarTitle("账户管理");
		setTitleBarRightText("确定");

	}

	@Override
	public void setListener() {

	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_right:
			// Old and new passwords must each be 6 to 20 characters inclusive; a 5-character entry
			// shows the toast, focuses that field and sends nothing.
			final String oldPassowrd = txt_oldpwd.getText().toString();
			if (TextUtils.isEmpty(oldPassowrd) || oldPassowrd.length() < 6
					|| oldPassowrd.length() > 20) {
				showToast("请输入6~20位原登录密码");
				txt_oldpwd.requestFocus();
				return;
			}
			
			final String password = txt_password.getText().toString();
			if (TextUtils.isEmpty(password) || password.length() < 6
					|| password.length() > 20) {
				showToast("请输入6~20位登录密码");
				txt_password.requestFocus();
				return;
			}
			String password2 = txt_password2.getText().toString();
			// The confirmation must match exactly. The new password is already non-empty here, so
			// an empty confirmation fails.
			if (!password.equals(password2)) {
				showToast("两个口令不一致!");
				txt_password2.requestFocus();
				return;
			}

			loader1 = new AsyncLoader(context, this);
			// Parameter order matters: doInBackground sends params[0] as pwd and params[1] as
			// oldPwd, so swapping these arguments would swap the two fields sent.
			loader1.execute(password,oldPassowrd);
			break;

		default:
			break;
		}

	}

	@Override
	public void onDataStart(AsyncLoader loader) {

	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params)
			throws Exception {
		
		Object obj = null;
		if (loader1 == loader) {
			Map param = new HashMap() {
				{
					put("pwd", params[0]);
					put("oldPwd", params[1]);
				}
			};
			obj = HttpUtils.requestPost("user/password/update", param,
					ReturnStatus.class);
		}
		
		return obj;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {

	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {

		// Only a success status gives feedback and closes the screen; any other status leaves the
		// form as it is, with no message from this method.
		ReturnStatus rs = (ReturnStatus) result;
		if (loader == loader1 && rs.isSuccess()) {
			showToast("密码修改成功！");
			this.finish();
		}

	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {

	}

	@Override
	public void onDataFinish(AsyncLoader loader) {

	}

}
