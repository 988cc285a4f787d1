/*
 * Shows the user's cart as a paged list from "cart/page", with item and coin totals, pull refresh
 * and load-more, row deletion and checkout. loader1 fetches pages: isRefresh picks offset 0 with a
 * cleared list, or the next page appended. Deleting a row asks for confirmation, keeps the ID in
 * cartID, and on a confirmed result runs loader2 against "cart/delete"; success fires data-change
 * event 140, which the listener registered in initView answers with a full reload. Reloads also
 * run each time the tab is shown again, and each page received updates the count, the coin total
 * and MainActivity's cart count.
 */
package com.galrevo.duobao.tab4;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MainActivity;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.account.AccountActivity;
import com.galrevo.duobao.dingdan.DingdanPayActivity;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.entity.MCart;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.shoppingcar.adapter.ShoppingCarAdapter;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseFragment;
import com.galrevo.framework.ui.list.PullToRefreshLayout;
import com.galrevo.framework.util.HttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tab4Fragment extends BaseFragment implements View.OnClickListener,
		AsyncLoader.OnLoadListener, ShoppingCarAdapter.ShoppingCarAdapterDelegate {

	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;

	private ShoppingCarAdapter adapter;
	/**
	 * Backing list shared with the adapter, summed for the totals and handed to checkout.
	 */
	private List<MCart> dataList = new ArrayList<MCart>();

	@ViewInject(R.id.count)
	private TextView count;
	@ViewInject(R.id.duobaobi)
	private TextView duobaobi;

	@ViewInject(R.id.dataRegion)
	private View dataRegion;

	/**
	 * ID of the row waiting for delete confirmation; set by deleteCart and read by
	 * onActivityResult.
	 */
	private String cartID;
	private MyApplication.DataChangeListener dataChangeListener;

	@Override
	public View initView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.activity_shopping_car, null);
		ViewUtils.inject(this, rootView);

		View footer = inflater.inflate(R.layout.common_list_footer, null);
		((TextView) footer.findViewById(R.id.txt)).setText("清单最多容纳10件奖品");
		list.addFooterView(footer);

		adapter = new ShoppingCarAdapter(context, 1, dataList);
		adapter.setDelegate(this);
		list.setAdapter(adapter);

		pullToRefreshLayout.setOnRefreshListener(new MyListener());

		MyApplication.getInstance().registerDataChangeListener(
				dataChangeListener = new MyApplication.DataChangeListener() {

					@Override
					public void dataChanged(int dataChangeType, Object data) {
						// Event 140 is also what this fragment fires after a successful delete, so
						// a delete ends in a reload from the first page.
						if (dataChangeType == 140) {
							isRefresh = true;
							loader1 = new AsyncLoader<Object>(Tab4Fragment.this);
							loader1.execute();
						}
					}
				});

		return rootView;
	}

	@Override
	public void setListener(View rootView, Bundle savedInstanceState) {
		setTitleBarTitle("清单");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterDataChangeListener(dataChangeListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_go:
			((MainActivity) getActivity()).gotoMainPage();
			break;

		case R.id.btn_gopay:
			// Checkout needs a login; a logged-out user is sent to the account screen, and a
			// logged-in user with an empty cart only sees a toast.
			if (!MyApplication.getInstance().isLogined()) {
				Intent intent = new Intent(context, AccountActivity.class);
				startActivity(intent);
			} else {
				if (dataList.size() == 0) {
					showToast("没有需要结算的商品");
				} else {
					Intent intent = new Intent(context, DingdanPayActivity.class);
					// The cast works because dataList is an ArrayList; its MCart elements must
					// also be serializable for the extra to be written.
					intent.putExtra("cartList", (Serializable) dataList);
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData(Bundle savedInstanceState) {
		loader1 = new AsyncLoader<Object>(this);
		loader1.execute();
	}

	@Override
	public void deleteCart(String cartID) {
		showConfirm("确定删除我吗？", 1);
		// The ID is stored for later; a result with request code 1 and RESULT_OK in
		// onActivityResult then deletes this cartID.
		this.cartID = cartID;
	}

	@Override
	public void cartChanged() {
		if (dataList.size() > 0) {
			count.setText("共" + dataList.size() + "件商品");
			// Totals the play counts as a long; three items with 5, 10 and 20 show "总计:35夺宝币".
			long bis = 0;
			for (MCart cart : dataList) {
				bis += cart.getPlayTimes();
			}
			duobaobi.setText("总计:" + bis + "夺宝币");
			list.setVisibility(View.VISIBLE);
		} else {
			list.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// loader2 carries the stored cartID, which doInBackground reads as params[0].
			loader2 = new AsyncLoader<Object>(getContext(), this);
			loader2.execute(cartID);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads each time the tab becomes visible, from the first page, so the rows replace the
		// ones shown.
		if (!hidden) {
			isRefresh = true;
			loader1 = new AsyncLoader<Object>(this);
			loader1.execute();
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
			if (isRefresh) {
				currentOffset = 0;
			}
			Map<String, Object> param = new HashMap<String, Object>() {
				{
					put("limit", limit);
					put("offset", currentOffset);
				}
			};
			String url = "cart/page";
			o = HttpUtils.requestPost(url, param,
					new TypeToken<FlipInfo<MCart>>() {
					}.getType());
		} else if (loader == loader2) {
			Map<String, Object> param = new HashMap<String, Object>() {
				{
					put("cartID", params[0]);
				}
			};
			String url = "cart/delete";
			o = HttpUtils.requestPost(url, param, ReturnStatus.class);
		}
		return o;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		if (loader == loader1) {
			if (isRefresh) {
				dataList.clear();
				adapter.notifyDataSetChanged();
			}
			FlipInfo<MCart> fpi = (FlipInfo<MCart>) result;
			// A null result leaves hasMore and the offset unchanged (a refresh has emptied the list).
			if (fpi != null) {
				hasMore = fpi.hasMore();
				dataList.addAll(fpi.getRows());

				if (dataList.size() > 0) {
					dataRegion.setVisibility(View.VISIBLE);
				} else {
					dataRegion.setVisibility(View.INVISIBLE);
				}

				adapter.notifyDataSetChanged();

				currentOffset += limit;

				// getActivity is null while the fragment is detached, in which case the cart count
				// is not pushed.
				MainActivity mainActivity = (MainActivity) getActivity();

				if (mainActivity != null && mainActivity instanceof MainActivity) {
					mainActivity.updateCartCount(dataList.size());
				}

				if (dataList.size() > 0) {
					count.setText("共" + dataList.size() + "件商品");

					long bis = 0;
					for (MCart cart : dataList) {
						bis += cart.getPlayTimes();
					}
					duobaobi.setText("总计:" + bis + "夺宝币");

					list.setVisibility(View.VISIBLE);
				} else {
					list.setVisibility(View.INVISIBLE);
				}
			}
		} else if (loader == loader2) {
			ReturnStatus status = (ReturnStatus) result;
			// A failed status shows nothing and triggers no reload.
			if (status.isSuccess()) {
				showToast("删除成功！");
				MyApplication.getInstance().fireDataChangeListener(
						140, null);
			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {

	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
		if (isRefresh) {
			// Also runs after a delete by loader2, closing whichever indicator isRefresh currently
			// names.
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		} else {
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}

	/**
	 * 上拉/下拉刷新监听器
	 * 
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// A pull while a load is still running starts no new request; its indicator is closed here.
			if (loader1.getStatus() == AsyncTask.Status.FINISHED) {
				isRefresh = true;
				loader1 = new AsyncLoader<Object>(Tab4Fragment.this);
				loader1.execute();
			} else {
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Load-more needs the previous load finished and the last page to report more rows;
			// otherwise the footer indicator is closed at once.
			if (loader1.getStatus() == AsyncTask.Status.FINISHED && hasMore) {
				isRefresh = false;
				loader1 = new AsyncLoader<Object>(Tab4Fragment.this);
				loader1.execute();
			} else {
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}

}
