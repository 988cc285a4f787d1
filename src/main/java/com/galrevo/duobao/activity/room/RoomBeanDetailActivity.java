/*
 * Shows a room item's detail page. Each time the screen resumes, it clears the participant list,
 * resets paging to page 1, and starts three independent steps: a paged participant-record request,
 * a shop-detail request and a cart-badge refresh. The shop-detail response replaces shopData,
 * which the later handlers (buy, count page, picture-text details, more-numbers dialog) read.
 * mData is the participant list shared with RoomShopDetailsAdapter, and it grows one page at a
 * time as pgnm advances. The buy button turns the typed quantity into a one-item JSON order and
 * passes it, with the house number from the starting intent, to the order screen.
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
import com.galrevo.duobao.activity.room.bean.MorePrizeNumber;
import com.galrevo.duobao.activity.room.bean.ShopDetailsBean;
import com.galrevo.duobao.activity.shop.bean.JoinBean;
import com.galrevo.duobao.bean.FocusAdBean;
import com.galrevo.duobao.bean.JiesuanBean;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomBeanDetailActivity extends BaseActivity
{
	/**
	 * Extra key used twice: once to read the house number from the starting intent, and again to
	 * pass it on to the order screen.
	 */
	public static final String KEY_HOUSENUM = "KEY_HOUSENUM";

	private XListView xlistview;
	private RoomShopDetailsAdapter mAdapter;
	private EditText et_buy_number;
	private TextView tv_buy_now;
	private LoadingDialog mloadingDialog;
	private RelativeLayout btn_car;
	private TextView tv_carNum;
	private String shopId;
	private String prizeId;
	private String qishu;
	private String sid;
	private String biaoshi;
	private int state;
	/**
	 * The next five fields are the extra keys read from the starting intent; their values feed the
	 * shop-detail request.
	 */
	private String SHOP_ID = "SHOP_ID";
	private String PRIZE_ID = "PRIZE_ID";
	private String SHOP_QISHU = "SHOP_QISHU";
	private String SHOP_SID = "SHOP_SID";
	private String SHOP_BIAOSHI = "SHOP_BIAOSHI";
	private String shop_type;

	private LinearLayout layout_countYse;
	private LinearLayout layout_countOut;
	private ShopDetailsBean shopData;
	private List<JoinBean> mData;
	private ImageView shop_mark;
	private List<FocusAdBean> mFocusAdData;

	/**
	 * Next participant page to request; it starts at 1 and only a successful page load advances
	 * it.
	 */
	private int pgnm = 1;
	private String nextId;
	private String goucode;
	private String housenum;
	private GridViewDialog gridDialog;
	/**
	 * Set from the IS_PERSON_CENTER extra; when true, the buy bar stays hidden even for an item
	 * still in progress.
	 */
	private boolean closeBuyWindow = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_shop_details);
		shopId = getIntent().getStringExtra(SHOP_ID);
		prizeId = getIntent().getStringExtra(PRIZE_ID);
		qishu = getIntent().getStringExtra(SHOP_QISHU);
		sid = getIntent().getStringExtra(SHOP_SID);
		biaoshi = getIntent().getStringExtra(SHOP_BIAOSHI);
		closeBuyWindow = getIntent().getBooleanExtra("IS_PERSON_CENTER", false);
		// shop_type is null here, before initViews runs, so initViews picks the adapter
		// constructor without a type.
		shop_type = null;
		initNav4("商品详情");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mData and mAdapter already exist here because onResume follows onCreate. Clearing before
		// reloading keeps pages from being appended twice when the user returns to the screen.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		pgnm = 1;
		xlistview.setPullLoadEnable(true);
		// initDatas both starts the loads and re-reads the house number extra.
		initDatas();

	}

	@Override
	protected void initViews() {
		// The collections are created here, before the listeners that use them are attached and
		// before onResume clears them.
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
		shop_mark.setBackgroundResource(R.drawable.icon_label);
		shop_mark.setVisibility(View.VISIBLE);
		findViewById(R.id.Nav_share).setVisibility(View.INVISIBLE);
		// The cart button is hidden, so its click listener and the badge set by updataCar are not
		// visible to the user.
		findViewById(R.id.shop_details_car_btn).setVisibility(View.GONE);
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setPullLoadEnable(true);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				xlistview.setPullLoadEnable(true);
				// state is handed to onComplete so that it can finish the matching refresh or
				// load-more gesture.
				state = AppConfig.ON_REFRESH;
				pgnm = 1;
				mData.clear();
				mAdapter.notifyDataSetChanged();
				// A refresh reloads both the shop header and page 1 of the participants. Load-more
				// only fetches the next page.
				loadData();
				loadPersonData();
			}

			@Override
			public void onLoadMore() {
				state = AppConfig.ON_LOAD;
				loadPersonData();
			}
		});
		if (shop_type != null) {
			mAdapter = new RoomShopDetailsAdapter(mContext, mData, Integer.parseInt(shop_type));
		} else {
			mAdapter = new RoomShopDetailsAdapter(mContext, mData);
		}

		xlistview.setAdapter(mAdapter);
		mAdapter.setOnRoomShopDetailsListener(new RoomShopDetailsAdapter.OnRoomShopDetailsListener() {

			@Override
			public void onInfo(int position) {
				Intent intent = null;
				// Only positions 1, 4 and 5 act; any other position leaves intent null, so nothing
				// starts.
				switch (position) {
					case 1:
						loadContentDet();
						break;
					
					case 4:
						intent = AppIntent.getLoginActivity(mContext);
						break;
					case 5:
						intent = AppIntent.getCountActivity(mContext);
						// shopData.getId() comes from the last detail response, or is null if that
						// response has not arrived yet.
						intent.putExtra(SHOP_ID, shopData.getId());
						break;

				}


				if (intent != null) {
					startActivity(intent);

				}

			}



			@Override
			public void onPerson(int position) {
				Intent intent = AppIntent.getUserCenterActivity(mContext);
				// position indexes mData directly, so it must fall within the currently loaded
				// participants.
				intent.putExtra("USER_ID", mData.get(position).getUid());
				startActivity(intent);
			}

			@Override
			public void onAd(int index) {

			}

			@Override
			public void onMoreNumber() {
				loadingmoreNumer();
			}

			@Override
			public void onToPersonCenter() {
				Intent intent = AppIntent.getUserCenterActivity(mContext);
				intent.putExtra("USER_ID", shopData.getUid());
				System.out.println("q_user_code:" + shopData.getUid());
				startActivity(intent);
			}
		});

		tv_buy_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String buy_num = et_buy_number.getText().toString();
				int num = Integer.parseInt(buy_num);
			}
		});

		btn_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NavCar();

			}
		});

		// This listener is attached after the earlier one on tv_buy_now and replaces it, so this
		// handler is the one that runs on click.
		tv_buy_now.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String buy_num = et_buy_number.getText().toString().trim();
				// Remaining share count is total minus joined. For example, 100 total and 70
				// joined gives 30.
				int shengyunum = Integer.valueOf(shopData.getZongrenshu()) - Integer.valueOf(shopData.getCanyurenshu());
				if (!buy_num.equals("") && !buy_num.equals("0")) {
					// A request above the remaining count is clamped. With 30 remaining, an input
					// of 50 becomes an order for 30, and the user sees a toast.
					if (Integer.valueOf(buy_num) > shengyunum) {
						buy_num = shengyunum + "";
						List<JiesuanBean> jiesuanList = new ArrayList<JiesuanBean>();
						JiesuanBean bean = new JiesuanBean();
						bean.setShopid(shopData.getId());
						bean.setNumber(buy_num);
						jiesuanList.add(bean);
						Gson gson = new Gson();
						String jiesuanString = gson.toJson(jiesuanList);
						System.out.println("---------输入大于结算：" + jiesuanString);
						Toast.makeText(mContext, "购买量超过商品剩余数量，系统已自动转换为剩余量", Toast.LENGTH_LONG).show();
						Intent intent = AppIntent.getOrderActivity(mContext);
						// Both branches build the same one-element JiesuanBean list and then close
						// this screen after handing the order over.
						intent.putExtra("SHOP_ID_ARRAY", shopData.getId());
						intent.putExtra("ORDER_INFO", jiesuanString);
						intent.putExtra(KEY_HOUSENUM, housenum);
						startActivity(intent);
						finish();
					} else {
						List<JiesuanBean> jiesuanList = new ArrayList<JiesuanBean>();
						JiesuanBean bean = new JiesuanBean();
						bean.setShopid(shopData.getId());
						bean.setNumber(buy_num);
						jiesuanList.add(bean);
						Gson gson = new Gson();
						String jiesuanString = gson.toJson(jiesuanList);
						System.out.println("---------结算：" + jiesuanString);
						Intent intent = AppIntent.getOrderActivity(mContext);
						intent.putExtra("SHOP_ID_ARRAY", shopData.getId());
						intent.putExtra("ORDER_INFO", jiesuanString);
						intent.putExtra(KEY_HOUSENUM, housenum);
						startActivity(intent);
						finish();
					}
				} else {
					// An empty input or "0" is rejected here, and no order is started.
					Toast.makeText(mContext, "请输入正确的购买数量", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void initDatas() {
		// Re-read on every resume so the value forwarded to the order screen comes from the
		// starting intent.
		housenum = getIntent().getStringExtra(KEY_HOUSENUM);
		mloadingDialog.show();
		loadPersonData();
		loadData();
		updataCar();
	}

	private void updataCar() {
		// The badge is shown only for a stored CAR_NUM above 0; a missing key reads as 0 and hides
		// it.
		if (SharedPreferencesUtil.readInt(mContext, "CAR_NUM", 0) > 0) {
			tv_carNum.setVisibility(View.VISIBLE);
			tv_carNum.setText(SharedPreferencesUtil.readInt(mContext, "CAR_NUM", 0) + "");
		} else {
			tv_carNum.setVisibility(View.GONE);
		}

	}

	/**
	 * 加载参与人员清单信息
	 */
	private void loadPersonData() {
		// Requests page pgnm of purchase records for shopId. The response is appended to mData,
		// not used to replace it.
		AsyncHttpClientUtil.getInstance(mContext).loadAllRecord(shopId, pgnm, new DefaultAsyncCallback(mContext, mloadingDialog) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if (json.getInt("code") == AppCode.CODE_SUCCESS) {
						String data = json.getString("data");
						Type type = new TypeToken<List<JoinBean>>() {
						}.getType();
						List<JoinBean> json2Bean = new Gson().fromJson(data, type);
						mData.addAll(json2Bean);
						String houseNum = "";
						// houseNum is passed to the adapter as an empty string here.
						xlistview.setxListViewItemNum(3);
						mAdapter.updata(mData,houseNum);
						// Advancing only on success means a failed request retries the same page
						// on the next load-more.
						pgnm = pgnm + 1;
					} else {
						// A non-success code is treated as having no more pages, so pull-to-load
						// is turned off.
						xlistview.setPullLoadEnable(false);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// onComplete runs in finally, so the list's refresh or load state is ended
					// even when parsing throws.
					onComplete(xlistview,state);
				}
			}
			@Override
			public void onFail(int errorCode, String errorMsg) {
				super.onFail(errorCode, errorMsg);
				onComplete(xlistview,state);
			}

		});
	}


	/**
	 * 加载商品详情
	 */
	private void loadData() {
		// Fetches the item header using the ids from the intent. The response replaces shopData
		// and updates sid for later requests.
		AsyncHttpClientUtil.getInstance(mContext).loadShopDetails(shopId, prizeId, qishu, sid, biaoshi, new DefaultAsyncCallback(mContext, mloadingDialog) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				System.out.println("商品详情：" + content);

				try {
					JSONObject json = new JSONObject(content);
					int code = json.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						String data = json.getString("data");
						Type type = new TypeToken<ShopDetailsBean>() {
						}.getType();
						shopData = new Gson().fromJson(data, type);
						mAdapter.update(shopData,shopData.getWaittime());
						goucode = shopData.getGoucode();
						nextId = shopData.getNextqishu();
						sid = shopData.getSid();

						mFocusAdData.clear();
						// Each entry of picarr becomes one FocusAdBean image, trimmed, for the
						// adapter's rolling image header; the previous list is cleared first.
						for (int i = 0; i < shopData.getPicarr().size(); i++) {
							FocusAdBean adBean = new FocusAdBean();
							adBean.setImg(shopData.getPicarr().get(i).toString().trim());
							mFocusAdData.add(adBean);
						}
						mAdapter.updateFocusAds(mFocusAdData);
						onComplete(xlistview,state);


						// The buy bar is shown only while the item's type is "进行中" (in progress);
						// any other type hides it.
						if (shopData.getType().equals("进行中")) {
							layout_countYse.setVisibility(View.VISIBLE);
						} else {
							layout_countYse.setVisibility(View.GONE);
						}

						if (closeBuyWindow) {
							layout_countYse.setVisibility(View.GONE);
						}

					} else if (code == AppCode.CODE_AGAIN_LOGIN) {
						// A re-login code skips the header update and the buy-bar visibility
						// change.
						loginAgain();
					} else {
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
						xlistview.setPullLoadEnable(false);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// The list's normal header height is taken from the adapter's image view only
					// once, the first time it is still 0, whether parsing succeeded or not.
					if (xlistview.getViewNormalHeight()==0) {
                        xlistview.setViewNormalHeight(mAdapter.getImgRollViewHeight());
					}
				}
			}
		});
	}

	/**
	 * 加载图文详情
	 */
	private void loadContentDet() {
		mloadingDialog.show();
		// Uses the id from the loaded shopData. On success, the returned data string is opened in
		// the inner web screen as the page address.
		AsyncHttpClientUtil.getInstance(mContext).LoadContentDet(shopData.getId(), new DefaultAsyncCallback(mContext, mloadingDialog) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if (json.getInt("code") == AppCode.CODE_SUCCESS) {
						String data = json.getString("data");
						Intent intent = AppIntent.getInnerWebActivity(mContext);
						intent.putExtra("KEY_TITLE", "图文详情");
						intent.putExtra("KEY_URL", data);
						startActivity(intent);
					} else
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 加载更多号码
	 */
	private void loadingmoreNumer() {
		mloadingDialog.show();
		// Fetches this user's purchase codes for shopId and shows them in a grid dialog together
		// with the item's buy count.
		AsyncHttpClientUtil.getInstance(mContext).LoadMoreNumberForBeanDetail(shopId, new DefaultAsyncCallback(mContext, mloadingDialog) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				System.out.println("加载更多号码s：" + content);
				try {
					JSONObject json = new JSONObject(content);
					if (json.getInt("code") == AppCode.CODE_SUCCESS) {
						String data = json.getString("data");
						Type type = new TypeToken<MorePrizeNumber>() {
						}.getType();
						MorePrizeNumber bean = new Gson().fromJson(data, type);
						String goucode = bean.getGoucode();
						List<HashMap<String, Object>> priorityList = new ArrayList<HashMap<String, Object>>();
						// The codes arrive as one comma-separated string. For example, "101,102"
						// becomes two maps, each holding a value under "list_value". An empty
						// string gives an empty list.
						if (!"".equals(goucode)) {
							String[] code = goucode.split(",");
							for (int i = 0; i < code.length; i++) {
								HashMap<String, Object> item = new HashMap<String, Object>();
								item.put("list_value", code[i]);
								priorityList.add(item);
							}
						}

						gridDialog = new GridViewDialog(mContext, priorityList, shopData.getGonumber());
						gridDialog.setOnDismissOkClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The OK button only dismisses the dialog; a new dialog is built
								// on each request.
								gridDialog.dismiss();
							}
						});
						gridDialog.show();
					} else
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
