/*
 * Shows the cart as a paged list, deletes entries after a confirmation, and passes the whole list
 * to checkout. Pages come from cart/page through loader1, with currentOffset reset on refresh and
 * advanced by limit after each page. Deletions go through loader2 to cart/delete. dataList is the
 * same list the adapter renders, so both read and change the same rows. A successful deletion
 * fires data change 140, which this screen's own listener turns into a reload from the first page,
 * and the adapter reports count edits through cartChanged so the totals are redrawn.
 */
package com.galrevo.duobao.shoppingcar;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.account.AccountActivity;
import com.galrevo.duobao.dingdan.DingdanPayActivity;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.entity.MCart;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.shoppingcar.adapter.ShoppingCarAdapter;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.ui.list.PullToRefreshLayout;
import com.galrevo.framework.util.HttpUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 * 
 */
public class ShoppingCarActivity extends BaseActivity implements AsyncLoader.OnLoadListener,
		ShoppingCarAdapter.ShoppingCarAdapterDelegate {
	@ViewInject(R.id.list)
	private ListView list;
	private View mainLayout;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;
	private ShoppingCarAdapter adapter;
	/**
	 * This is the same list instance handed to the adapter, so adding to it and calling
	 * notifyDataSetChanged redraws the rows.
	 */
	private List<MCart> dataList = new ArrayList<>();
	/**
	 * Holds the cart waiting for deletion. deleteCart saves it and onActivityResult reads it when
	 * the confirmation result arrives.
	 */
	private String cartID;
	@ViewInject(R.id.count)
	private TextView count;
	@ViewInject(R.id.duobaobi)
	private TextView duobaobi;
	@ViewInject(R.id.dataRegion)
	private View dataRegion;
	/**
	 * Kept so onDestroy can unregister the same listener instance.
	 */
	private MyApplication.DataChangeListener dataChangeListener;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shopping_car);
		ViewUtils.inject(this);

		setTitleBarBack();
		setTitleBarTitle("清单");

		View footer = getLayoutInflater().inflate(R.layout.common_list_footer, null);
		TextView txt = (TextView) footer.findViewById(R.id.txt);
		txt.setText("清单最多容纳10件奖品");
		list.addFooterView(footer);

		adapter = new ShoppingCarAdapter(context, 1, dataList);
		adapter.setDelegate(this);
		list.setAdapter(adapter);

		pullToRefreshLayout.setOnRefreshListener(new MyListener());

		MyApplication.getInstance().registerDataChangeListener(dataChangeListener = new MyApplication.DataChangeListener() {
			@Override
			public void dataChanged(int dataChangeType, Object data) {
				// 购物车数据变化
				if (dataChangeType == 140) {
					// Any event of type 140 reloads from offset 0, because isRefresh is set before
					// the new loader1 starts.
					isRefresh = true;
					loader1 = new AsyncLoader<Object>(ShoppingCarActivity.this);
					loader1.execute();
				}
			}
		});

	}

	@Override
	public void setListener() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops later 140 events from reloading this destroyed screen.
		MyApplication.getInstance().unregisterDataChangeListener(dataChangeListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_go:
			// 去选购
			MyApplication.getMainActivity().gotoMainPage();
			finishAll();
			break;
		case R.id.btn_gopay:
			// 去结算
			if (!MyApplication.getInstance().isLogined()) {
				Intent intent = new Intent(context, AccountActivity.class);
				startActivity(intent);
			} else {
				if (dataList.size() == 0) {
					showToast("没有需要结算的商品");
					return;
				}
				Intent intent = new Intent(context, DingdanPayActivity.class);
				// dataList is an ArrayList, so the cast to Serializable holds for the list itself.
				intent.putExtra("cartList", (Serializable) dataList);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void initData() {
		// Loads the first page. doInBackground tells this loader from a deletion by comparing it
		// with loader1.
		loader1 = new AsyncLoader<Object>(context, this);
		loader1.execute();
	}

	/**
	 * Asks for confirmation with code 1 and stores the chosen cart, so onActivityResult can post
	 * its ID when a result with that code comes back.
	 */
	public void deleteCart(String cartID) {
		showConfirm("确定删除我吗？", 1);
		this.cartID = cartID;
	}

	/**
	 * Recomputes the header from dataList after a row's count changes, using the row count and the
	 * sum of each row's play times. Rows of 3 and 5 give 共2件商品 and 总计:8夺宝币. An empty list hides
	 * the list view and leaves both labels untouched.
	 */
	public void cartChanged() {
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

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK counts as a confirmed deletion, and it posts the
		// stored cartID on a new loader2.
		if (requestCode == 1 && //
				resultCode == RESULT_OK) {
			loader2 = new AsyncLoader<Object>(this, this);
			loader2.execute(cartID);
		}
	}

	@Override
	public void onDataStart(AsyncLoader loader) {

	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params) throws Exception {
		// The loader's identity picks the request: loader1 pages the cart and loader2 deletes one
		// entry.
		if (loader == loader1) {
			if (isRefresh) {
				// A refresh restarts from offset 0, so the page replaces the list rather than
				// extending it.
				currentOffset = 0;
			}

			Map<String, Object> param = new HashMap<String, Object>() {
				{
					put("limit", limit);
					put("offset", currentOffset);
				}
			};
			// A TypeToken keeps the generic FlipInfo<MCart> type, so the response parses into cart
			// rows.
			Type returnType = new TypeToken<FlipInfo<MCart>>() {
			}.getType();
			return HttpUtils.requestPost("cart/page", param, returnType);
		} else if (loader == loader2) {
			Map<String, Object> param = new HashMap<String, Object>() {
				{
					// params[0] is the cart ID passed to loader2.execute in onActivityResult.
					put("cartID", params[0]);
				}
			};
			return HttpUtils.requestPost("cart/delete", param, ReturnStatus.class);
		}
		return null;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		if (loader == loader1) {
			// On refresh the old rows are dropped before the new page is appended.
			if (isRefresh) {
				dataList.clear();
				adapter.notifyDataSetChanged();
			}

			FlipInfo<MCart> fpi = (FlipInfo<MCart>) result;
			// A null result leaves the list, the offset and hasMore as they were.
			if (fpi != null) {
				hasMore = fpi.hasMore();

				// 填充数据
				dataList.addAll(fpi.getRows());
				// 显示
				if (dataList.size() > 0) {
					dataRegion.setVisibility(View.VISIBLE);
				} else {
					dataRegion.setVisibility(View.INVISIBLE);
				}
				adapter.notifyDataSetChanged();
				// The offset moves by limit whatever number of rows came back. With a limit of 10,
				// the next pages ask for offset 10, then 20.
				currentOffset += limit;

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
			if (status.isSuccess()) {
				showToast("删除成功！");
				// Event 140 reaches this screen's own listener, which reloads the cart from the
				// first page.
				MyApplication.getInstance().fireDataChangeListener(140, null);
			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {

	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
		// This also runs for loader2, so a finished deletion closes whichever indicator isRefresh
		// currently selects.
		if (isRefresh) {
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		} else {
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}

	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// A new load starts only after the previous one has finished, so two pages never
			// advance currentOffset at the same time; a skipped pull's indicator is closed here.
			if (loader1.getStatus() == AsyncTask.Status.FINISHED) {
				isRefresh = true;
				loader1 = new AsyncLoader<Object>(ShoppingCarActivity.this);
				loader1.execute();
			} else {
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Loading more also needs the last page to have reported hasMore; otherwise the
			// indicator is closed at once.
			if (loader1.getStatus() == AsyncTask.Status.FINISHED && hasMore) {
				isRefresh = false;
				loader1 = new AsyncLoader<Object>(ShoppingCarActivity.this);
				loader1.execute();
			} else {
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}

}
