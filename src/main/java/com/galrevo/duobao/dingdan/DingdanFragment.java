/*
 * Loads and pages one tab's order list. initData reads the tab index and personID from the
 * arguments and starts the first load. doInBackground posts limit, offset and an optional status
 * filter to "order/my", or to "order/other" when a personID is set. onDataGet appends the returned
 * rows, advances the offset and shows or hides the list. Pull-to-refresh sets isRefresh so the
 * next load restarts at offset 0 and clears the list, while load-more appends. isRefresh also
 * selects which indicator onDataFinish closes.
 */
package com.galrevo.duobao.dingdan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvario.api.order.entity.Order;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.dingdan.adapter.DingdanAdapter;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.shangpin.ShangpinDetailActivity;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseFragment;
import com.galrevo.framework.ui.list.PullToRefreshLayout;
import com.galrevo.framework.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DingdanFragment extends BaseFragment implements View.OnClickListener, AsyncLoader.OnLoadListener {

	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;
	@ViewInject(R.id.list)
	private ListView list;
	private View view;
	private DingdanAdapter adapter;
	/**
	 * The adapter is built on this same list, so it is cleared and appended in place and never
	 * replaced.
	 */
	private List<Order> dataList = new ArrayList<Order>();
	private String personID;
	private int position;

	/**
	 * Used when the system recreates the fragment; the saved arguments then supply the position
	 * and personID.
	 */
	public DingdanFragment() {
	}

	/**
	 * position selects the status filter. An empty or null personID lists the user's own orders.
	 * Both are kept in the arguments, so a fragment the system recreates reads them back in initData.
	 */
	public DingdanFragment(int position, String personID) {
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putString("personID", personID);
		setArguments(args);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.activity_dingdan_list_fragment, null);
		ViewUtils.inject(this, view);
		adapter = new DingdanAdapter(context, 1, dataList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(context, ShangpinDetailActivity.class);
				Order order = adapter.getItem(position);
				// The position here is the list row, which hides the tab position field. A tap
				// opens the detail screen for that order's item term.
				i.putExtra("itemTermID", order.getItemTerm().getItemTermID());
				startActivity(i);
			}
		});
		pullToRefreshLayout.setOnRefreshListener(new MyListener());
		return view;

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		position = getArguments().getInt("position");
		personID = getArguments().getString("personID");
		// Runs the first page load when the fragment's data is initialized.
		loader1 = new AsyncLoader(this);
		loader1.execute();
	}

	@Override
	public void setListener(View view, Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

	@Override
	public void onDataStart(AsyncLoader loader) {

	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params) throws Exception {
		Object obj = null;
		if (loader == loader1) {
			// A refresh always restarts paging from the first row.
			if (isRefresh)
				currentOffset = 0;
			// Tab 0 lists all orders, tab 1 status 1, tab 2 status 0
			Map<String, Object> map = new HashMap<String, Object>() {
				{
					put("limit", limit);
					put("offset", currentOffset);
					if (position != 0) {
						if (position == 1)
							put("orderStatus", 1);
						else
							put("orderStatus", 0);
					}
				}
			};
			String server = "order/my";
			// A non-empty personID switches to the other-user endpoint and sends that ID.
			if (!TextUtils.isEmpty(personID)) {
				server = "order/other";
				map.put("personID", personID);
			}
			// The anonymous TypeToken subclass keeps the generic type FlipInfo<Order>, so the
			// response parses into typed rows.
			obj = HttpUtils.requestPost(server, map, new TypeToken<FlipInfo<Order>>() {
			}.getType());
		}
		return obj;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {

	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		if (loader == loader1) {
			// The list is cleared before the result is checked, so a refresh that returns null
			// leaves the list empty.
			if (isRefresh) {
				dataList.clear();
				adapter.notifyDataSetChanged();
			}
			FlipInfo<Order> fpi = (FlipInfo<Order>) result;
			// A null result leaves hasMore and the offset unchanged, and the list too unless refreshing.
			if (fpi != null) {
				hasMore = fpi.hasMore();
				dataList.addAll(fpi.getRows());
				// The whole refresh layout is hidden when no rows are loaded.
				if (dataList.size() > 0)
					pullToRefreshLayout.setVisibility(View.VISIBLE);
				else
					pullToRefreshLayout.setVisibility(View.INVISIBLE);
				adapter.notifyDataSetChanged();
				// The offset grows by limit whatever the row count: with limit 10 it goes 0, 10,
				// 20.
				currentOffset += limit;
				if (dataList.size() > 0)
					list.setVisibility(View.VISIBLE);
				else
					list.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {

	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
		// isRefresh keeps its last value, so it decides whether the header or the footer is
		// closed.
		if (isRefresh)
			this.pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		else
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// A refresh is ignored while a load is still running, and its header is closed at once.
			if (loader1.getStatus() == AsyncTask.Status.FINISHED) {
				isRefresh = true;
				loader1 = new AsyncLoader(DingdanFragment.this);
				loader1.execute();
			} else {
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Loading more needs the previous load finished and hasMore from the last page.
			// Otherwise the footer closes at once.
			if (loader1.getStatus() == AsyncTask.Status.FINISHED && hasMore) {
				isRefresh = false;
				loader1 = new AsyncLoader(DingdanFragment.this);
				loader1.execute();
			} else {
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}

	

}
