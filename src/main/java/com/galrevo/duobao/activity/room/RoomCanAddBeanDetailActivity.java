/*
 * Shows one product's details in a pull-to-refresh list. Each time the screen resumes, it empties
 * the list and fetches the details using the five identifiers from the intent. It then passes the
 * parsed bean and its picture carousel to the adapter, and uses the same response to decide which
 * count layouts and which corner badge are visible. Tapping the adapter's info row at position 1
 * fetches a page address and opens it in the in-app web screen. Pulling to load more sends no
 * request; it only ends the loading state.
 */
package com.galrevo.duobao.activity.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrevo.duobao.BaseActivity;
import com.galrevo.duobao.R;
import com.galrevo.duobao.activity.room.adapter.RoomShopDetailsAdapter;
import com.galrevo.duobao.activity.room.bean.ShopDetailsBean;
import com.galrevo.duobao.activity.shop.bean.JoinBean;
import com.galrevo.duobao.bean.FocusAdBean;
import com.galrevo.duobao.constants.AppCode;
import com.galrevo.duobao.constants.AppConfig;
import com.galrevo.duobao.constants.AppIntent;
import com.galrevo.duobao.dialog.GridViewDialog;
import com.galrevo.duobao.dialog.LoadingDialog;
import com.galrevo.duobao.net.AsyncHttpClientUtil;
import com.galrevo.duobao.net.DefaultAsyncCallback;
import com.galrevo.duobao.util.SharedPreferencesUtil;
import com.galrevo.duobao.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomCanAddBeanDetailActivity extends BaseActivity {

	/**
	 * These are the extra keys read in onCreate, so a caller must put its values under exactly
	 * these strings or the fields stay null.
	 */
	private String SHOP_ID = "SHOP_ID";
	private String PRIZE_ID = "PRIZE_ID";
	private String SHOP_QISHU = "SHOP_QISHU";
	private String SHOP_SID = "SHOP_SID";
	private String SHOP_BIAOSHI = "SHOP_BIAOSHI";
	private String shopId;
	private String prizeId;
	private String qishu;
	private String sid;
	private String biaoshi;

	private EditText et_buy_number;
	private TextView tv_buy_now;
	private RelativeLayout btn_car;
	private TextView tv_carNum;

	private XListView xlistview;
	private int state;
	private LoadingDialog mloadingDialog;
	private LinearLayout layout_countYse;
	private LinearLayout layout_countOut;

	private RoomShopDetailsAdapter mAdapter;

	private ShopDetailsBean shopData;
	private List<JoinBean> mData;
	private List<FocusAdBean> mFocusAdData;

	private int pgnm = 1;
	private String shop_type;
	private ImageView shop_mark;
	private GridViewDialog gridDialog;

	private String goucode;
	private String nextId;

	/**
	 * Only the intent fields and views are set up here. The first request happens in onResume,
	 * which always follows onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_can_add_shop_details);

		shopId = getIntent().getStringExtra(SHOP_ID);
		prizeId = getIntent().getStringExtra(PRIZE_ID);
		qishu = getIntent().getStringExtra(SHOP_QISHU);
		sid = getIntent().getStringExtra(SHOP_SID);
		biaoshi = getIntent().getStringExtra(SHOP_BIAOSHI);

		initNav3("商品详情");

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is emptied before each reload so rows from the last visit are not shown with
		// new data. This depends on initViews having already created mData and mAdapter.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		pgnm = 1;
		xlistview.setPullLoadEnable(false);
		// Because loading happens here, coming back from the web page or any other screen fetches
		// the details again.
		initDatas();
	}

	@Override
	protected void initViews() {

		// The dialog is shown before the first request, and the same instance is handed to every
		// request callback in this class.
		mloadingDialog = new LoadingDialog(mContext);
		mloadingDialog.show();

		shopData = new ShopDetailsBean();
		mData = new ArrayList<JoinBean>();
		mFocusAdData = new ArrayList<FocusAdBean>();

		et_buy_number = (EditText) findViewById(R.id.et_buy_number);
		tv_buy_now = (TextView) findViewById(R.id.tv_buy_now);
		btn_car = (RelativeLayout) findViewById(R.id.shop_details_car_btn);
		tv_carNum = (TextView) findViewById(R.id.shop_details_carNum);
		layout_countYse = (LinearLayout) findViewById(R.id.layout_countYse);
		layout_countOut = (LinearLayout) findViewById(R.id.layout_countOut);
		shop_mark = (ImageView) findViewById(R.id.shop_mark);
		findViewById(R.id.Nav_share).setVisibility(View.GONE);

		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The state is kept so that the finally block in loadData can tell onComplete
				// whether a refresh or a load-more is ending.
				state = AppConfig.ON_REFRESH;
				pgnm = 1;
				mData.clear();
				mAdapter.notifyDataSetChanged();
				loadData();
			}

			@Override
			public void onLoadMore() {
				// No further page is requested, so a load-more ends straight away.
				state = AppConfig.ON_LOAD;
				onComplete(xlistview, state);
			}
		});

		mAdapter = new RoomShopDetailsAdapter(mContext, mData, 2);
		xlistview.setAdapter(mAdapter);
		mAdapter.setOnRoomShopDetailsListener(new RoomShopDetailsAdapter.OnRoomShopDetailsListener() {
			@Override
			public void onPerson(int position) {
			}

			//查看图文详情
			@Override
			public void onInfo(int position) {
				// Only position 1 opens the detail page; any other position is ignored.
				switch (position) {
				case 1:
					loadContentDet();
					break;
				default:
					break;
				}
			}

			@Override
			public void onAd(int position) {
			}

			@Override
			public void onMoreNumber() {
			}

			@Override
			public void onToPersonCenter() {
			}
		});

	}

	@Override
	protected void initDatas() {
		loadData();
	}

	/**
	 * 更新购物车信息
	 */
	private void updataCar() {
		// The count comes from shared preferences under "CAR_NUM" and defaults to 0. Any value of
		// 0 or below hides the badge, while 3, for example, shows "3".
		int carNum = SharedPreferencesUtil.readInt(mContext, "CAR_NUM", 0);
		if (carNum > 0) {
			tv_carNum.setVisibility(View.VISIBLE);
			tv_carNum.setText(carNum + "");
		}
		else {
			tv_carNum.setVisibility(View.GONE);
		}

	}

	//商品的信息
	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).loadShopDetails(shopId, prizeId, qishu, sid, biaoshi, new DefaultAsyncCallback(mContext, mloadingDialog) {
			@Override
			public void onSuccess(String str) {
				super.onSuccess(str);
				System.out.println("商品详情：" + str);
				try {
					JSONObject jsonObject = new JSONObject(str);
					int code = jsonObject.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						String data = jsonObject.getString("data");
						Type type = new TypeToken<ShopDetailsBean>() {
						}.getType();

						shopData = new Gson().fromJson(data, type);

						// The adapter gets the new bean and its wait time before the carousel and
						// visibility updates below run.
						mAdapter.update(shopData, shopData.getWaittime());

						goucode = shopData.getGoucode();
						nextId = shopData.getNextqishu();
						// The sid from the server replaces the intent value, so later refreshes
						// send the server's sid.
						sid = shopData.getSid();

						//此处更新的是广告轮播数据
						mFocusAdData.clear();
						// The carousel list is cleared and rebuilt from picarr on every load, so
						// repeated refreshes don't pile up entries. Three picarr entries give
						// three FocusAdBean items.
						for (int i = 0; i < shopData.getPicarr().size(); i++) {
							FocusAdBean bean = new FocusAdBean();
							bean.setImg(shopData.getPicarr().get(i).toString().trim());
							mFocusAdData.add(bean);
						}
						mAdapter.updateFocusAds(mFocusAdData);

						// If sale is "2", layout_countYse is hidden. Otherwise layout_countOut is
						// hidden, and layout_countYse is hidden too unless type is "进行中", so both
						// can end up hidden. Nothing here sets either layout back to VISIBLE.
						if (shopData.getSale().equals("2")) {
							layout_countYse.setVisibility(View.GONE);

						}
						else {
							layout_countOut.setVisibility(View.GONE);

							if (!shopData.getType().equals("进行中")) {
								layout_countYse.setVisibility(View.GONE);
							}
						}

						// When yunjiage is "10", icon_mark is shown. When it is any other non-null
						// value, icon_mark2 is shown if xiangou is not "0", and the badge is
						// hidden otherwise. A null yunjiage leaves the badge as it was.
						if (shopData.getYunjiage() != null) {
							if (shopData.getYunjiage().equals("10")) {
								shop_mark.setVisibility(View.VISIBLE);
								shop_mark.setBackgroundResource(R.drawable.icon_mark);

							}
							else {

								if (!shopData.getXiangou().equals("0")) {
									shop_mark.setVisibility(View.VISIBLE);
									shop_mark.setBackgroundResource(R.drawable.icon_mark2);

								}
								else {
									shop_mark.setVisibility(View.GONE);
								}
							}
						}

					}
					else if (code == AppCode.CODE_AGAIN_LOGIN) {
						loginAgain();
					}
					else {
						Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						// For any other code, the server's msg is shown and pull-to-load stays
						// off.
						xlistview.setPullLoadEnable(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// This runs on success, error codes and parse failures alike, so the refresh
					// always ends. It seeds the list's normal header height from the image
					// carousel only once, while it is still 0.
					onComplete(xlistview, state);
					if (xlistview.getViewNormalHeight() == 0) {
						xlistview.setViewNormalHeight(mAdapter.getImgRollViewHeight());
					}
				}
			}
		});
	}

	private void loadContentDet() {
		mloadingDialog.show();
		// The id comes from the last parsed bean. Before any load succeeds, shopData is the empty
		// bean created in initViews.
		AsyncHttpClientUtil.getInstance(mContext).LoadContentDet(shopData.getId(), new DefaultAsyncCallback(mContext, mloadingDialog) {
			@Override
			public void onSuccess(String str) {
				super.onSuccess(str);

				try {
					JSONObject object = new JSONObject(str);
					int code = object.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						// On success, "data" holds the address, which is opened under the
						// KEY_TITLE and KEY_URL extras.
						String url = object.getString("data");
						Intent intent = AppIntent.getInnerWebActivity(mContext);
						intent.putExtra("KEY_TITLE", "图文详情");
						intent.putExtra("KEY_URL", url);
						startActivity(intent);
					}
					else {
						Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}
}
