/*
 * Shows the outcome of a payment: it reads the order key, status, shop ids and other ids from the
 * launching intent and sends them to the server through loadCallBack. On a success code, it parses
 * the returned JSON list into OrderResultBean items and builds one row per item. The header shows
 * the item count and the sum of all gonumber values, and each row's more link opens a grid dialog
 * listing that item's comma-separated goucode entries. A success reply also clears the stored
 * CAR_LIST and resets CAR_NUM to 0.
 */
package com.galrevo.duobao.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrevo.duobao.BaseActivity;
import com.galrevo.duobao.R;
import com.galrevo.duobao.activity.order.bean.OrderResultBean;
import com.galrevo.duobao.constants.AppCode;
import com.galrevo.duobao.constants.AppIntent;
import com.galrevo.duobao.dialog.GridViewDialog;
import com.galrevo.duobao.dialog.LoadingDialog;
import com.galrevo.duobao.net.AsyncHttpClientUtil;
import com.galrevo.duobao.net.DefaultAsyncCallback;
import com.galrevo.duobao.util.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderResultActivity extends BaseActivity {
	/**
	 * Names of the intent extras read in onCreate; a launching screen must put its values under
	 * these keys.
	 */
	public static final String KEY_HOUSENUM = "KEY_HOUSENUM";
	public static final String ORDER_KEY = "ORDER_KEY";
	public static final String ORDER_STATUS = "ORDER_STATUS";
	public static final String ORDER_HONGBAOID = "ORDER_HONGBAOID";
	public static final String ORDER_PAYID = "ORDER_PAYID";
	public static final String ORDER_MONEYID = "ORDER_MONEYID";
	public static final String ORDER_SHOPID = "ORDER_SHOPID";

	private LoadingDialog mLoadingDialog;
	private List<OrderResultBean> mData;
	private String key;
	private int status = 0;
	/**
	 * These initial values are replaced in onCreate by getStringExtra, which gives null for any
	 * extra the intent lacks.
	 */
	private String hongbaoID = "";
	private String payID = "";
	private String moneyID = "";
	private String shopidArray;
	private TextView tv_shopNum;
	private TextView tv_PesNum;
	private LinearLayout layout_list;
	private TextView btn_home, btn_IndianaRecord;
	/**
	 * Parallel arrays with one slot per result row, sized to mData in doAction.
	 */
	private TextView[] tv_title, tv_pesNum, tv_num, tv_more;
	/**
	 * Non-null only when the intent carried KEY_HOUSENUM; leftNavBack uses that to choose between
	 * finishing and opening the cart.
	 */
	private String housenum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_result);

		key = getIntent().getStringExtra(ORDER_KEY);
		// Falls back to 0 when the extra is absent; only the value 1 selects the success toast
		// text after the reply.
		status = getIntent().getIntExtra(ORDER_STATUS, 0);
		shopidArray = getIntent().getStringExtra(ORDER_SHOPID);
		hongbaoID = getIntent().getStringExtra(ORDER_HONGBAOID);
		payID = getIntent().getStringExtra(ORDER_PAYID);
		moneyID = getIntent().getStringExtra(ORDER_MONEYID);
		housenum = getIntent().getStringExtra(KEY_HOUSENUM);
		initNav("支付结果");
		initViews();
		// initViews must run first: the request started here hands mLoadingDialog to its callback,
		// and doAction writes into the views found there.
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		// The dialog is shown before the request starts and is passed to DefaultAsyncCallback with
		// it.
		mLoadingDialog.show();
		mData = new ArrayList<OrderResultBean>();
		btn_home = (TextView) findViewById(R.id.order_result_home);
		btn_IndianaRecord = (TextView) findViewById(R.id.order_result_IndianaRecord);
		tv_shopNum = (TextView) findViewById(R.id.order_result_shopNum);
		tv_PesNum = (TextView) findViewById(R.id.order_result_PesNum);
		layout_list = (LinearLayout) findViewById(R.id.layout_order_result_list);
		btn_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavHome();
			}
		});
		btn_IndianaRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getIndianaRecordActivity(mContext);
				startActivity(intent);
				// Finishing here means going back from the record screen does not return to this
				// result.
				finish();
			}
		});
	}

	@Override
	protected void leftNavBack() {
		// Launched with a house number: go back to the previous screen; otherwise jump to the
		// cart.
		if(housenum!=null){
			finish();
		}else{
			NavCar();
		}
	}
	
	@Override
	protected void initDatas() {
		// The only server request on this screen; all list content waits for its reply.
		loadPayCallBack(1, status);
	}

	/**
	 * Called after mData has been replaced by the parsed reply. For example, two items with
	 * gonumber "3" and "5" show 2 in tv_shopNum and 8 in tv_PesNum.
	 */
	private void doAction() {
		tv_shopNum.setText(mData.size() + "");
		int sum = 0;
		for (int i = 0; i < mData.size(); i++) {
			// Each gonumber must be a decimal integer string for Integer.parseInt.
			sum = sum + Integer.parseInt(mData.get(i).getGonumber());
		}
		tv_PesNum.setText(String.valueOf(sum));
		tv_title = new TextView[mData.size()];
		tv_pesNum = new TextView[mData.size()];
		tv_num = new TextView[mData.size()];
		tv_more = new TextView[mData.size()];
		for (int i = 0; i < tv_title.length; i++) {
			// A final copy of the index lets each row's listener open its own item.
			final int n = i;
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_order_result_list_item, null);
			view.setPadding(0, 0, 0, 0);
			tv_title[i] = (TextView) view.findViewById(R.id.order_result_list_item_title);
			tv_pesNum[i] = (TextView) view.findViewById(R.id.order_result_list_item_pesNum);
			tv_num[i] = (TextView) view.findViewById(R.id.order_result_list_item_num);
			tv_more[i] = (TextView) view.findViewById(R.id.order_result_list_item_more);
			// Shows the period number from shopqishu inside the bracket, followed by the shop
			// name.
			tv_title[i].setText("(第" + mData.get(i).getShopqishu() + "期)" + mData.get(i).getShopname());
			tv_pesNum[i].setText(mData.get(i).getGonumber());
			tv_num[i].setText(mData.get(i).getGoucode());
			tv_more[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doMore(n);
				}

			});
			layout_list.addView(view);
		}
	}

	private void doMore(int n) {
		List<HashMap<String, Object>> priorityList = new ArrayList<HashMap<String, Object>>();
		// An empty goucode leaves the list empty, so the dialog opens with no entries; otherwise
		// "101,102" gives two maps, each under key list_value.
		if (!mData.get(n).getGoucode().equals("")) {
			String array[] = mData.get(n).getGoucode().split(",");
			for (int i = 0; i < array.length; i++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("list_value", array[i]);
				priorityList.add(item);
			}
		}
		final GridViewDialog gridDialog = new GridViewDialog(mContext, priorityList);
		gridDialog.show();
		gridDialog.setOnDismissOkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gridDialog.dismiss();
			}
		});
	}

	private void loadPayCallBack(int payTypeOf, final int status) {
		AsyncHttpClientUtil.getInstance(mContext).loadCallBack(key, status, shopidArray, hongbaoID, payID, moneyID,
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						System.out.println("----------回调数据：" + result);
						try {
							JSONObject json = new JSONObject(result);
							int code = json.getInt("code");
							if (code == AppCode.CODE_SUCCESS) {
								String data = json.getString("data");
								// The anonymous TypeToken subclass keeps the List<OrderResultBean>
								// element type so Gson builds beans rather than raw maps.
								Type listType = new TypeToken<List<OrderResultBean>>() {
								}.getType();
								mData = new Gson().fromJson(data, listType);
								Toast.makeText(mContext, status == 1 ? "支付成功 ！" : "支付失败", Toast.LENGTH_SHORT).show();
								doAction();
								// The cart is cleared only after the server reports success.
								SharedPreferencesUtil.write(mContext, "CAR_LIST", null);
								SharedPreferencesUtil.writeInt(mContext, "CAR_NUM", 0);
							} else if (code == AppCode.CODE_AGAIN_LOGIN) {
								loginAgain();
								finish();
							} else {
								// Any other code sends the user to the cart and shows the server's
								// msg text.
								NavCar();
								Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
						}
					}
				});

	}

}
