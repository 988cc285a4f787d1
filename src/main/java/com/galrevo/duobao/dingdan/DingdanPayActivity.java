/*
 * Shows the carts being bought, totals their coin cost, lets the user combine the account balance
 * with one of two third-party methods, and submits the order. initData sums getPlayTimes into
 * totalNeeds. Toggling btn1 subtracts the balance to give restNeeds, which decides which options
 * may be picked and, in doInBackground, whether order/pay or order/payMoney is called. The three
 * loaders share one listener and are told apart by identity: loader1 submits, loader2 refreshes
 * the user and reruns initData, and loader3 deletes the pay log whose ID loader1's reply stored.
 * Results from the Alipay thread and from the WeChat response in RuntimeCache both reach mHandler
 * as Messages.
 */
package com.galrevo.duobao.dingdan;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.dingdan.adapter.DingdanPayShangPinAdapter;
import com.galrevo.duobao.entity.MCart;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.entity.User;
import com.galrevo.framework.Constants;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.cache.DataCache;
import com.galrevo.framework.cache.RuntimeCache;
import com.galrevo.framework.pay.ali.PayResult;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.JSONUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 付款
 */
public class DingdanPayActivity extends BaseActivity implements AsyncLoader.OnLoadListener {

	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.count)
	private TextView count;
	@ViewInject(R.id.duobaobi)
	private TextView duobaobi;
	@ViewInject(R.id.restCount)
	private TextView restCount;
	@ViewInject(R.id.account_duobaobi)
	private TextView account_duobaobi;
	@ViewInject(R.id.radio1)
	private RadioButton radio1;
	@ViewInject(R.id.radio2)
	private RadioButton radio2;
	@ViewInject(R.id.radio3)
	private RadioButton radio3;
	@ViewInject(R.id.detail)
	private View detail;
	@ViewInject(R.id.btn_detail_img)
	private View btn_detail_img;

	// 待购买购物车列表
	private List<MCart> dataList = new ArrayList<MCart>();

	// 总计应付多宝币
	private long totalNeeds = 0L;
	// 用户多宝币
	private long myDuobaobi = 0L;
	// 剩余应付多宝币
	private long restNeeds = 0L;

	private DingdanPayShangPinAdapter adapter;
	/**
	 * Kept as received so it can be forwarded to DingdanPayDoneActivity after a balance-only
	 * payment.
	 */
	private List<MCart> cartList;
	private AsyncLoader loader3;
	/**
	 * Set from the order/payMoney reply and read by loader3's pay/delete request; it is cleared
	 * only after that delete succeeds.
	 */
	private String payLogID;
	/**
	 * Shown while a WeChat request is out; dismissed in onResume once a cached response is found.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dingdan_pay);
		ViewUtils.inject(this);
		setTitleBarBack();
		setTitleBarTitle("订单");

		// The caller must put a List<MCart> under "cartList"; without it addAll below throws.
		cartList = (List<MCart>) getIntent().getSerializableExtra("cartList");

		dataList.addAll(cartList);

		adapter = new DingdanPayShangPinAdapter(context, 1, dataList);
		list.setAdapter(adapter);

		// The user is reloaded first so the balance is current; onDataGet calls initData again
		// when the reply arrives.
		loader2 = new AsyncLoader<User>(this);
		loader2.execute();
	}

	@Override
	public void setListener() {

	}

	@Override
	public void initData() {
		// Reset before summing because loader2's result calls this method again; e.g. carts with 5
		// and 10 play times give totalNeeds 15.
		totalNeeds = 0L;
		count.setText(dataList.size() + "件");
		for (MCart cart : dataList) {
			totalNeeds += cart.getPlayTimes();
		}
		duobaobi.setText("总计:" + totalNeeds + "夺宝币");

		// The remainder starts at the full total and drops only when balance payment is toggled
		// on.
		restNeeds = totalNeeds;
		restCount.setText(totalNeeds + "夺宝币");

		myDuobaobi = (long) MyApplication.currentUser().getDuobaobi();
		account_duobaobi.setText("余额支付（账户余额：" + myDuobaobi + "夺宝币）");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_detail:
			if (detail.getVisibility() == View.GONE) {
				btn_detail_img.setSelected(true);
				detail.setVisibility(View.VISIBLE);
			} else {
				btn_detail_img.setSelected(false);
				detail.setVisibility(View.GONE);
			}
			break;
		case R.id.btn1:// 余额支付
			// A zero balance cannot be applied, so the toggle is refused.
			if (myDuobaobi == 0) {
				showToast("余额不足!");
				return;
			}
			// Toggling on computes total minus balance, clamped at 0: a total of 15 with a balance
			// of 20 gives 0, and a balance of 6 gives 9. Toggling off restores the full total.
			boolean checked = radio1.isChecked();
			if (!checked) {
				long rest = totalNeeds - myDuobaobi;
				if (rest <= 0) {
					restNeeds = 0L;
					restCount.setText("0夺宝币");
				} else {
					restNeeds = rest;
					restCount.setText(rest + "夺宝币");
				}
				// When the balance covers everything, the third-party choices are cleared because
				// nothing is left for them to pay.
				if (restNeeds == 0) {
					radio2.setChecked(false);
					radio3.setChecked(false);
				}
			} else {
				restNeeds = totalNeeds;
				restCount.setText(totalNeeds + "夺宝币");
			}
			radio1.setChecked(!checked);

			break;
		case R.id.btn2:// 支付宝
			// Alipay and WeChat exclude each other: choosing one unchecks the other, and tapping
			// the checked one unchecks it. Neither can be chosen while restNeeds is 0.
			if (restNeeds == 0) {
				showToast("不需要额外支付");
				return;
			}
			if (!radio2.isChecked()) {
				radio2.setChecked(true);
				radio3.setChecked(false);
			} else {
				radio2.setChecked(false);
			}
			break;
		case R.id.btn3:// 微信
			if (restNeeds == 0) {
				showToast("不需要额外支付");
				return;
			}
			if (!radio3.isChecked()) {
				radio3.setChecked(true);
				radio2.setChecked(false);
			} else {
				radio3.setChecked(false);
			}
			break;

		case R.id.btn_pay:
			// A nonzero remainder needs a third-party method; with restNeeds 0 the balance alone
			// pays.
			if (restNeeds != 0 && !radio2.isChecked() && !radio3.isChecked()) {
				showToast("请选择支付方式!");
				return;
			}
			loader1 = new AsyncLoader<Object>(context, this);
			loader1.execute();
			break;
		default:
			break;
		}
	}

	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_WEIXINPAY_FLAG = 2;

	/**
	 * Runs on the main thread, so both the Alipay worker thread and onResume hand results here
	 * before any views are touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				Log.e("pay", "--------------" + resultInfo + ":"
						+ resultStatus);

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					showToast("支付成功");
					// Listeners for events 140 and 130 are notified, the same pair fired after a
					// balance-only payment.
					MyApplication.getInstance().fireDataChangeListener(140,
							null);
					MyApplication.getInstance().fireDataChangeListener(130,
							null);

					finish();
				} else {
					// For this status only a notice is shown; the pay log is kept and the screen
					// stays open.
					if (TextUtils.equals(resultStatus, "8000")) {
						showToast("支付结果确认中");
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						// 删除支付记录
						loader3 = new AsyncLoader<ReturnStatus>(
								DingdanPayActivity.this);
						// Any other status deletes the pay log for payLogID through loader3.
						loader3.execute();
						showToast("支付失败");
					}
				}
				break;
			}
			case SDK_WEIXINPAY_FLAG:// 微信支付
				BaseResp resp = (BaseResp) msg.obj;
				switch (resp.errCode) {
				case 0:// 微信支付成功
					showToast("微信支付成功");
					// 删除支付记录
					loader3 = new AsyncLoader<ReturnStatus>(
							DingdanPayActivity.this);
					loader3.execute();
					finish();
					break;
				case -1:// 错误
					showToast("微信支付错误:" + resp.errStr);
					break;
				case -2:// 取消
					// 刷新用户信息
					loader2 = new AsyncLoader<User>(DingdanPayActivity.this);
					// On cancel the user is reloaded, so initData redraws the balance and resets
					// restNeeds to the total.
					loader2.execute();
					showToast("微信支付取消");
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		// The WeChat response is read from RuntimeCache on every resume, posted to mHandler, then
		// set to null so a later resume does not handle it again.
		BaseResp resp = (BaseResp) RuntimeCache
				.getCache(Constants.WEIXIN_PAY_RESPONSE);
		if (resp != null) {
			Message msg = new Message();
			msg.what = SDK_WEIXINPAY_FLAG;
			msg.obj = resp;
			mHandler.sendMessage(msg);
			RuntimeCache.putCache(Constants.WEIXIN_PAY_RESPONSE, null);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onDataStart(AsyncLoader loader) {
	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params)
			throws Exception {
		if (loader == loader1) {
			// Two parallel JSON arrays: the cart ID and the play-time count at the same index
			// belong together.
			final List<String> cartIDs = new ArrayList<String>();
			final List<Long> duobaobis = new ArrayList<Long>();
			for (MCart cart : dataList) {
				cartIDs.add(cart.getCartID());
				duobaobis.add(Long.valueOf(cart.getPlayTimes()));
			}
			Map<String, Object> param = new HashMap<String, Object>() {
				{
					put("cartIDs", JSONUtil.toJSON(cartIDs));// 购物车ID
					put("duobaobis", JSONUtil.toJSON(duobaobis));// 多宝币数量
				}
			};
			// restNeeds picks the endpoint. At 0 the balance-only order/pay is posted. Otherwise
			// order/payMoney receives the remainder as money, and payProvider is added only for
			// WeChat.
			if (restNeeds == 0) {// 余额支付
				return HttpUtils.requestPost("order/pay", param,
						ReturnStatus.class);
			} else {// 第三方支付
				param.put("money", restNeeds);
				if (radio3.isChecked()) {// 微信
					param.put("payProvider", "TENCENT");
				}
				return HttpUtils.requestPost("order/payMoney", param,
						Map.class);
			}
		} else if (loader == loader2) {
			return HttpUtils.requestPost("user/get", User.class);
		} else if (loader == loader3) {// 删除支付记录
			// Copied to a final local so the anonymous map initializer can read it.
			final String payLogID = this.payLogID;
			Map<String, Object> param = new HashMap<String, Object>() {
				{
					put("payLogID", payLogID);// 支付Log ID
				}
			};
			return HttpUtils.requestPost("pay/delete", param,
					ReturnStatus.class);
		}
		return null;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		if (loader == loader1) {
			if (restNeeds == 0) {// 余额支付
				ReturnStatus status = (ReturnStatus) result;
				// On success the original cart list goes to the done screen; a failed status
				// leaves the user here with no message.
				if (status.isSuccess()) {
					Intent intent = new Intent(this, DingdanPayDoneActivity.class);
					intent.putExtra("cartList", (Serializable) cartList);
					startActivity(intent);
					MyApplication.getInstance().fireDataChangeListener(140,
							null);
					MyApplication.getInstance().fireDataChangeListener(130,
							null);
					finish();
				}
			} else {
				Map m = (Map) result;
				// Stored so that a failed Alipay result can delete this pay log through loader3.
				payLogID = (String) m.get("payLogID");

				if (radio2.isChecked()) {// 支付宝
					final String payInfo = (String) m.get("payUrl");
					// PayTask.pay runs on a new thread, and its raw result string is posted to
					// mHandler as SDK_PAY_FLAG.
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							PayTask alipay = new PayTask(
									DingdanPayActivity.this);
							// 调用支付接口
							String result = alipay.pay(payInfo, true);
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};

					Thread payThread = new Thread(payRunnable);
					payThread.start();
					return;
				} else if (radio3.isChecked()) {// 微信
					Map<String, String> json = (Map) m.get("payUrl");
					// With retcode "0", the seven fields of the payUrl map are copied into a
					// PayReq and sent through the app's IWXAPI.
					if ("0".equals(json.get("retcode"))) {// 发起微信请求成功
						// 调微信支付
						PayReq req = new PayReq();
						req.appId = json.get("appid");
						req.partnerId = json.get("partnerid");
						req.prepayId = json.get("prepayid");
						req.nonceStr = json.get("noncestr");
						req.timeStamp = json.get("timestamp");
						req.packageValue = json.get("package");
						req.sign = json.get("sign");
						MyApplication.getInstance().getIWXAPI()
								.sendReq(req);
						// The dialog stays up until onResume finds a cached response.
						progressDialog = showProgressDialog("微信支付中，请稍后...");
						return;
					} else {// 返回错误
						Log.d("PAY_GET", "返回错误" + json.get("retmsg"));
						showToast("微信支付失败:" + json.get("retmsg"));
					}
				}
			}
		} else if (loader == loader2) {
			User user = (User) result;
			// A user without a personID is ignored. Otherwise the user is cached, event 111 is
			// fired with it, and the totals and balance are redrawn.
			if (user != null && !TextUtils.isEmpty(user.getPersonID())) {// 刷新用户成功
				// 更新缓存
				DataCache.getInstance().keepUser(user);
				// 通知变化
				MyApplication.getInstance().fireDataChangeListener(111,
						user);
				// 更新我的多宝币
				initData();
			}
		} else if (loader == loader3) {
			ReturnStatus status = (ReturnStatus) result;
			// Clearing payLogID only on success keeps the ID when the delete fails.
			if (status.isSuccess()) {
				Log.e("duobao", "取消支付:" + payLogID);
				payLogID = null;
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
