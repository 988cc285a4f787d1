/*
 * Lists delivery records page by page in a pull-to-refresh list and opens tracking details for a
 * tapped delivery. initData starts the first load, and MyListener starts later ones by replacing
 * loader1 with a new AsyncLoader. doInBackground posts limit and offset to dev/page and parses a
 * FlipInfo of Delivery rows, and onDataGet merges them into dataList behind WuliuAdapter. The
 * inherited loader1, isRefresh, currentOffset, limit and hasMore carry the paging state;
 * onDataFinish closes the indicator for the gesture that started the load.
 */
package com.galrevo.duobao.tab5.message.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvario.api.item.entity.Delivery;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.tab5.message.adapter.WuliuAdapter;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.ui.list.PullToRefreshLayout;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.webview.WebviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WuliuActivity extends BaseActivity implements AsyncLoader.OnLoadListener {
	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;// 刷新加载UI

	private List<Delivery> dataList = new ArrayList<Delivery>();
	private WuliuAdapter adapter;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.common_list);
		ViewUtils.inject(this);
		setTitleBarBack();
		setTitleBarTitle("物流消息");

		adapter = new WuliuAdapter(context, 1, dataList);
		list.setAdapter(adapter);
		pullToRefreshLayout.setOnRefreshListener(new MyListener());
		// The tapped Delivery's code is appended to a fixed tracking page address, and
		// WebviewActivity is opened with that url and a title.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Delivery delivery = (Delivery) adapter.getItem(position);

				Intent inetnt = new Intent(WuliuActivity.this,
						WebviewActivity.class);
				inetnt.putExtra("url",
						"http://m.kuaidi100.com/result.jsp?nu="
								+ delivery.getDeliveryCode());
				inetnt.putExtra("title", "物流详情");
				startActivity(inetnt);
			}
		});
	}

	@Override
	public void setListener() {

	}

	@Override
	public void initData() {
		loader1 = new AsyncLoader<WuliuActivity>(context, this);
		loader1.execute();
	}

	@Override
	public void onDataStart(AsyncLoader loader) {

	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params)
			throws Exception {
		Object result = null;
		// Only the current loader1 gets a request; any other loader receives null.
		if (loader == loader1) {
			if (isRefresh) {
				// A refresh asks for the first page again; a load-more sends the offset left by
				// the last successful page.
				currentOffset = 0;
			}
			Map<String, Object> param = new HashMap<String, Object>() {
				{
					put("limit", limit);
					put("offset", currentOffset);
				}
			};
			String url = "dev/page";
			result = HttpUtils.requestPost(url, param,
					new TypeToken<FlipInfo<Delivery>>() {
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
			if (isRefresh) {
				// Old rows are cleared before the result is checked, but the adapter is told only
				// when a page arrives.
				dataList.clear();
			}
			FlipInfo<Delivery> fpi = (FlipInfo<Delivery>) result;
			if (fpi != null) {
				// hasMore comes from the page just received and gates the next load-more in
				// MyListener.
				hasMore = fpi.hasMore();
				dataList.addAll(fpi.getRows());
				adapter.notifyDataSetChanged();
				// The offset moves by limit, not by rows received: with limit 10 the requests send
				// 0, 10, 20, and a refresh sends 0.
				currentOffset += limit;

			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {

	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
		// isRefresh was set by MyListener before this load began, so it selects which indicator to
		// close.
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
			// An AsyncTask executes only once, so a fresh loader is needed. Refresh is ignored
			// while a load is running, and its indicator is closed here.
			if (loader1.getStatus() == AsyncTask.Status.FINISHED) {
				isRefresh = true;
				loader1 = new AsyncLoader<WuliuActivity>(WuliuActivity.this);
				loader1.execute();
			} else {
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Load-more starts only after the previous loader has finished and while the last page
			// reported more rows; otherwise the spinner is closed without a request.
			if (loader1.getStatus() == AsyncTask.Status.FINISHED && hasMore) {
				isRefresh = false;
				loader1 = new AsyncLoader<WuliuActivity>(WuliuActivity.this);
				loader1.execute();
			} else {
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}
}
