/*
 * Recharges coins through Alipay (radio1) or WeChat Pay (radio2). The user picks a method and one
 * of six amounts; btn_charge parses the amount and starts loader1, which POSTs pay/insert.
 * onDataGet keeps the returned payLogID and passes payUrl either to the Alipay PayTask on a new
 * thread or into a WeChat PayReq. Alipay's result reaches mHandler from that thread, while
 * WeChat's arrives in onResume from RuntimeCache. On success loader3 reloads the user and the
 * screen closes; on cancellation loader2 deletes the pay log by payLogID.
 */
package com.galrevo.duobao.tab5.info.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.entity.User;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.cache.DataCache;
import com.galrevo.framework.cache.RuntimeCache;
import com.galrevo.framework.pay.ali.PayResult;
import com.galrevo.framework.util.HttpUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 充值
 * 
 */
public class MyCoinChargeActivity extends BaseActivity implements View.OnClickListener, AsyncLoader.OnLoadListener {

	@ViewInject(R.id.radio1)
	private RadioButton radio1;

	@ViewInject(R.id.radio2)
	private RadioButton radio2;

	@ViewInject(R.id.amount1)
	private TextView amount1;

	@ViewInject(R.id.amount2)
	private TextView amount2;

	@ViewInject(R.id.amount3)
	private TextView amount3;

	@ViewInject(R.id.amount4)
	private TextView amount4;

	@ViewInject(R.id.amount5)
	private TextView amount5;

	@ViewInject(R.id.amount6)
	private TextView amount6;

	/**
	 * Holds the six amount views so clearAmount and getAmount treat them as one single-choice
	 * group; it is filled in initView, so both helpers depend on initView having run.
	 */
	private List<TextView> amountList = new ArrayList<TextView>();

	private AsyncLoader loader3;

	/**
	 * Parsed in onClick and read by doInBackground for pay/insert.
	 */
	private int money;
	/**
	 * Set from the pay/insert reply, sent to pay/delete on cancellation, and cleared once that
	 * delete succeeds.
	 */
	private String payLogID;

