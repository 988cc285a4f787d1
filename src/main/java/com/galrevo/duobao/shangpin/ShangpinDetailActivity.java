/*
 * Shows one term of a prize: its image, progress, honour board, and either a countdown or the
 * winner, with a paged list of participation records below. initData starts two loads at once:
 * loader1 fetches the term detail and loader2 the first page of order logs. onScrollChanged
 * fetches further pages as the list bottom comes near, and the confirm and add-to-cart buttons
 * start loader3 to post the term to the cart. All three loaders share doInBackground and
 * onDataGet, which tell them apart by comparing the loader reference, so each field must point at
 * the instance that is running.
 */
package com.galrevo.duobao.shangpin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvario.api.item.entity.Honour;
import com.selvario.api.item.entity.Item;
import com.selvario.api.item.entity.ItemTerm;
import com.selvario.api.item.entity.Reward;
import com.selvario.api.order.entity.Order;
import com.selvario.api.order.entity.OrderLog;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.ImageActivity;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.account.AccountActivity;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.shaidan.ShaidanActivity;
import com.galrevo.duobao.shangpin.adapter.CanYuAdapter;
import com.galrevo.duobao.shoppingcar.ShoppingCarActivity;
import com.galrevo.duobao.user.UserActivity;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.ui.UIScrollView;
import com.galrevo.framework.util.DateUtil;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.OSSUtil;
import com.galrevo.framework.util.PhoneUtils;
import com.galrevo.framework.util.StringUtils;
import com.galrevo.framework.util.UMengUtil;
import com.galrevo.framework.webview.WebviewActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShangpinDetailActivity extends BaseActivity implements View.OnClickListener, UIScrollView.UIScrollViewListener, AsyncLoader.OnLoadListener {
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.logo)
	private ImageView logo;
	@ViewInject(R.id.needTimes)
	private TextView needTimes;
	@ViewInject(R.id.needTimesLine)
	private View needTimesLine;
	@ViewInject(R.id.leftTimesLine)
	private View leftTimesLine;
	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.logo1)
	private ImageView logo1;
	@ViewInject(R.id.logo2)
	private ImageView logo2;
	@ViewInject(R.id.logo3)
	private ImageView logo3;
	@ViewInject(R.id.avatar)
	private ImageView avatar;
	@ViewInject(R.id.title1)
	private TextView title1;
	@ViewInject(R.id.title2)
	private TextView title2;
	@ViewInject(R.id.title3)
	private TextView title3;
	@ViewInject(R.id.txt_name)
	private TextView txt_name;
	@ViewInject(R.id.txt_phone)
	private TextView txt_phone;
	@ViewInject(R.id.txt_address)
	private TextView txt_address;
	@ViewInject(R.id.txt_times)
	private TextView txt_times;
	@ViewInject(R.id.txt_time)
	private TextView txt_time;
	@ViewInject(R.id.canyu1)
	private TextView canyu1;
	@ViewInject(R.id.countdown)
	private TextView countdown;
	@ViewInject(R.id.btn_rongyu1)
	private View btn_rongyu1;
	@ViewInject(R.id.btn_rongyu2)
	private View btn_rongyu2;
	@ViewInject(R.id.btn_rongyu3)
	private View btn_rongyu3;
	@ViewInject(R.id.label)
	private TextView label;
	@ViewInject(R.id.progress)
	private View progress;
	@ViewInject(R.id.leftTimes)
	private TextView leftTimes;
	@ViewInject(R.id.dynamicRegion)
	private View dynamicRegion;
	@ViewInject(R.id.daojishiRegion)
	private View daojishiRegion;
	@ViewInject(R.id.huojiangRegion)
	private View huojiangRegion;
	@ViewInject(R.id.rongyubang)
	private View rongyubang;
	@ViewInject(R.id.txt_date1)
	private TextView txt_date1;
	@ViewInject(R.id.txt_date2)
	private TextView txt_date2;
	@ViewInject(R.id.label1)
	private TextView label1;
	@ViewInject(R.id.label2)
	private TextView label2;
	@ViewInject(R.id.label3)
	private TextView label3;
	@ViewInject(R.id.txt_attend)
	private TextView txt_attend;
	@ViewInject(R.id.scroll)
	private UIScrollView scroll;
	@ViewInject(R.id.tabbar1)
	private View tabbar1;
	@ViewInject(R.id.tabbar2)
	private View tabbar2;

	/**
	 * Read from the launching intent's "itemTermID" extra and sent with every request this screen
	 * makes.
	 */
	private String itemTermID;
	/**
	 * Set only when the detail response arrives in onDataGet and null before that, so the onClick
	 * cases that read it assume the detail has loaded.
	 */
	private ItemTerm itemTerm;
	/**
	 * Collects order logs across pages; the adapter is built on this same list, so new rows are
	 * appended here and then notifyDataSetChanged redraws them.
	 */
	private List<OrderLog> dataList = new ArrayList<OrderLog>();
	private CanYuAdapter adapter;

	/**
	 * Recreated on each confirm or add-to-cart tap; the execute argument, 2 or 1, records which
	 * button started the request.
	 */
	private AsyncLoader loader3;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.shangpin_detail);
		ViewUtils.inject(this);
		setTitleBarBack();
		setTitleBarTitle("奖品详情");
		setTitleBarRightImage(R.drawable.gouwuche40);
		((TextView) findViewById(R.id.txt_right)).setText("清单");
		itemTermID = getIntent().getStringExtra("itemTermID");

		scroll.setScrollViewListener(this);
		adapter = new CanYuAdapter(context, 1, dataList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a participation row opens the profile of the person who placed that
				// order.
				OrderLog orderLog = adapter.getItem(position);
				Intent intent = new Intent(context, UserActivity.class);
				intent.putExtra("personID", orderLog.getPersonID());
				startActivity(intent);
			}
		});
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
		// The term detail and the first page of order logs load in parallel; onDataGet handles
		// whichever finishes first.
		loader1 = new AsyncLoader<Object>(context, this);
		loader1.execute();
		loader2 = new AsyncLoader<Object>(this);
		loader2.execute();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			// Confirm and add-to-cart both post to cart/insert; argument 2 here makes onDataGet
			// open the cart after success, while 1 only shows a toast. Users who are not logged in
			// are sent to the login screen instead.
			case R.id.confirm:
				if (MyApplication.getInstance().isLogined()) {
					loader3 = new AsyncLoader<Object>(context, this);
					loader3.execute(2);
				} else {
					intent = new Intent(this, AccountActivity.class);
				}
				break;
			case R.id.btn_right:
				if (MyApplication.getInstance().isLogined()) {
					intent = new Intent(this, ShoppingCarActivity.class);
				} else {
					intent = new Intent(this, AccountActivity.class);
				}
				break;
			case R.id.btn_jisuan:
				intent = new Intent(this, ShangpinJiSuanActivity.class);
				intent.putExtra("itemTermID", itemTerm.getItemTermID());
				break;
			case R.id.btn_shaidan:
				intent = new Intent(this, ShaidanActivity.class);
				intent.putExtra("itemID", itemTerm.getItem().getItemID());
				break;
			case R.id.btn_tuwen:
				intent = new Intent(context, ImageActivity.class);
				intent.putExtra("title", "图文详情");
				intent.putExtra("images", itemTerm.getItem().getImageDescriptions());
				break;
			case R.id.share:
				if (MyApplication.getInstance().isLogined()) {
					UMengUtil.shareItemTerm(itemTerm, this);
				} else {
					showToast("请先登录！");
					intent = new Intent(this, AccountActivity.class);
				}
				break;
			case R.id.huojiangRegion:
				// With no reward yet, intent stays null and the tap does nothing.
				Reward reward = itemTerm.getReward();
				if (reward != null) {
					intent = new Intent(this, UserActivity.class);
					intent.putExtra("personID", reward.getPersonID());
				}
				break;
			case R.id.btn_jiexiao:
				intent = new Intent(this, ShangpinJiexiaoHistoryActivity.class);
				intent.putExtra("itemID", itemTerm.getItem().getItemID());
				break;
			case R.id.btn_guize:
				intent = new Intent(context, WebviewActivity.class);
				intent.putExtra("title", "上榜规则");
				intent.putExtra("url", "rules.html");
				break;
			case R.id.btn_rongyu1:
				intent = new Intent(this, UserActivity.class);
				// Filled in onDataGet from the honour list; each button is made visible only when
				// its honour type was returned.
				intent.putExtra("personID", rongyuPersonID1);
				break;
			case R.id.btn_rongyu2:
				intent = new Intent(this, UserActivity.class);
				intent.putExtra("personID", rongyuPersonID2);
				break;
			case R.id.btn_rongyu3:
				intent = new Intent(this, UserActivity.class);
				intent.putExtra("personID", rongyuPersonID3);
				break;
			case R.id.btn_addshoppingcar:
				if (MyApplication.getInstance().isLogined()) {
					loader3 = new AsyncLoader<Object>(context, this);
					loader3.execute(1);
				} else {
					intent = new Intent(this, AccountActivity.class);
				}
				break;
		}
		// Cases that need a new screen set intent; those that start a loader or share leave it
		// null.
		if (intent != null)
			startActivity(intent);
	}

	/**
	 * Y position of tabbar1, read on the first scroll; 0 means it has not been read yet.
	 */
	private float tabbar1Y = 0;

	@Override
	public void onScrollChanged(UIScrollView scrollView, int x, int y, int oldx, int oldy) {
		if (tabbar1Y == 0)
			tabbar1Y = tabbar1.getY();
		// Once the scroll passes tabbar1's position, tabbar2 is shown; scrolling back above hides
		// it.
		if (y > tabbar1Y) {
			tabbar2.setVisibility(View.VISIBLE);
		} else {
			tabbar2.setVisibility(View.GONE);
		}
		// Loads the next page when more rows exist, the previous page request has finished, and
		// fewer than 200 dp remain below the visible area. For example, with the list at Y 1000,
		// list height 2000, scroll view height 800 and density 1, the gap is 3000 - 800 - y, so a
		// load starts once y passes 2000.
		if (hasMore && list.getHeight() + list.getY() - scroll.getHeight() - y < dip2px(200)
				&& loader2.getStatus() == AsyncTask.Status.FINISHED) {
			loader2 = new AsyncLoader<Object>(this);
			loader2.execute();
		}
	}

	@Override
	public boolean onScrollTouchEvent(MotionEvent event) {
		return true;
	}

	private CountDownTimer countDownTimer;

	/**
	 * Cancelling the countdown keeps its onFinish from starting a detail reload after the activity
	 * is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/* OnLoadListener start */
	@Override
	public void onDataStart(AsyncLoader loader) {
	}

	/**
	 * Person IDs of the holders of the "Most", "First" and "End" honours, opened by the three
	 * honour buttons.
	 */
	private String rongyuPersonID1, rongyuPersonID2, rongyuPersonID3;

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params) throws Exception {
		Object result = null;
		if (loader == loader1) {
			Map<String, Object> param = new HashMap<String, Object>() {
				{
					put("itemTermID", itemTermID);
				}
			};
			// The detail endpoint answers with an Order that wraps the ItemTerm plus the current
			// user's order ID.
			result = HttpUtils.requestPost("term/item/detail", param, Order.class);
		} else if (loader == loader2) {
			Map<String, Object> param = new HashMap<String, Object>() {
				{
					put("itemTermID", itemTermID);
					put("limit", limit);
					// limit and currentOffset page the logs; onDataGet advances the offset by
					// limit after each page arrives.
					put("offset", currentOffset);
				}
			};
			// The TypeToken keeps the generic FlipInfo<OrderLog> type so the response is parsed
			// into OrderLog rows.
			Type type = new TypeToken<FlipInfo<OrderLog>>() {
			}.getType();
			result = HttpUtils.requestPost("term/item/orderLog", param, type);
		} else if (loader == loader3) {
			Map<String, Object> param = new HashMap<String, Object>() {
				{
					put("itemTermID", itemTermID);
				}
			};
			ReturnStatus status = HttpUtils.requestPost("cart/insert", param, ReturnStatus.class);
			// Stores the button code passed to execute in the status, so onDataGet can tell
			// confirm from add-to-cart.
			status.setData(params[0]);
			result = status;
		}
		return result;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {
	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		if (loader == loader1) {
			Order order = (Order) result;
			if (order != null) {
				itemTerm = order.getItemTerm();
				Item item = itemTerm.getItem();
				// Held as doubles so the progress ratio below is not integer division.
				double need = itemTerm.getNeedTimes();
				double left = itemTerm.getLeftTimes();
				OSSUtil.loadImage(item.getImage(), "style1200", 0, logo, R.drawable.zhanwei);
				title.setText(StringUtils.ToDBC("(第" + itemTerm.getTermNumber() + "期)" + item.getItemName()));
				needTimes.setText("总需:" + (long) need);
				leftTimes.setText("剩余" + (long) left);

				new PhoneUtils(context);
				float needWidth = needTimesLine.getWidth();
				ViewGroup.LayoutParams p = leftTimesLine.getLayoutParams();
				// Fraction already taken, e.g. need 100 and left 25 give 0.75, so the filled line
				// is three quarters the width of the full line.
				double r = (need - left) / need;
				p.width = (int) (needWidth * r);

				// A non-empty order ID means the current user has already joined this term.
				if (!TextUtils.isEmpty(order.getOrderID())) {
					txt_attend.setText("您已参加，请等待揭晓!");
				}
				List<Honour> honourList = itemTerm.getHonours();
				// A null or empty honour list hides the whole board; a non-empty list only reveals
				// the buttons whose type matches below.
				if (honourList == null || honourList.size() == 0) {
					rongyubang.setVisibility(View.GONE);
				}
				if (honourList != null) {
					for (Honour honour : honourList) {
						// Only the "Most" slot also shows how many times its holder played.
						if ("Most".equals(honour.getType())) {
							btn_rongyu1.setVisibility(View.VISIBLE);
							OSSUtil.loadImage(honour.getFaceImage(), "avatar", dip2px(43), logo1, R.drawable.bg_touxiang);
							title1.setText(honour.getNickName());
							canyu1.setText("参与" + honour.getTotalPlayTimes() + "人次");
							rongyuPersonID1 = honour.getPersonID();
						} else if ("First".equals(honour.getType())) {
							btn_rongyu2.setVisibility(View.VISIBLE);
							OSSUtil.loadImage(honour.getFaceImage(), "avatar", dip2px(43), logo2, R.drawable.bg_touxiang);
							title2.setText(honour.getNickName());
							rongyuPersonID2 = honour.getPersonID();
						} else if ("End".equals(honour.getType())) {
							btn_rongyu3.setVisibility(View.VISIBLE);
							OSSUtil.loadImage(honour.getFaceImage(), "avatar", dip2px(43), logo3, R.drawable.bg_touxiang);
							title3.setText(honour.getNickName());
							rongyuPersonID3 = honour.getPersonID();
						}
					}
				}

				txt_date1.setText(DateUtil.format(itemTerm.getNow()));
				txt_date2.setText(DateUtil.format(itemTerm.getNow()));

				// Defaults to 4, so a missing or non-numeric status is shown with the announced
				// layout; parseInt throws on both and the catch keeps the default.
				int type = 4;
				try {
					type = Integer.parseInt(itemTerm.getItemTermStatus());
				} catch (Throwable e) {
				}
				// Status 1 shows progress, 2 and 3 show the countdown, 4 shows the winner; any
				// other value leaves the views unchanged.
				switch (type) {
					case 1:
						dynamicRegion.setVisibility(View.GONE);
						label.setText("进行中");
						progress.setVisibility(View.VISIBLE);
						leftTimes.setVisibility(View.VISIBLE);
						break;
					case 2:
					case 3:
						dynamicRegion.setVisibility(View.VISIBLE);
						daojishiRegion.setVisibility(View.VISIBLE);
						huojiangRegion.setVisibility(View.GONE);
						label.setText("揭晓中");
						progress.setVisibility(View.GONE);
						leftTimes.setVisibility(View.GONE);
						long now = itemTerm.getNow().getTime();
						// Remaining time comes from the server's "now", not the device clock; e.g.
						// an open time 90 000 ms later gives a 90-second countdown redrawn every
						// 50 ms.
						long time = itemTerm.getOpenRewardTime().getTime() - now;
						if (time > 0) {
							final TextView cd = countdown;
							countDownTimer = new CountDownTimer(time, 50) {
								@Override
								public void onTick(long millisUntilFinished) {
									cd.setText(DateUtil.formatTime(millisUntilFinished));
								}

								@Override
								public void onFinish() {
									// Assigning a fresh loader1 lets onDataGet recognise the
									// reload, which redraws the screen from the new status, such
									// as the winner layout for 4.
									loader1 = new AsyncLoader<Object>(ShangpinDetailActivity.this);
									loader1.execute();
									cd.setText("已经开奖");
								}
							};
							countDownTimer.start();
						} else {
							countdown.setText("已经开奖");
						}
						break;
					case 4:
						dynamicRegion.setVisibility(View.VISIBLE);
						daojishiRegion.setVisibility(View.GONE);
						huojiangRegion.setVisibility(View.VISIBLE);
						label.setText("已揭晓");
						progress.setVisibility(View.GONE);
						leftTimes.setVisibility(View.GONE);

						Reward reward = itemTerm.getReward();
						if (reward != null) {
							OSSUtil.loadImage(reward.getFaceImage(), "avatar", dip2px(36), avatar, R.drawable.bg_touxiang);
							// The countdown view is reused to show the winning code once the term
							// is announced.
							countdown.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
							countdown.setText("中奖号码:" + reward.getRewardCode());
							txt_name.setText(reward.getNickName());

							String phoneStr = reward.getPhone();
							// Keeps the first three and the last digits from position 7 on, e.g.
							// "12345678901" becomes "123****8901"; numbers of 7 characters or
							// fewer show "无".
							if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() > 7) {
								txt_phone.setText(phoneStr.substring(0, 3) + "****" + phoneStr.substring(7));
							} else {
								txt_phone.setText("无");
							}
							txt_address.setText("中国 " + reward.getPersonArea());
							txt_times.setText(reward.getTotalPlayTimes() + "");
							txt_time.setText(DateUtil.format(reward.getRewardDate(), "yyyy-MM-dd HH:mm:ss"));
						}
						break;
				}
			}
		} else if (loader == loader2) {
			FlipInfo<OrderLog> fpi = (FlipInfo<OrderLog>) result;
			if (fpi != null) {
				// hasMore gates further page requests in onScrollChanged.
				hasMore = fpi.hasMore();
				// With limit 10 the offset goes 0, 10, 20 as pages arrive.
				currentOffset += limit;
				dataList.addAll(fpi.getRows());
				// With no logs at all, both tab bars are hidden.
				if (dataList.size() == 0) {
					tabbar1.setVisibility(View.GONE);
					tabbar2.setVisibility(View.GONE);
				} else {
					tabbar1.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}
		} else if (loader == loader3) {
			ReturnStatus status = (ReturnStatus) result;
			// The button code stored in doInBackground: 1 for add-to-cart, 2 for confirm.
			int type = (Integer) status.getData();
			// Fired whether or not the insert succeeded; the toast or cart screen follows only on
			// success.
			MyApplication.getInstance().fireDataChangeListener(140, null);
			if (status.isSuccess()) {
				if (type == 1) {
					showToast("成功加入清单!");
				} else {
					Intent intent = new Intent(this, ShoppingCarActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {
	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
	}
	/* OnLoadListener end */
}
