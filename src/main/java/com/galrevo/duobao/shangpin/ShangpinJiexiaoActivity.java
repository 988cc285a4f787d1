/*
 * Shows a paged, pull-to-refresh list of item terms fetched from "term/item/waitOpenList" for the
 * city code passed in the launching intent. initData starts the first load, and the refresh
 * listener starts either a fresh load or a next-page load. The inherited isRefresh flag is set
 * before each execute and tells doInBackground, onDataGet and onDataFinish which kind of load is
 * running. Tapping a row opens ShangpinDetailActivity with that row's itemTermID.
 */
package com.galrevo.duobao.shangpin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.shangpin.adapter.ShangpinJiexiaoAdapter;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.ui.list.PullToRefreshLayout;
import com.galrevo.framework.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最新揭晓
 */
public class ShangpinJiexiaoActivity extends BaseActivity implements View.OnClickListener, AsyncLoader.OnLoadListener {
	
	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;
	
	private ShangpinJiexiaoAdapter adapter;
	/**
	 * The adapter is built on this same list instance, so rows are added and cleared in place and
	 * then announced with notifyDataSetChanged, never replaced.
	 */
	private List<MItemTerm> dataList = new ArrayList<MItemTerm>();
	private String cityCode;

	@Override
	public void initView(Bundle savedInstanceState) {
		
		setContentView(R.layout.common_list_with_split);
		
		ViewUtils.inject(this);
		
		setTitleBarBack();
		setTitleBarTitle("最新揭晓");
		adapter = new ShangpinJiexiaoAdapter(context, 1, dataList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ShangpinDetailActivity.class);
				intent.putExtra("itemTermID", adapter.getItem(position).getItemTermID());
				startActivity(intent);
			}
		});
		
		pullToRefreshLayout.setOnRefreshListener(new MyListener());
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void initData() {
		cityCode = getIntent().getStringExtra("cityCode");
		loader1 = new AsyncLoader<>(this);
		loader1.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tells the adapter to cancel its timers once the screen is destroyed.
		adapter.cancelTimers();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	public class MyListener implements PullToRefreshLayout.OnRefreshListener{
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// A new loader is created for each request and only once the previous one has
			// finished. Otherwise the spinner is closed at once so the pull gesture does not hang
			// while a load is still running.
			if (loader1.getStatus()==AsyncTask.Status.FINISHED){
				isRefresh = true;
				loader1 = new AsyncLoader<>(ShangpinJiexiaoActivity.this);
				loader1.execute();
			} else {
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Loads the next page only when the last response reported more rows. If it reported
			// none, the load-more indicator is simply closed.
			if (loader1.getStatus() == AsyncTask.Status.FINISHED && hasMore) {
				isRefresh = false;
				loader1 = new AsyncLoader<>(ShangpinJiexiaoActivity.this);
				loader1.execute();
			} else {
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}

	@Override
	public void onDataStart(AsyncLoader loader) {
		
	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params) throws Exception {
		Object o = null;
		if (loader==loader1){
			// A refresh always restarts from the first page.
			if (isRefresh)
				currentOffset = 0;

            // This anonymous HashMap subclass fills itself in an instance initializer and keeps a
            // reference to the enclosing activity.
            Map<String, Object> param = new HashMap<String, Object>() {
                {
                    put("limit", limit);
                    put("offset", currentOffset);
                    put("cityCode", cityCode);
                }
            };

			// Any exception thrown here propagates to the loader instead of returning null.
			o = HttpUtils.requestPost("term/item/waitOpenList", param, new TypeToken<FlipInfo<MItemTerm>>() {}.getType());
		}
			
		return o;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {
		
	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		if (loader==loader1){
			// The old rows are cleared only when the new response arrives, so they stay visible
			// while the request runs.
			if (isRefresh)
				dataList.clear();
			
			FlipInfo<MItemTerm> fpi = (FlipInfo<MItemTerm>) result;
			// A null result leaves the rows, hasMore and the offset unchanged, so the next
			// load-more asks for the same page again.
			if(fpi != null){
				hasMore = fpi.hasMore();
				dataList.addAll(fpi.getRows());
				adapter.notifyDataSetChanged();
				// The offset advances by the page size, not by the number of rows received. With
				// limit 10, the first page moves the offset from 0 to 10, and the next load-more
				// sends offset 10.
				currentOffset += limit;
			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {
		
	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
		// Closes whichever indicator matches the load type. It always reports SUCCEED, whether or
		// not data arrived.
		if (isRefresh){
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}else{
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}

}
