/*
 * Adds, edits or deletes a physical shipping address, and lets the user pick its region with three
 * linked wheels (province, city, area) in a bottom popup. The "address" intent extra selects the
 * mode: null means insert, otherwise update or delete by its ID. Any successful write through
 * loader1 or loader2 starts loader3, which reloads the user's addresses, caches them, notifies
 * listeners and finishes. The picker loads provinces once through loader4, then cities and areas
 * on demand through loader5 and loader6, caching them in cityMap and areaMap, so each wheel change
 * either reads the cache or starts a fetch. All loaders share one set of callbacks and are told
 * apart by identity against their fields.
 */
package com.galrevo.duobao.tab5.address.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.City;
import com.galrevo.duobao.entity.MAddress;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.entity.User;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.cache.DataCache;
import com.galrevo.framework.ui.wheel.OnWheelChangedListener;
import com.galrevo.framework.ui.wheel.WheelView;
import com.galrevo.framework.ui.wheel.adapter.ArrayWheelAdapter;
import com.galrevo.framework.util.HttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressShiwuActivity extends BaseActivity implements
		View.OnClickListener, AsyncLoader.OnLoadListener, OnWheelChangedListener {
	@ViewInject(R.id.txt_name)
	private TextView txt_name;
	@ViewInject(R.id.txt_phone)
	private TextView txt_phone;
	@ViewInject(R.id.txt_addr)
	private TextView txt_addr;
	@ViewInject(R.id.txt_addr_detail)
	private TextView txt_addr_detail;
	@ViewInject(R.id.chk_default)
	private CheckBox chk_default;

	// 页面参数
	private MAddress address;

	/**
	 * Each call to initPopuptWindow replaces it.
	 */
	private PopupWindow popupWindow;
	/**
	 * Each field holds the latest loader of its kind. Starting a new one replaces the reference,
	 * so a result from an older loader of the same kind matches no branch and is ignored.
	 */
	private AsyncLoader loader1; // 执行更新
	private AsyncLoader loader2;// 执行删除
	private AsyncLoader loader3;// 刷新页面
	private AsyncLoader loader4;// 获取省
	private AsyncLoader loader5;// 获取市
	private AsyncLoader loader6;// 获取区

	private WheelView mViewProvince, mViewCity, mViewArea;
	/**
	 * Indices here match the province wheel's item positions, which is how the selected wheel item
	 * is mapped back to a City.
	 */
	private List<City> provinceList = new ArrayList<City>();
	/**
	 * Written under the provinceID of the first returned city but read under the selected
	 * province's getCode(). The two must be equal for a cache hit; otherwise updateCities fetches
	 * again.
	 */
	private Map<String, List<City>> cityMap = new HashMap<String, List<City>>();
	/**
	 * Same scheme as cityMap, keyed by cityID on write and by the city's code on read.
	 */
	private Map<String, List<City>> areaMap = new HashMap<String, List<City>>();
	/**
	 * loaded becomes true once the first area list arrives. clicked records a region tap made
	 * before that, so the popup can open as soon as the data is ready.
	 */
	private boolean loaded = false;
	private boolean clicked = false;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_address_shiwu);
		ViewUtils.inject(this);
		setTitleBarBack();
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
		address = (MAddress) getIntent().getSerializableExtra("address");
		if (address == null) {
			setTitleBarTitle("新增实物收货地址");
		} else {
			setTitleBarTitle("编辑实物收货地址");
			setTitleBarRightText("删除");

			txt_name.setText(address.getReceiverName());
			txt_phone.setText(address.getReceiverPhone());
			txt_addr.setText(address.getAreaName());
			txt_addr_detail.setText(address.getStreet());
			// A defAddress of 1 marks the default address; any other value leaves the box
			// unchecked.
			chk_default.setChecked(address.getDefAddress() == 1);
		}
		// The popup and its province fetch are prepared up front, so the picker data is likely
		// ready by the time the user taps the region row.
		initPopuptWindow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			// Request code 10 is matched in onActivityResult to run the delete after the user
			// confirms.
			showConfirm("确定删除地址吗？", 10);
			break;
		case R.id.btn_ok:
			String name = txt_name.getText().toString();
			if (TextUtils.isEmpty(name)) {
				showToast("收货人不能为空");
				txt_name.requestFocus();
			} else {
				String phone = txt_phone.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					showToast("手机号码不能为空");
					txt_phone.requestFocus();
				} else {
					loader1 = new AsyncLoader<String>(context, this);
					// No parameters are passed; doInBackground reads the form fields directly.
					loader1.execute();
				}
			}
			break;
		case R.id.addrRegion:
			hideInputMethod();
			showPopupWindow();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 10) {
			if (resultCode == RESULT_OK) {
				loader2 = new AsyncLoader<String>(context, this);
				loader2.execute();
			}
		}
	}

	@Override
	public void onDataStart(AsyncLoader loader) {
	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params)
			throws Exception {
		Object o = null;
		if (loader == loader1) {
			// The presence of an existing address decides insert versus update; update also sends
			// its addressID.
			if (address == null) {
				Map param = new HashMap() {
					{
						put("receiverName", txt_name.getText());
						put("receiverPhone", txt_phone.getText());
						put("areaName", txt_addr.getText());
						put("street", txt_addr_detail.getText());
						// The checkbox is sent as the string "1" or "0".
						put("defAddress", chk_default.isChecked() ? "1" : "0");
					}
				};
				o = HttpUtils.requestPost("user/address/insert", param,
						ReturnStatus.class);
			} else {
				Map param = new HashMap() {
					{
						put("addressID", address.getAddressID());
						put("receiverName", txt_name.getText());
						put("receiverPhone", txt_phone.getText());
						put("areaName", txt_addr.getText());
						put("street", txt_addr_detail.getText());
						put("defAddress", chk_default.isChecked() ? "1" : "0");
					}
				};
				o = HttpUtils.requestPost("user/address/update", param,
						ReturnStatus.class);
			}
		} else if (loader == loader2) {
			Map param = new HashMap() {
				{
					put("addressID", address.getAddressID());
				}
			};
			o = HttpUtils.requestPost("user/address/delete", param,
					ReturnStatus.class);
		} else if (loader == loader3) {
			// Fetches the whole User; onDataGet copies only its address data.
			o = HttpUtils.requestPost("user/address/find", User.class);
		} else if (loader == loader4) {
			Map param = new HashMap() {
				{
					put("codeType", "province");
				}
			};
			Type type = new TypeToken<List<City>>() {
			}.getType();
			o = HttpUtils.requestPost("code/areaCode", param, type);
		} else if (loader == loader5) {
			// The province is taken from the wheel position when the background work runs. An
			// invalid index falls through to return null, and onDataGet then skips the result.
			int idx = mViewProvince.getCurrentItem();
			if (idx != -1 && idx < provinceList.size()) {
				final City c = provinceList.get(idx);
				Map param = new HashMap() {
					{
						put("codeType", "city");
						put("codeKey", "provinceID");
						put("codeValue", c.getCode());
					}
				};
				Type type = new TypeToken<List<City>>() {
				}.getType();
				return HttpUtils.requestPost("code/areaCode", param, type);
			}
		} else if (loader == loader6) {
			// Fetching areas needs a valid province index and an already cached city list for it;
			// otherwise null is returned and nothing changes.
			int idx = mViewProvince.getCurrentItem();
			if (idx != -1 && idx < provinceList.size()) {
				final City p = provinceList.get(idx);
				List<City> cityList = cityMap.get(p.getCode());
				idx = mViewCity.getCurrentItem();
				if (cityList != null && idx != -1 && idx < cityList.size()) {
					final City c = cityList.get(idx);
					Map param = new HashMap() {
						{
							put("codeType", "area");
							put("codeKey", "cityID");
							put("codeValue", c.getCode());
						}
					};
					Type type = new TypeToken<List<City>>() {
					}.getType();
					return HttpUtils.requestPost("code/areaCode", param, type);
				}
			}
		}
		return o;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {
	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		// Insert, update and delete share this path: success triggers a reload through loader3,
		// and failure does nothing.
		if (loader == loader1 || loader == loader2) {
			ReturnStatus rs = (ReturnStatus) result;
			if (rs.isSuccess()) {
				loader3 = new AsyncLoader<String>(context, this);
				loader3.execute();
			}
		} else if (loader == loader3) {
			User u = (User) result;
			User user = MyApplication.currentUser();
			// Only the physical and virtual addresses are replaced on the cached user; its other
			// fields are kept.
			user.setAddress(u.getAddress());
			user.setVirtualAddress(u.getVirtualAddress());
			DataCache.getInstance().keepUser(user);
			MyApplication.getInstance().fireDataChangeListener(
					112, user);
			finish();
		} else if (loader == loader4) {
			if (result != null) {
				List<City> cities = (List<City>) result;
				// The first returned entry is dropped, so it never appears in the province wheel
				// or in provinceList.
				if(cities.size()>0){
					cities.remove(0);
				}
				provinceList.clear();
				provinceList.addAll(cities);
				String[] datas = new String[provinceList.size()];
				for (int i = 0; i < provinceList.size(); i++) {
					datas[i] = provinceList.get(i).getName();
				}
				mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(
						this, datas));
				if (datas.length > 0) {
					mViewProvince.setCurrentItem(0);
				}
				// Selecting the first province and calling updateCities starts a chain: a cache
				// miss runs loader5, whose result calls updateAreas and runs loader6. One province
				// load can therefore lead to three requests.
				updateCities();
			}
		} else if (loader == loader5) {
			if (result != null) {
				String[] datas = {};
				List<City> cities = (List<City>) result;
				if (cities.size() > 0) {
					// The cache key comes from the first returned city. If its provinceID is
					// empty, nothing is cached and the city wheel gets an empty adapter.
					String provinceID = cities.get(0).getProvinceID();
					if (!TextUtils.isEmpty(provinceID)) {
						List<City> cs = cityMap.get(provinceID);
						if (cs == null) {
							cs = new ArrayList<City>();
							cityMap.put(provinceID, cs);
						} else {
							cs.clear();
						}
						cs.addAll(cities);
						datas = new String[cs.size()];
						for (int i = 0; i < cs.size(); i++) {
							datas[i] = cs.get(i).getName();
						}
					}
				}

				mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this,
						datas));
				if (datas.length == 0) {
					datas = new String[] { "" };
				}
				if (datas.length > 0) {
					mViewCity.setCurrentItem(0);
				}
				// After the city wheel resets to item 0, the area wheel is refreshed for that
				// city.
				updateAreas();
			}
		} else if (loader == loader6) {
			if (result != null) {
				String[] datas = {};
				List<City> cities = (List<City>) result;
				if (cities.size() > 0) {
					String cityID = cities.get(0).getCityID();
					if (!TextUtils.isEmpty(cityID)) {
						List<City> cs = areaMap.get(cityID);
						if (cs == null) {
							cs = new ArrayList<City>();
							areaMap.put(cityID, cs);
						} else {
							cs.clear();
						}
						cs.addAll(cities);
						datas = new String[cs.size()];
						for (int i = 0; i < cs.size(); i++) {
							datas[i] = cs.get(i).getName();
						}
					}
				}

				// The area wheel always gets at least one row; with no areas, it shows a single
				// empty entry.
				if (datas.length == 0) {
					datas = new String[] { "" };
				}
				mViewArea.setViewAdapter(new ArrayWheelAdapter<String>(this,
						datas));
				if (datas.length > 0) {
					mViewArea.setCurrentItem(0);
				}
				// Every area result sets loaded. A pending tap (clicked) opens the popup now, and
				// showPopupWindow then clears clicked.
				loaded = true;
				if (clicked) {
					showPopupWindow();
				}
			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception ex) {
	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
	}

	private void initPopuptWindow() {
		LayoutInflater inflater = getLayoutInflater();
		View popupWindow_view = inflater.inflate(
				R.layout.activity_my_address_shiwu_popup, null, false);
		popupWindow_view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissPopupWindow();
					}
				});
		popupWindow_view.findViewById(R.id.ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String provinceName = null;
						String cityName = null;
						String areaName = null;

						// Joins the names with spaces and skips the city when it equals the
						// province; for example province "A", city "A" and area "B" give "A B".
						int pCurrent = mViewProvince.getCurrentItem();
						City p = provinceList.get(pCurrent);
						if (p != null) {
							provinceName = p.getName().trim();
							List<City> cs = cityMap.get(p.getCode());
							int cCurrent = mViewCity.getCurrentItem();
							if (cs != null && cCurrent >= 0
									&& cCurrent < cs.size()) {
								City c = cs.get(cCurrent);
								cityName = c.getName().trim();
								List<City> cs1 = areaMap.get(c.getCode());
								cCurrent = mViewArea.getCurrentItem();
								if (cs1 != null && cCurrent >= 0
										&& cCurrent < cs1.size()) {
									City c1 = cs1.get(cCurrent);
									areaName = c1.getName().trim();
								}
							}
						}
						StringBuilder sb = new StringBuilder();
						if (!TextUtils.isEmpty(provinceName)) {
							sb.append(provinceName);
						}
						if (!TextUtils.isEmpty(cityName)
								&& !cityName.equals(provinceName)) {
							sb.append(' ').append(cityName);
						}
						if (!TextUtils.isEmpty(areaName)) {
							sb.append(' ').append(areaName);
						}
						txt_addr.setText(sb.toString());
						dismissPopupWindow();
					}
				});
		mViewProvince = (WheelView) popupWindow_view
				.findViewById(R.id.id_province);
		mViewCity = (WheelView) popupWindow_view.findViewById(R.id.id_city);
		mViewArea = (WheelView) popupWindow_view
				.findViewById(R.id.id_district);

		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewArea.addChangingListener(this);

		// Each wheel shows 7 rows at a time.
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewArea.setVisibleItems(7);

		// Empty adapters keep the wheels valid until the fetched lists arrive.
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				new String[0]));
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this,
				new String[0]));
		mViewArea.setViewAdapter(new ArrayWheelAdapter<String>(this,
				new String[0]));

		// Each call to initPopuptWindow creates new wheels and fetches provinces again.
		setUpData();

		// The popup is as wide as the screen, as tall as its content, and focusable.
		popupWindow = new PopupWindow(popupWindow_view, getScreenWidth(), 
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationPopupWindow_bottom);
		// A touch reaching the popup's root view dismisses it; returning false leaves the event
		// unconsumed by this listener.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPopupWindow();
				return false;
			}
		});
	}

	private void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private void showPopupWindow() {
		// An existing popup is dismissed before being shown again; a missing one is built first.
		if (popupWindow != null)
			popupWindow.dismiss();
		else {
			initPopuptWindow();
		}
		// Dismissing restores the background alpha that is dimmed to 0.8 when the popup is shown.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		if (loaded) {
			View v = getRootView();
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			backgroundAlpha(0.8f);
			clicked = false;
		} else {
			clicked = true;
		}
	}

	private void setUpData() {
		loader4 = new AsyncLoader<String>(this);
		loader4.execute();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change refreshes cities, which in turn refreshes areas; a change on the area
		// wheel needs no follow-up.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		}
	}

	/**
	 * Updates the city wheel
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		City p = provinceList.get(pCurrent);
		if (p != null) {
			List<City> cs = cityMap.get(p.getCode());
			if (cs != null) {
				String[] datas = new String[cs.size()];
				for (int i = 0; i < cs.size(); i++) {
					datas[i] = cs.get(i).getName();
				}
				mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this,
						datas));
				if (datas.length > 0) {
					mViewCity.setCurrentItem(0);
				}
				// The cached path still refreshes areas, because the city wheel has just been
				// reset to item 0.
				updateAreas();
			} else {
				loader5 = new AsyncLoader<String>(this);
				loader5.execute();
			}
		}
	}

	/**
	 * Updates the area wheel
	 */
	private void updateAreas() {
		int pCurrent = mViewProvince.getCurrentItem();
		City p = provinceList.get(pCurrent);
		if (p != null) {
			List<City> cs = cityMap.get(p.getCode());
			int cCurrent = mViewCity.getCurrentItem();
			// With an invalid city index or no cached city list, the area wheel is left as it was.
			if (cs != null && cCurrent >= 0 && cCurrent < cs.size()) {
				City c = cs.get(cCurrent);
				List<City> al = areaMap.get(c.getCode());
				if (al != null) {
					String[] datas = new String[al.size()];
					for (int i = 0; i < al.size(); i++) {
						datas[i] = al.get(i).getName();
					}
					mViewArea.setViewAdapter(new ArrayWheelAdapter<String>(
							this, datas));
					if (datas.length > 0) {
						mViewArea.setCurrentItem(0);
					}
				} else {
					loader6 = new AsyncLoader<String>(this);
					loader6.execute();
				}
			}
		}
	}
}
