/*
 * Lists pay log records page by page in a pull-to-refresh list. initData starts the first load,
 * and pulling down or up makes MyListener start a new AsyncLoader. Its doInBackground posts limit
 * and offset to pay/page off the main thread, and onDataGet merges the returned FlipInfo page into
 * dataList, which CoinRecordAdapter renders. The inherited loader1, isRefresh, currentOffset,
 * limit and hasMore carry the paging state between these callbacks. onDataFinish then closes the
 * indicator that matches the gesture that started the load.
 */
package com.galrevo.duobao.tab5.info.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.entity.MPayLog;
import com.galrevo.duobao.tab5.info.adapter.CoinRecordAdapter;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseFragment;
import com.galrevo.framework.ui.list.PullToRefreshLayout;
import com.galrevo.framework.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoinRecordFragment extends BaseFragment implements
		View.OnClickListener, AsyncLoader.OnLoadListener {
	@ViewInject(R.id.list)
	private ListView list;

	private View view;
	private List<MPayLog> dataList = new ArrayList<MPayLog>();
	private CoinRecordAdapter adapter;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;// 刷新加载UI

	@Override
	public View initView(LayoutInflater inflater) {
		// The root view is cached across calls, so inflation and field injection happen only the
		// first time; dataList is a field too, so rows loaded earlier survive.
		if (view == null) {
			view = inflater.inflate(R.layout.common_list_notitle, null);
			ViewUtils.inject(this, view);
		}
		// A view can have only one parent, so a cached view still attached to an earlier container
		// is detached before it is returned to be added again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// A new adapter is built on each call, but over the same dataList, so rows already loaded
		// show again at once.
		adapter = new CoinRecordAdapter(context, 1, dataList);
		list.setAdapter(adapter);
		pullToRefreshLayout.setOnRefreshListener(new MyListener());
		return view;
	}

	@Override
	public void setListener(View rootView, Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		loader1 = new AsyncLoader<CoinRecordFragment>(this);
		loader1.execute();
	}

	@Override
	public void onDataStart(AsyncLoader loader) {

	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params)
			throws Exception {
		Object result = null;
		// Only the current loader1 triggers a request; a callback for any other loader returns
		// null.
		if (loader == loader1) {
			if (isRefresh) {
				// A refresh restarts paging at the first record; a load-more keeps the offset left
				// by the last successful page.
				currentOffset = 0;
			}
			Map<String, Object> param = new HashMap<String, Object>() {
				{
					put("limit", limit);
					put("offset", currentOffset);
				}
			};
			String url = "pay/page";
			result = HttpUtils.requestPost(url, param,
					new TypeToken<FlipInfo<MPayLog>>() {
					}.getType());
		}
		return result;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {

	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		if (loader == loader1) {
			// The list is cleared before the result is checked, so a refresh whose result is null
			// leaves the list empty.
			if (isRefresh) {
				dataList.clear();
				adapter.notifyDataSetChanged();
			}
			FlipInfo<MPayLog> fpi = (FlipInfo<MPayLog>) result;
			if (fpi != null) {
				hasMore = fpi.hasMore();
				dataList.addAll(fpi.getRows());
				// With no rows, the refresh layout and the list are made INVISIBLE rather than
				// GONE, so they keep their space in the layout.
				if (dataList.size() > 0) {
					pullToRefreshLayout.setVisibility(View.VISIBLE);
				} else {
					pullToRefreshLayout.setVisibility(View.INVISIBLE);
				}
				adapter.notifyDataSetChanged();
				// The offset advances by the page size requested, not by the number of rows
				// received. With limit 10, successive loads send offset 0, 10, 20, and a refresh
				// sends 0 again.
				currentOffset += limit;

				if (dataList.size() > 0) {
					list.setVisibility(View.VISIBLE);
				} else {
					list.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {

	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
		// isRefresh still holds the mode that MyListener set before this load, so the matching
		// indicator is closed.
		if (isRefresh) {
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		} else {
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}

	/**
	 * 刷新加载监听器
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// An AsyncTask can execute only once, so each load needs a new AsyncLoader. A refresh
			// while a load is still running is ignored, and its indicator is closed at once.
			if (loader1.getStatus() == AsyncTask.Status.FINISHED) {
				isRefresh = true;
				loader1 = new AsyncLoader<CoinRecordFragment>(
						CoinRecordFragment.this);
				loader1.execute();
			} else {
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// A load-more runs only when the previous loader has finished and the last page
			// reported more rows; otherwise the indicator is closed without a request.
			if (loader1.getStatus() == AsyncTask.Status.FINISHED && hasMore) {
				isRefresh = false;
				loader1 = new AsyncLoader<CoinRecordFragment>(
						CoinRecordFragment.this);
				loader1.execute();
			} else {
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}

}