	/**
	 * Message codes for mHandler, one per payment provider.
	 */
	private static final int SDK_ALIPAY_FLAG = 1;
	private static final int SDK_WEIXINPAY_FLAG = 2;
	private ProgressDialog progressDialog;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_info_mycoin_charge);
		ViewUtils.inject(this);
		setTitleBarBack();
		setTitleBarTitle("充值");
		amountList.add(amount1);
		amountList.add(amount2);
		amountList.add(amount3);
		amountList.add(amount4);
		amountList.add(amount5);
		amountList.add(amount6);

		// Default choices: the first amount and radio1, so getAmount finds a selection unless the
		// selection is cleared.
		amount1.setSelected(true);
		radio1.setChecked(true);

	}

	@Override
	public void setListener() {
		amount6.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// For IME_ACTION_NONE the custom amount field drops focus; returning false leaves
				// the action to the default handling.
				if (actionId == EditorInfo.IME_ACTION_NONE) {
					amount6.clearFocus();
				}
				return false;
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			radio1.setChecked(true);
			radio2.setChecked(false);
			break;
		case R.id.btn2:
			radio1.setChecked(false);
			radio2.setChecked(true);
			break;
		// Each amount tile clears every selection and then selects itself, so exactly one stays
		// selected.
		case R.id.amount1:
			clearAmount();
			amount1.setSelected(true);
			break;
		case R.id.amount2:
			clearAmount();
			amount2.setSelected(true);
			break;
		case R.id.amount3:
			clearAmount();
			amount3.setSelected(true);
			break;
		case R.id.amount4:
			clearAmount();
			amount4.setSelected(true);
			break;
		case R.id.amount5:
			clearAmount();
			amount5.setSelected(true);
			break;
		case R.id.amount6:
			clearAmount();
			amount6.setSelected(true);
			break;
		case R.id.btn_charge:
			TextView txt = getAmount();
			if (txt == null) {
				showToast("请选择充值金额");
				break;
			}
			if (txt == amount6 && TextUtils.isEmpty(amount6.getText())) {
				showToast("请输入充值金额");
				amount6.requestFocus();
				showInputMethod(amount6);
				break;
			}

			// parseInt accepts only integer text, so "50" gives 50, while text like "10.5" throws
			// NumberFormatException.
			money = Integer.parseInt(txt.getText().toString());
			loader1 = new AsyncLoader(this);
			loader1.execute();
			break;
		}
	}

	private void clearAmount() {
		for (View txt : amountList) {
			txt.setSelected(false);
		}
	}

	/**
	 * Returns the first selected amount view, or null when none is selected.
	 */
	private TextView getAmount() {
		for (TextView txt : amountList) {
			if (txt.isSelected()) {
				return txt;
			}
		}
		return null;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity, so
	 * handleMessage runs there and can show toasts even when the message comes from the Alipay
	 * worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_ALIPAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				Log.e("pay", "--------------" + resultInfo + ":" + resultStatus);
				// "8000" only shows the pending toast, neither reloading the user nor deleting the
				// pay log. Any status other than "9000" or "8000" counts as a cancellation and
				// deletes the log.
				if (TextUtils.equals(resultStatus, "9000")) {
					showToast("支付宝支付成功");
					// The user reload starts before finish so the refreshed balance reaches
					// DataCache and the listeners after the screen closes.
					loader3 = new AsyncLoader(MyCoinChargeActivity.this);
					loader3.execute();
					finish();
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						showToast("支付结果确认中");
					} else {
						loader2 = new AsyncLoader(MyCoinChargeActivity.this);
						loader2.execute();
						showToast("支付宝支付取消");
					}
				}
				break;
			}
			case SDK_WEIXINPAY_FLAG: {
				BaseResp resp = (BaseResp) msg.obj;
				// errCode 0 is success, -1 only shows errStr, and -2 cancels and deletes the pay
				// log; other codes do nothing.
				switch (resp.errCode) {
				case 0:
					showToast("微信支付成功");
					loader3 = new AsyncLoader(MyCoinChargeActivity.this);
					loader3.execute();
					finish();
					break;

				case -1:
					showToast("微信支付错误:" + resp.errStr);
					break;
				case -2:
					loader2 = new AsyncLoader(MyCoinChargeActivity.this);
					loader2.execute();
					showToast("微信支付取消");
					break;
				}

			}
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The WeChat result is read from RuntimeCache under WEIXIN_PAY_RESPONSE when the screen
		// resumes. The key is reset to null so the same response is not handled again on the next
		// resume, and the dialog shown after sendReq is dismissed.
		BaseResp resp = (BaseResp) RuntimeCache.getCache("WEIXIN_PAY_RESPONSE");
		if (resp != null) {
			Message msg = new Message();
			msg.what = SDK_WEIXINPAY_FLAG;
			msg.obj = resp;
			mHandler.sendMessage(msg);

			RuntimeCache.putCache("WEIXIN_PAY_RESPONSE", null);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onDataStart(AsyncLoader loader) {

	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params) throws Exception {
		Object obj = null;
		// The loader's identity picks the request. pay/insert sends money and adds payProvider
		// TENCENT only for WeChat, since Alipay sends no provider field; its reply is read as a
		// Map.
		if (loader == loader1) {

			Map param = new HashMap() {
				{
					put("money", money);
				}
			};
			if (radio2.isChecked()) {
				param.put("payProvider", "TENCENT");
			}
			obj = HttpUtils.requestPost("pay/insert", param, Map.class);
		} else if (loader == loader2) {
			Map param = new HashMap() {
				{
					put("payLogID", payLogID);
				}
			};
			obj = HttpUtils.requestPost("pay/delete", param, ReturnStatus.class);
		} else if (loader == loader3) {
			// Reloads the current user with no parameters, for the balance.
			obj = HttpUtils.requestPost("user/get", User.class);
		}
		return obj;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {
	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		if (loader == loader1) {
			Map payMap = (Map) result;
			// payLogID is saved before branching on the provider, so either provider's
			// cancellation path can delete it.
			payLogID = (String) payMap.get("payLogID");
			if (radio1.isChecked()) {
				// 支付宝充值
				final String payInfo = (String) payMap.get("payUrl");
				// PayTask.pay waits for the Alipay flow to finish, so it runs on a new thread and
				// posts its result string to mHandler as SDK_ALIPAY_FLAG.
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						PayTask alipay = new PayTask(MyCoinChargeActivity.this);
						String result = alipay.pay(payInfo, true);
						Message msg = new Message();
						msg.what = SDK_ALIPAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			} else if (radio2.isChecked()) {
				// 微信支付
				Map<String, String> json = (Map<String, String>) payMap.get("payUrl");
				if (json == null) {
					showToast("微信支付错误，请重试!");
				} else {
					if ("0".equals(json.get("retcode"))) {
						PayReq req = new PayReq();
						req.appId = json.get("appid");
						req.partnerId = json.get("partnerid");
						req.prepayId = json.get("prepayid");
						req.nonceStr = json.get("noncestr");
						req.timeStamp = json.get("timestamp");
						req.packageValue = json.get("package");
						req.sign = json.get("sign");
						MyApplication.getInstance().getIWXAPI().sendReq(req);

						progressDialog = showProgressDialog("微信支付中，请稍后...");
					} else {
						Log.d("PAY_GET", "返回错误" + json.get("retmsg"));
						showToast("微信支付错误:" + json.get("retmsg"));
					}
				}
			}
		} else if (loader == loader2) {
			ReturnStatus rs = (ReturnStatus) result;
			if (rs.isSuccess()) {
				Log.e("duobao", "取消支付:" + payLogID);
				payLogID = null;
			}
		} else if (loader == loader3) {
			User user = (User) result;
			// Only a user with a non-empty personID is cached and sent to the data-change
			// listeners with event code 111.
			if (user != null && !TextUtils.isEmpty(user.getPersonID())) {
				DataCache.getInstance().keepUser(user);
				MyApplication.getInstance().fireDataChangeListener(111, user);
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
