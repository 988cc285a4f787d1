/*
 * Shows a paged list of order-show entries from the "show/page" request, with pull-down refresh
 * and pull-up load-more. Every load goes through loader1: initData, the refresh listener and a
 * data-change event of type 120 each start a new AsyncLoader, doInBackground posts limit and
 * offset, and onDataGet appends the returned page to dataList. The shared isRefresh flag decides
 * whether the offset resets to 0 and the list is cleared first, and which indicator onDataFinish
 * closes. Tapping a row opens the detail screen with that entry as the "orderShow" extra.
 */
package com.galrevo.duobao.tab3;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MainActivity;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.entity.MOrderShow;
import com.galrevo.duobao.shaidan.ShaidanDetailActivity;
import com.galrevo.duobao.shaidan.adapter.ShaidanAdapter;
import com.galrevo.duobao.zhongjiang.ZhongJiangRecordActivity;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseFragment;
import com.galrevo.framework.ui.list.PullToRefreshLayout;
import com.galrevo.framework.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tab3Fragment extends BaseFragment implements View.OnClickListener,
		AsyncLoader.OnLoadListener {

	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;

	private ShaidanAdapter adapter;
	private List<MOrderShow> dataList = new ArrayList<MOrderShow>();
	/**
	 * Kept so onDestroy can unregister the same listener instance that initView registered.
	 */
	private MyApplication.DataChangeListener dataChangeListener;

	@Override
	public View initView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.activity_shaidan, null);
		ViewUtils.inject(this, rootView);

		// The adapter is built over dataList itself, so clearing or appending to dataList followed
		// by notifyDataSetChanged is how the rows change.
		adapter = new ShaidanAdapter(context, 1, dataList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MOrderShow show = adapter.getItem(position);
				Intent intent = new Intent(context,
						ShaidanDetailActivity.class);
				intent.putExtra("orderShow", show);
				startActivity(intent);
			}
		});

		pullToRefreshLayout.setOnRefreshListener(new MyListener());
		MyApplication.getInstance().registerDataChangeListener(
				dataChangeListener = new MyApplication.DataChangeListener() {

					@Override
					public void dataChanged(int dataChangeType, Object data) {
						// Only event type 120 triggers a reload, always from the first page; other
						// types are ignored.
						if (dataChangeType == 120) {
							isRefresh = true;
							loader1 = new AsyncLoader<Object>(Tab3Fragment.this);
							loader1.execute();
						}
					}
				});

		return rootView;
	}

	@Override
	public void setListener(View rootView, Bundle savedInstanceState) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the application-wide listener so later events no longer start loads for this
		// destroyed fragment.
		MyApplication.getInstance().unregisterDataChangeListener(dataChangeListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_go:
			((MainActivity) getActivity()).gotoMainPage();
			break;
		case R.id.btn_right:
			Intent intent = new Intent(context, ZhongJiangRecordActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData(Bundle savedInstanceState) {
		setTitleBarTitle("晒单");
		setTitleBarRightImage(R.drawable.icon_money_add);
		((TextView) findViewById(R.id.txt_right)).setText("中奖记录");

		// First load; isRefresh is not set here, so its current value decides whether the offset
		// is reset.
		loader1 = new AsyncLoader<Object>(this);
		loader1.execute();
	}

	@Override
	public void onDataStart(AsyncLoader loader) {

	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params)
			throws Exception {
		Object o = null;
		// Only loader1 sends a request; any other loader gets null back.
		if (loader == loader1) {
			if (isRefresh) {
				// A refresh restarts at offset 0; a load-more keeps the offset that onDataGet
				// advanced after the previous page.
				currentOffset = 0;
			}
			Map<String, Object> param = new HashMap<String, Object>() {
				{
					put("limit", limit);
					put("offset", currentOffset);
				}
			};
			String url = "show/page";
			// The TypeToken keeps the generic type FlipInfo<MOrderShow>, so the response is parsed
			// into a page of order shows.
			o = HttpUtils.requestPost(url, param,
					new TypeToken<FlipInfo<MOrderShow>>() {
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
			if (isRefresh) {
				// Clearing before appending makes a refresh replace the rows rather than add to
				// them.
				dataList.clear();
				adapter.notifyDataSetChanged();
			}
			FlipInfo<MOrderShow> fpi = (FlipInfo<MOrderShow>) result;
			// A null result leaves hasMore and the offset unchanged (a refresh has emptied the list).
			if (fpi != null) {
				hasMore = fpi.hasMore();
				dataList.addAll(fpi.getRows());

				if(dataList.size() > 0){
					pullToRefreshLayout.setVisibility(View.VISIBLE);
				} else {
					pullToRefreshLayout.setVisibility(View.INVISIBLE);
				}

				adapter.notifyDataSetChanged();

				// The offset grows by limit for each page received; with limit 10, after a refresh
				// and two pages the next load-more asks for offset 20.
				currentOffset += limit;
				
				if(dataList.size() > 0){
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
		// Runs for every load, including those started by the data-change event, and closes the
		// indicator matching the kind of load.
		if (isRefresh) {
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
				loader1 = new AsyncLoader<Object>(Tab3Fragment.this);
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
				loader1 = new AsyncLoader<Object>(Tab3Fragment.this);
				loader1.execute();
			} else {
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}
}
