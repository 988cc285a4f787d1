/*
 * Shows order return records page by page in a pull-to-refresh list. The first page is requested
 * in initData, and later pages or a full reload are requested by MyListener, which replaces
 * loader1 with a new AsyncLoader. doInBackground posts limit and offset to order/return and parses
 * a FlipInfo of ReturnDuobaobi rows; onDataGet appends those rows to dataList behind
 * CoinReturnAdapter. The inherited loader1, isRefresh, currentOffset, limit and hasMore carry the
 * paging state between the gesture callbacks and the loader callbacks.
 */
package com.galrevo.duobao.tab5.info.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selvario.api.money.entity.ReturnDuobaobi;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.tab5.info.adapter.CoinReturnAdapter;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseFragment;
import com.galrevo.framework.ui.list.PullToRefreshLayout;
import com.galrevo.framework.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoinReturnFragment extends BaseFragment implements
		View.OnClickListener, AsyncLoader.OnLoadListener {
	@ViewInject(R.id.list)
	private ListView list;

	private View view;
	private List<ReturnDuobaobi> dataList = new ArrayList<ReturnDuobaobi>();
	private CoinReturnAdapter adapter;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;// 刷新加载UI

	@Override
	public View initView(LayoutInflater inflater) {
		// Inflating and injecting only once keeps the same injected list and refresh layout, and
		// the same dataList, each time the fragment's view is rebuilt.
		if (view == null) {
			view = inflater.inflate(R.layout.common_list_notitle, null);
			ViewUtils.inject(this, view);
		}
		// A cached view may still sit in the container it was last added to; since a view allows
		// only one parent, it is removed from there first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// The adapter is recreated on each call but wraps the same dataList, so earlier pages
		// remain visible.
		adapter = new CoinReturnAdapter(context, 1, dataList);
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
		loader1 = new AsyncLoader<CoinReturnFragment>(this);
		loader1.execute();
	}

	@Override
	public void onDataStart(AsyncLoader loader) {

	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params)
			throws Exception {
		Object result = null;
		// Results are produced only for the live loader1; other loaders get null.
		if (loader == loader1) {
			if (isRefresh) {
				// Resetting here, inside the background step, means a refresh always asks for
				// offset 0, while a load-more sends the offset left by the last successful page.
				currentOffset = 0;
			}
			Map<String, Object> param = new HashMap<String, Object>() {
				{
					put("limit", limit);
					put("offset", currentOffset);
				}
			};
			String url = "order/return";
			result = HttpUtils.requestPost(url,
					param, new TypeToken<FlipInfo<ReturnDuobaobi>>() {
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
			// On a refresh the old rows are dropped before the response is checked, so a null
			// response leaves an empty list.
			if (isRefresh) {
				dataList.clear();
				adapter.notifyDataSetChanged();
			}
			FlipInfo<ReturnDuobaobi> fpi = (FlipInfo<ReturnDuobaobi>) result;
			if (fpi != null) {
				hasMore = fpi.hasMore();
				dataList.addAll(fpi.getRows());
				// When no rows are held, the refresh layout and the list become INVISIBLE, keeping
				// their layout space.
				if (dataList.size() > 0) {
					pullToRefreshLayout.setVisibility(View.VISIBLE);
				} else {
					pullToRefreshLayout.setVisibility(View.INVISIBLE);
				}
				adapter.notifyDataSetChanged();
				// The step is limit, not the row count. For example, with limit 20 the offsets
				// sent are 0, 20, 40, and a refresh goes back to 0.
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
		// The indicator closed follows the isRefresh value set before this load started.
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
			// A finished AsyncTask cannot be re-executed, so a new loader is made. A refresh is
			// skipped while one is running, and its indicator is closed at once.
			if (loader1.getStatus() == AsyncTask.Status.FINISHED) {
				isRefresh = true;
				loader1 = new AsyncLoader<CoinReturnFragment>(
						CoinReturnFragment.this);
				loader1.execute();
			} else {
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// A load-more needs a finished loader and hasMore from the last page; otherwise the
			// spinner is closed and nothing is requested.
			if (loader1.getStatus() == AsyncTask.Status.FINISHED && hasMore) {
				isRefresh = false;
				loader1 = new AsyncLoader<CoinReturnFragment>(
						CoinReturnFragment.this);
				loader1.execute();
			} else {
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}

}
