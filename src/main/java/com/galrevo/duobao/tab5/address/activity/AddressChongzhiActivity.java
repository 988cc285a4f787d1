/*
 * Lets the user edit the phone number and QQ number on the current user's virtual address.
 * initData fills both fields from the cached user. Tapping btn_ok validates the input and runs
 * loader1, which posts both values to user/virtualAddress/update. On success, onDataGet writes the
 * values into the user's VirtualAddress, caches the user, notifies listeners and closes the
 * screen.
 */
package com.galrevo.duobao.tab5.address.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvario.api.person.entity.VirtualAddress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.entity.User;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.cache.DataCache;
import com.galrevo.framework.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class AddressChongzhiActivity extends BaseActivity implements
		View.OnClickListener, AsyncLoader.OnLoadListener {
	@ViewInject(R.id.txt_phone)
	private TextView txt_phone;
	@ViewInject(R.id.txt_qq)
	private TextView txt_qq;
	
	
	/**
	 * Marks the update request; the shared AsyncLoader callbacks check loader identity against
	 * this field to know which request finished.
	 */
	private AsyncLoader loader1;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_address_chongzhi);
		ViewUtils.inject(this);
		setTitleBarBack();
		setTitleBarTitle("添加充值账号");
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
		User user = MyApplication.currentUser();
		VirtualAddress va = user.getVirtualAddress();
		// A user without a virtual address leaves both fields empty for first-time entry.
		if(va!=null){
			txt_phone.setText(va.getPhoneNumber());
			txt_qq.setText(va.getQqNumber());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			String phone = txt_phone.getText().toString();
			String qq = txt_qq.getText().toString();
			if(TextUtils.isEmpty(phone)){
				showToast("请输入手机号!");
				txt_phone.requestFocus();
			}else if(TextUtils.isEmpty(qq)){
				showToast("请输入QQ号!");
				txt_qq.requestFocus();
			}else{
				// Phone must be exactly 11 characters, with no digit check; for example
				// "1380013800" has 10 characters and is rejected.
				if(!TextUtils.isEmpty(phone) && phone.length()!=11){
					showToast("请输入正确的手机号!");
					txt_phone.requestFocus();
				}else{
					loader1 = new AsyncLoader<String>(context, this);
					loader1.execute(phone);
				}
			}
			break;
		}
	}

	@Override
	public void onDataStart(AsyncLoader loader) {
	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params)
			throws Exception {
		 Object o = null;
		 // Only loader1 is handled here; any other loader gets null.
		 if(loader==loader1){
			Map param = new HashMap() {
				{
					// The values are read from the TextViews when the background work runs, as
					// CharSequence objects rather than the strings validated in onClick.
					put("phoneNumber", txt_phone.getText());
					put("qqNumber", txt_qq.getText());
				}
			};
			o = HttpUtils.requestPost("user/virtualAddress/update",
					param, ReturnStatus.class);
		 }
		return o;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {
	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		if (loader == loader1) {
			ReturnStatus rs = (ReturnStatus) result;
			// If isSuccess is false, nothing happens: no message is shown and the screen stays
			// open.
			if (rs.isSuccess()) {
				User user = MyApplication.currentUser();
				VirtualAddress addr = user.getVirtualAddress();
				// Creating the address when it is missing lets a first save succeed instead of
				// failing on null.
				if(addr==null){
					addr = new VirtualAddress();
					user.setVirtualAddress(addr);
				}
				addr.setPhoneNumber(txt_phone.getText().toString());
				addr.setQqNumber(txt_qq.getText().toString());
				// Caching happens before listeners fire with code 112, so anything reloading from
				// DataCache sees the new values.
				DataCache.getInstance().keepUser(user);
				MyApplication.getInstance().fireDataChangeListener(
						112, user);
				showToast("保存成功");
				finish();
			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception ex) {
	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
	}
}
