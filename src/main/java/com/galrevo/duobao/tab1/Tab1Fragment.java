/*
 * Drives a home screen with a rotating image banner, three items counting down to their draw, and
 * a paged grid of items under four sort tabs, all filtered by a city code. The city comes from a
 * cached City, else from a GPS city name matched against a server city list, else from a pick in
 * ChooseCityActivity. Four AsyncLoader instances share doInBackground and onDataGet, which branch
 * on the calling loader: loader1 fetches the countdown items, loader2 one page of the grid,
 * loader3 the banner images and loader4 the city list. reloadData restarts the first three after a
 * city change, a pull-to-refresh, a network reconnect or a data change event of type 130.
 * Scrolling pages in more grid rows and shows a second tab bar once the first scrolls out of
 * reach.
 */
package com.galrevo.duobao.tab1;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.selvario.api.item.entity.Item;
import com.selvario.api.setting.entity.RollingImage;
import com.google.gson.reflect.TypeToken;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.City;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.search.CategoryActivity;
import com.galrevo.duobao.shangpin.ShangpinDetailActivity;
import com.galrevo.duobao.shangpin.ShangpinJiexiaoActivity;
import com.galrevo.duobao.shangpin.adapter.ShangpinAdapter;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseFragment;
import com.galrevo.framework.cache.DataCache;
import com.galrevo.framework.cache.RuntimeCache;
import com.galrevo.framework.exception.AppException;
import com.galrevo.framework.ui.UIScrollView;
import com.galrevo.framework.util.DateUtil;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.JSONUtil;
import com.galrevo.framework.util.OSSUtil;
import com.galrevo.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tab1Fragment extends BaseFragment implements View.OnClickListener, UIScrollView.UIScrollViewListener,
		AsyncLoader.OnLoadListener {

	protected TextView tv_main_title;
	protected View btn_choose_city;
	protected View dian1;
	protected View dian2;
	protected View dian3;
	protected View dian4;
	protected View dian5;
	protected View jiexiao1;
	protected ImageView logo1;
	protected TextView title1;
	protected TextView countdown1;
	protected View jiexiao2;
	protected ImageView logo2;
	protected TextView title2;
	protected TextView countdown2;
	protected View jiexiao3;
	protected ImageView logo3;
	protected TextView title3;
	protected TextView countdown3;
	protected TextView txt1;
	protected View line1;
	protected TextView txt2;
	protected View line2;
	protected TextView txt3;
	protected View line3;
	protected TextView txt4;
	protected View line4;
	protected TextView ttxt1;
	protected View tline1;
	protected TextView ttxt2;
	protected View tline2;
	protected TextView ttxt3;
	protected View tline3;
	protected TextView ttxt4;
	protected View tline4;
	protected GridView grid;
	protected View dot;
	protected UIScrollView scroll;
	protected View tabbar1;
	protected View tabbar2;
	protected ShangpinAdapter adapter;
	protected TextView cityTextView;

	protected AsyncLoader loader3;
	protected AsyncLoader loader4;
	protected ViewPager viewpager;
	protected MainViewPagerAdapter pagerAdapter;
	/**
	 * The same list object is handed to MainViewPagerAdapter, so loader3 results must be written
	 * into it in place with clear and addAll, not by assigning a new list.
	 */
	protected List<RollingImage> bannerImages = new ArrayList<RollingImage>();

	/**
	 * Backing list of the grid adapter: doTab and reloadData clear it, and each loader2 page is
	 * appended to it.
	 */
	protected List<MItemTerm> dataList = new ArrayList<MItemTerm>();

	protected String cityCode;
	/**
	 * 0 means tabbar1 was not measured yet; onScrollChanged re-reads its Y until it gets a
	 * non-zero value and then keeps it.
	 */
	protected float tabbar1Y = 0;

	/**
	 * Taken from each page's hasMore; while false, reaching the grid bottom requests no further
	 * page.
	 */
	protected boolean hasMore = true;
	/**
	 * txts/lines and ttxts/tlines are two parallel tab bars indexed by tab number 0 to 3, kept in
	 * the same selection state by doTab.
	 */
	protected TextView[] txts;
	protected View[] lines;
	protected TextView[] ttxts;
	protected View[] tlines;

	/**
	 * -1 means no tab was loaded yet, which makes reloadData call doTab(0) instead of reloading a
	 * tab.
	 */
	protected int currentTab = -1;

	/**
	 * Countdown timers of the three slots; cancelled and cleared before each loader1 result is
	 * drawn, so old timers stop writing into the reused TextViews.
	 */
	protected List<CountDownTimer> timers = new ArrayList<CountDownTimer>();
	/**
	 * Five banner indicator views; onDataGet shows one per banner image.
	 */
	protected View[] dianList;

	private MyApplication.DataChangeListener dataChangeListener, locationListener;
	private MyApplication.NetworkChangeListener networkChangeListener;
	private CountDownTimer bannerTimer;

	/**
	 * 移除第二个ViewPager，返回第一个
	 */
	protected ViewPager getViewPager(View view) {
		// The cast requires the viewpager's parent to be a RelativeLayout; viewpager2 is removed
		// from that same parent, so only the first pager stays in the layout.
		ViewPager vp = (ViewPager) view.findViewById(R.id.viewpager);
		RelativeLayout rl = (RelativeLayout) vp.getParent();
		rl.removeView(view.findViewById(R.id.viewpager2));
		return vp;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.tab1_fragment, null);

		tv_main_title = (TextView) view.findViewById(R.id.tv_main_title);
		btn_choose_city = view.findViewById(R.id.btn_choose_city);
		dian1 = view.findViewById(R.id.dian1);
		dian2 = view.findViewById(R.id.dian2);
		dian3 = view.findViewById(R.id.dian3);
		dian4 = view.findViewById(R.id.dian4);
		dian5 = view.findViewById(R.id.dian5);

		jiexiao1 = view.findViewById(R.id.jiexiao1);
		logo1 = (ImageView) view.findViewById(R.id.logo1);
		title1 = (TextView) view.findViewById(R.id.title1);
		countdown1 = (TextView) view.findViewById(R.id.countdown1);

		jiexiao2 = view.findViewById(R.id.jiexiao2);
		logo2 = (ImageView) view.findViewById(R.id.logo2);
		title2 = (TextView) view.findViewById(R.id.title2);
		countdown2 = (TextView) view.findViewById(R.id.countdown2);

		jiexiao3 = view.findViewById(R.id.jiexiao3);
		logo3 = (ImageView) view.findViewById(R.id.logo3);
		title3 = (TextView) view.findViewById(R.id.title3);
		countdown3 = (TextView) view.findViewById(R.id.countdown3);

		txt1 = (TextView) view.findViewById(R.id.txt1);
		line1 = view.findViewById(R.id.line1);
		txt2 = (TextView) view.findViewById(R.id.txt2);
		line2 = view.findViewById(R.id.line2);
		txt3 = (TextView) view.findViewById(R.id.txt3);
		line3 = view.findViewById(R.id.line3);
		txt4 = (TextView) view.findViewById(R.id.txt4);
		line4 = view.findViewById(R.id.line4);

		ttxt1 = (TextView) view.findViewById(R.id.ttxt1);
		tline1 = view.findViewById(R.id.tline1);
		ttxt2 = (TextView) view.findViewById(R.id.ttxt2);
		tline2 = view.findViewById(R.id.tline2);
		ttxt3 = (TextView) view.findViewById(R.id.ttxt3);
		tline3 = view.findViewById(R.id.tline3);
		ttxt4 = (TextView) view.findViewById(R.id.ttxt4);
		tline4 = view.findViewById(R.id.tline4);

		grid = (GridView) view.findViewById(R.id.grid);

		dot = view.findViewById(R.id.dot);

		scroll = (UIScrollView) view.findViewById(R.id.scroll);
		tabbar1 = view.findViewById(R.id.tabbar1);
		tabbar2 = view.findViewById(R.id.tabbar2);

		cityTextView = (TextView) view.findViewById(R.id.city);

		// Arrays let doTab loop over tab numbers instead of naming sixteen views.
		txts = new TextView[] { txt1, txt2, txt3, txt4 };
		lines = new View[] { line1, line2, line3, line4 };
		ttxts = new TextView[] { ttxt1, ttxt2, ttxt3, ttxt4 };
		tlines = new View[] { tline1, tline2, tline3, tline4 };
		dianList = new View[] { dian1, dian2, dian3, dian4, dian5 };

		scroll.setScrollViewListener(this);

		// The adapter is built on dataList itself, so appending rows and calling
		// notifyDataSetChanged is enough to show them.
		adapter = new ShangpinAdapter(context, 1, dataList);
		grid.setAdapter(adapter);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(context, ShangpinDetailActivity.class);
				// position indexes dataList directly because the grid adapter shows that list in
				// order.
				intent.putExtra("itemTermID", dataList.get(position).getItemTermID());
				startActivity(intent);
			}
		});

		viewpager = getViewPager(view);
		/*
		 * 设置预加载数量
		 */
		viewpager.setOffscreenPageLimit(10);
		pagerAdapter = new MainViewPagerAdapter(bannerImages, getActivity().getSupportFragmentManager());
		viewpager.setAdapter(pagerAdapter);
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The indicator slides 12 dp per page, fractionally during a swipe: at density 2,
				// position 1 with offset 0.5 gives 24 * 1 + 24 * 0.5 = 36 px.
				int lineWidth = dip2px(12);
				float x = lineWidth * position + lineWidth * positionOffset;
				dot.setTranslationX(x);

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		viewpager.setVisibility(View.VISIBLE);

		initCustomView(view);

		// Listeners are kept in fields so onDestroy can unregister them from the application.
		MyApplication.getInstance().registerDataChangeListener(dataChangeListener = new MyApplication.DataChangeListener() {

			@Override
			public void dataChanged(int dataChangeType, Object data) {
				switch (dataChangeType) {
				case 130:
					reloadData();
					break;
				}

			}
		});

		MyApplication.getInstance().registerNetworkChangeListener(networkChangeListener = new MyApplication.NetworkChangeListener() {

			@Override
			public void disconnected() {
			}

			@Override
			public void connected() {
				reloadData();
			}
		});

		return view;
	}

	@Override
	public void setListener(View view, Bundle savedInstanceState) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterDataChangeListener(dataChangeListener);
		MyApplication.getInstance().unregisterNetworkChangeListener(networkChangeListener);
		MyApplication.getInstance().unregisterDataChangeListener(locationListener);
		// Stops the banner timer started in initData, which would otherwise tick against this
		// fragment's pager without end.
		bannerTimer.cancel();
	}

	@Override
	public void onClick(View v) {

		Intent intent = null;
		// -1 means a plain startActivity; only the city picker uses a request code, 1, which
		// onActivityResult handles.
		int requestCode = -1;
		switch (v.getId()) {
		case R.id.tab1:
			doTab(0);
			break;
		case R.id.tab2:
			doTab(1);
			break;
		case R.id.tab3:
			doTab(2);
			break;
		case R.id.tab4:
			doTab(3);
			break;
		case R.id.btn_right:
			intent = new Intent(context, CategoryActivity.class);
			break;
		case R.id.btn_jiexiao:
			intent = new Intent(context, ShangpinJiexiaoActivity.class);
			intent.putExtra("cityCode", cityCode);
			break;
		case R.id.btn_choose_city:
			intent = new Intent(context, ChooseCityActivity.class);
			intent.putExtra("city", cityTextView.getText());
			requestCode = 1;
			break;
		case R.id.ttab1:
			doTab(0);
			break;
		case R.id.ttab2:
			doTab(1);
			break;
		case R.id.ttab3:
			doTab(2);
			break;
		case R.id.ttab4:
			doTab(3);
			break;
		case R.id.jiexiao1:
		case R.id.jiexiao2:
		case R.id.jiexiao3:
			intent = new Intent(context, ShangpinDetailActivity.class);
			// The tag holds the itemTermID that onDataGet set on the slot when filling it from
			// loader1.
			intent.putExtra("itemTermID", (String) v.getTag());
			break;
		}

		if (intent != null) {
			if (requestCode == -1) {
				startActivity(intent);
			} else {
				startActivityForResult(intent, requestCode);
			}
		}
	}

	/**
	 * Picking the tab already shown does nothing. Otherwise both tab bars are updated, the grid is
	 * emptied and its offset reset, and loader2 fetches the first page for the tab number, which
	 * doInBackground maps to an endpoint.
	 */
	protected void doTab(int tabNum) {
		if (tabNum != currentTab) {
			currentTab = tabNum;

			for (int i = 0; i < 4; i++) {
				if (i == currentTab) {
					txts[i].setSelected(true);
					lines[i].setSelected(true);
					ttxts[i].setSelected(true);
					tlines[i].setSelected(true);
				} else {
					txts[i].setSelected(false);
					lines[i].setSelected(false);
					ttxts[i].setSelected(false);
					tlines[i].setSelected(false);
				}
			}

			dataList.clear();
			currentOffset = 0;

			loader2 = new AsyncLoader<Object>(this);
			loader2.execute(currentTab);
		}

	}

	/**
	 * A cached City JSON under CITY wins; else the GPS location in RuntimeCache is used, and if
	 * none is there yet, a listener waits for type 99 events carrying a BDLocation. Both GPS paths
	 * keep only the address's city name in gpsCity and start loader4 to match it. A JSON parse
	 * failure is caught and leaves cityCode unset.
	 */
	protected void initCustomView(View view) {

		// 读取缓存的城市
		String cityStr = DataCache.getInstance().read("CITY");
		try {
			if (!TextUtils.isEmpty(cityStr)) {
				City city = JSONUtil.parseJSON(cityStr, City.class);
				cityCode = city.getCode();
				cityTextView.setText(city.getName());
			} else {

				BDLocation location = (BDLocation) RuntimeCache.getCache("GPSLocation");
				if (location != null) {

					if (location.getAddress() != null) {
						gpsCity = location.getAddress().city;
						if (!TextUtils.isEmpty(gpsCity)) {
							loader4 = new AsyncLoader<Object>(this);
							loader4.execute();
						}
					}
				} else {

					// This listener stays registered until onDestroy, so each later type 99 event
					// with a city name runs loader4 again.
					MyApplication.getInstance().registerDataChangeListener(locationListener = new MyApplication.DataChangeListener() {

						@Override
						public void dataChanged(int dataChangeType, Object data) {
							switch (dataChangeType) {
							case 99:
								BDLocation location = (BDLocation) data;
								if (location != null) {
									if (location.getAddress() != null) {
										gpsCity = location.getAddress().city;
										if (!TextUtils.isEmpty(gpsCity)) {
											loader4 = new AsyncLoader<Object>(Tab1Fragment.this);
											loader4.execute();
										}
									}
								}
								break;
							}

						}
					});

				}
			}
		} catch (AppException e) {

		}

	}

	/**
	 * City name from the GPS address; onDataGet for loader4 matches it as a substring of the
	 * server city names.
	 */
	private String gpsCity;

	@Override
	public void initData(Bundle savedInstanceState) {

		// Loads only when initCustomView found a cached city; on the GPS path loading starts later
		// from loader4's result through reloadData.
		if (!TextUtils.isEmpty(cityCode)) {
			loader1 = new AsyncLoader<Object>(this);
			loader1.execute();

			doTab(0);

			loader3 = new AsyncLoader<Object>(this);
			loader3.execute();
		}

		// Advances the banner every 5 seconds until onDestroy cancels the timer, wrapping to the
		// first page; with zero or one page it does nothing.
		bannerTimer = new CountDownTimer(Long.MAX_VALUE, 5000) {
			@Override
			public void onTick(long millisUntilFinished) {
				int c = pagerAdapter.getCount();
				if (c > 0) {
					int ci = viewpager.getCurrentItem();
					ci++;
					if (ci >= c)
						ci = 0;
					if (c > 1)
						viewpager.setCurrentItem(ci, true);
				}
			}

			@Override
			public void onFinish() {
			}

		}.start();

	}

	/**
	 * Restarts the countdown, grid and banner loads for the current cityCode; a new loader2
	 * replaces any running one and the grid starts again from offset 0.
	 */
	protected void reloadData() {
		if (currentTab == -1) {
			// No tab was chosen yet (no city at the start): the first city opens the first tab.
			doTab(0);
		} else {
			currentOffset = 0;
			dataList.clear();
			loader2 = new AsyncLoader<Object>(this);
			loader2.execute(currentTab);
		}

		loader1 = new AsyncLoader<Object>(this);
		loader1.execute();

		loader3 = new AsyncLoader<Object>(this);
		loader3.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				City city = (City) intent.getSerializableExtra("city");
				try {
					DataCache.getInstance().keep("CITY", JSONUtil.toJSON(city));
				} catch (AppException e1) {
				}

				// The pick is cached even when unchanged, but data reloads only when the code
				// differs; choosing the city already shown just rewrites the cache and the label.
				if (!city.getCode().equals(cityCode)) {
					cityCode = city.getCode();
					reloadData();
				}
				cityTextView.setText(city.getName());
			}
			break;
		}
	}

	@Override
	public void onScrollChanged(UIScrollView scrollView, int x, int y, int oldx, int oldy) {
		if (tabbar1Y == 0) {
			tabbar1Y = tabbar1.getY();
		}
		// With tabbar1 at 500 px and 60 dp = 120 px (density 2), tabbar2 shows once y exceeds 380
		// and hides again below that.
		if (dip2px(60) + y > tabbar1Y) {
			tabbar2.setVisibility(View.VISIBLE);
		} else {
			tabbar2.setVisibility(View.GONE);
		}

		if (hasMore) {

			// Space left below the viewport is the grid bottom minus viewport height minus scroll
			// offset: a grid at 300 px, 2000 px tall, in a 1000 px viewport at y = 1000 leaves 300
			// px, under 400 px (200 dp at density 2), so the next page loads. The FINISHED check
			// keeps one page request at a time.
			if (grid.getHeight() + grid.getY() - scroll.getHeight() - y < dip2px(200)) {
				if (loader2.getStatus() == AsyncTask.Status.FINISHED) {

					loader2 = new AsyncLoader<Object>(this);
					loader2.execute(currentTab);
				}
			}
		}

	}

	private float downX;
	protected float y;
	protected float y2;

	/*
	 * 下拉刷新
	 */
	protected float y1 = -1;
	/**
	 * Last offset applied to the scroll content; resetScroll animates it back to 0.
	 */
	protected float translationY = 0;

	/**
	 * Drags are ignored while loader2 runs. The content follows a third of the drag but only while
	 * that is under 60 dp, so beyond that it stays where it last was. On release a drag over 100
	 * dp reloads, leaving the offset until onDataFinish for loader2 calls resetScroll; a shorter
	 * drag springs back. At density 2, a 150 px drag moves content 50 px and springs back, a 240
	 * px drag reloads.
	 */
	@Override
	public boolean onScrollTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (loader2.getStatus() == AsyncTask.Status.FINISHED) {
				if (scroll.getScrollY() == 0 && y1 == -1) {
					y1 = event.getY();
				}
				if (y1 != -1) {
					y2 = event.getY();
					float distance = y2 - y1;
					if (distance > 0) {
						float t = distance / 3;
						if (t < dip2px(60)) {
							translationY = t;
							scroll.getChildAt(0).setTranslationY(translationY);
						}
					} else {
						scroll.getChildAt(0).setTranslationY(0);
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (y1 != -1) {
				y2 = event.getY();
				if (loader2.getStatus() == AsyncTask.Status.FINISHED) {
					if (y2 - y1 > dip2px(100)) {
						reloadData();
					} else {
						resetScroll();
					}
				}
				y1 = -1;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Animates the content back over 300 ms from translationY; with no offset it does nothing, so
	 * onDataFinish can call it after every grid load.
	 */
	protected void resetScroll() {
		if (translationY > 0) {
			View v = scroll.getChildAt(0);
			ObjectAnimator transAnim = ObjectAnimator.ofFloat(v, "translationY", translationY, 0);
			transAnim.setDuration(300);
			transAnim.start();

			translationY = 0;
		}
	}

	@Override
	public void onDataStart(AsyncLoader loader) {

	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params) throws Exception {
		Object o = null;
		if (loader == loader1) {
			// Double-brace HashMap filled in its initializer: the first three items from offset 0
			// for the current city.
			Map param = new HashMap() {

				{
					put("limit", 3);
					put("offset", 0);
					put("cityCode", cityCode);
				}
			};
			o = HttpUtils.requestPost("term/item/waitOpenList", param, new TypeToken<FlipInfo<MItemTerm>>() {
			}.getType());
		} else if (loader == loader2) {
			int tabNum = (Integer) params[0];
			String url = null;
			if (tabNum == 0) {
				url = "term/item/fast";
			} else if (tabNum == 1) {
				url = "term/item/new";
			} else if (tabNum == 2) {
				url = "term/item/highPrice";
			} else if (tabNum == 3) {
				url = "term/item/lowPrice";
			}
			if (url != null) {
				Map param = new HashMap() {

					{
						// limit and currentOffset are read when the background task runs, so the
						// offset is the one left by the previous page.
						put("limit", limit);
						put("offset", currentOffset);
						put("cityCode", cityCode);
					}
				};
				o = HttpUtils.requestPost(url, param, new TypeToken<FlipInfo<MItemTerm>>() {
				}.getType());
			}
		} else if (loader == loader3) {
			Map param = new HashMap() {
				{
					put("cityCode", cityCode);
				}
			};
			o = HttpUtils.requestPost("setting/rollingImage", param, new TypeToken<List<RollingImage>>() {
			}.getType());
		} else if (loader4 == loader) {

			Map param = new HashMap() {
				{
					put("codeType", "city");
				}
			};
			// Each city arrives as a map; onDataGet reads its cityName, cityID and py keys.
			o = HttpUtils.requestPost("code/get", param, new TypeToken<List<Map>>() {
			}.getType());
		}

		return o;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {

	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		if (loader == loader1) {
			FlipInfo<MItemTerm> fpi = (FlipInfo<MItemTerm>) result;
			if (fpi != null) {
				// Old timers are stopped first, since the slots and their countdown views are
				// reused by the new result.
				for (CountDownTimer timer : timers) {
					timer.cancel();
				}
				timers.clear();
				jiexiao1.setVisibility(View.GONE);
				jiexiao2.setVisibility(View.GONE);
				jiexiao3.setVisibility(View.GONE);

				List<MItemTerm> itemTermList = fpi.getRows();
				// At most three slots are filled; slots without an item stay hidden.
				for (int i = 0; i < itemTermList.size() && i < 3; i++) {
					MItemTerm itemTerm = itemTermList.get(i);

					View jiexiao = null;
					ImageView logo = null;
					TextView title = null;
					final TextView countdown;
					if (i == 0) {
						jiexiao = jiexiao1;
						logo = logo1;
						title = title1;
						countdown = countdown1;
					} else if (i == 1) {
						jiexiao = jiexiao2;
						logo = logo2;
						title = title2;
						countdown = countdown2;
					} else if (i == 2) {
						jiexiao = jiexiao3;
						logo = logo3;
						title = title3;
						countdown = countdown3;

					} else {
						countdown = null;
					}

					jiexiao.setTag(itemTerm.getItemTermID());
					jiexiao.setVisibility(View.VISIBLE);

					Item item = itemTerm.getItem();
					if (item != null) {
						OSSUtil.loadImage(item.getImage(), "style400", 0, logo, R.drawable.zhanwei);
						title.setText(StringUtils.ToDBC(item.getItemName()));
					}

					// Remaining time is measured against the server's now in the response, not the
					// device clock: a draw 180000 ms after now starts a 180000 ms timer that
					// updates every 50 ms.
					long now = itemTerm.getNow().getTime();
					long endTime = itemTerm.getOpenRewardTime().getTime();
					long time = endTime - now;

					if (time > 0) {
						CountDownTimer timer = new CountDownTimer(time, 50) {
							@Override
							public void onTick(long millisUntilFinished) {
								countdown.setText(DateUtil.formatTime(millisUntilFinished, true));
							}

							@Override
							public void onFinish() {
								countdown.setText("已经开奖");
							}
						};
						timer.start();
						timers.add(timer);

					} else {
						// A zero or negative remaining time shows the same finished label as
						// onFinish, without starting a timer.
						countdown.setText("已经开奖");
					}

				}

			}

		} else if (loader == loader2) {
			FlipInfo<MItemTerm> fpi = (FlipInfo<MItemTerm>) result;
			if (fpi != null) {
				hasMore = fpi.hasMore();

				dataList.addAll(fpi.getRows());
				adapter.notifyDataSetChanged();

				// The offset advances by limit, not by the rows received: with a limit of 10, two
				// pages leave it at 20.
				currentOffset += limit;
			}
		} else if (loader == loader3) {
			@SuppressWarnings("unchecked")
			List<RollingImage> rollingImages = (List<RollingImage>) result;
			if (rollingImages != null) {

				// Written in place because pagerAdapter holds this same list and rebuilds its
				// pages from it.
				bannerImages.clear();
				bannerImages.addAll(rollingImages);

				pagerAdapter.notifyDataSetChanged();

				if (bannerImages.size() == 0) {
					// INVISIBLE keeps the banner's space in the layout while there are no images.
					viewpager.setVisibility(View.INVISIBLE);
					dot.setVisibility(View.GONE);
				} else {
					viewpager.setVisibility(View.VISIBLE);
					dot.setVisibility(View.VISIBLE);
				}

				// With 3 images, dian1 to dian3 show and dian4 and dian5 are hidden.
				for (int i = 0; i < dianList.length; i++) {
					if (i < bannerImages.size()) {
						dianList[i].setVisibility(View.VISIBLE);
					} else {
						dianList[i].setVisibility(View.GONE);
					}
				}
			}
		} else if (loader4 == loader) {
			List<Map<String, String>> cityList = (List<Map<String, String>>) result;
			// The first city whose name contains gpsCity wins; it is cached so later starts take
			// the cached path, and reloadData loads everything for it.
			for (Map<String, String> m : cityList) {
				String name = m.get("cityName");
				String code = m.get("cityID");
				if (!TextUtils.isEmpty(gpsCity) && name.indexOf(gpsCity) != -1) {
					cityCode = code;
					cityTextView.setText(name);

					City city = new City(m.get("py"), m.get("cityName"), m.get("cityID"));
					try {
						DataCache.getInstance().keep("CITY", JSONUtil.toJSON(city));
					} catch (AppException e1) {
					}

					reloadData();
					break;
				}
			}

		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {

	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
		if (loader == loader2) {

			// Runs after every grid load, so a pull-to-refresh offset is animated away once the
			// new page is in.
			resetScroll();

		}
	}

	/**
	 * Keeps one BannerImageFragment per page and reuses them across updates; its bannerImages is
	 * the fragment's own list.
	 */
	protected class MainViewPagerAdapter extends FragmentPagerAdapter {

		protected List<RollingImage> bannerImages;
		protected List<BannerImageFragment> fragments;

		public MainViewPagerAdapter(List<RollingImage> bannerImages, FragmentManager fm) {
			super(fm);
			this.bannerImages = bannerImages;
			fragments = new ArrayList<BannerImageFragment>();
			for (RollingImage rollingImage : bannerImages) {
				fragments.add(new BannerImageFragment(rollingImage));
			}
		}

		@Override
		public void notifyDataSetChanged() {
			// Existing page fragments get the new image in place, and extra ones are appended; no
			// fragment is removed here, but getCount follows the new list and the pages past it
			// are dropped from the pager.
			for (int i = 0; i < bannerImages.size(); i++) {
				RollingImage rollingImage = bannerImages.get(i);
				if (fragments.size() > i) {
					fragments.get(i).setRollingImage(rollingImage);
				} else {
					fragments.add(new BannerImageFragment(rollingImage));
				}
			}
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return bannerImages.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Fragments at an index at or past the count get POSITION_NONE, so the pager drops
			// them when the list shrinks; the rest keep their place since their image was updated
			// in place. With 5 fragments and 3 images, indexes 3 and 4 are removed.
			return fragments.indexOf(object) >= getCount() ? POSITION_NONE : POSITION_UNCHANGED;
		}

		@Override
		public Fragment getItem(int position) {
			// Relies on notifyDataSetChanged having grown fragments to at least the size of
			// bannerImages.
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

}
