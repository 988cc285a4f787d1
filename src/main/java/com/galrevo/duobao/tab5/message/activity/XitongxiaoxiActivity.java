/*
 * Lists system messages page by page in a pull-to-refresh list and opens a detail screen for a
 * tapped message. initData starts the first request, and MyListener starts each later refresh or
 * load-more through a new AsyncLoader stored in loader1. doInBackground posts limit and offset to
 * setting/systemMessage/page and parses a FlipInfo of SystemMessage rows. onDataGet merges those
 * rows into dataList behind XitongxiaoxiAdapter. The inherited loader1, isRefresh, currentOffset,
 * limit and hasMore tie the gesture callbacks to the loader callbacks.
 */
package com.galrevo.duobao.tab5.message.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvario.api.setting.entity.SystemMessage;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.tab5.message.adapter.XitongxiaoxiAdapter;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.ui.list.PullToRefreshLayout;
import com.galrevo.framework.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XitongxiaoxiActivity extends BaseActivity implements
		AsyncLoader.OnLoadListener {
	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;// 刷新加载UI

	private List<SystemMessage> dataList = new ArrayList<SystemMessage>();
	private XitongxiaoxiAdapter adapter;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.common_list);
		ViewUtils.inject(this);
		setTitleBarBack();
		setTitleBarTitle("系统消息");

		adapter = new XitongxiaoxiAdapter(context, 1, dataList);
		list.setAdapter(adapter);
		pullToRefreshLayout.setOnRefreshListener(new MyListener());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The whole SystemMessage is put into the Intent under systemMessage, so its type
				// must match one of the Serializable or Parcelable putExtra overloads.
				SystemMessage message = (SystemMessage) adapter
						.getItem(position);
				Intent intent = new Intent(XitongxiaoxiActivity.this,
						XitongxiaoxiDetailActivity.class);
				intent.putExtra("systemMessage", message);
				startActivity(intent);
			}
		});
	}

	@Override
	public void setListener() {

	}

	@Override
	public void initData() {
		loader1 = new AsyncLoader<XitongxiaoxiActivity>(context, this);
		loader1.execute();
	}

	@Override
	public void onDataStart(AsyncLoader loader) {

	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params)
			throws Exception {
		Object result = null;
		// Results come only for the live loader1; others get null.
		if (loader == loader1) {
			if (isRefresh) {
				// Resetting on a refresh restarts at the first message; a load-more keeps the
				// offset that the previous page advanced.
				currentOffset = 0;
			}
			Map<String, Object> param = new HashMap<String, Object>() {
				{
					put("limit", limit);
					put("offset", currentOffset);
				}
			};
			String url = "setting/systemMessage/page";
			result = HttpUtils
					.requestPost(
							url,
							param,
							new TypeToken<FlipInfo<SystemMessage>>() {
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
				// The list is emptied before the result is checked, but the adapter is notified
				// only when a page arrives.
				dataList.clear();
			}
			FlipInfo<SystemMessage> fpi = (FlipInfo<SystemMessage>) result;
			if (fpi != null) {
				// hasMore records whether the server has more messages, and MyListener.onLoadMore
				// reads it before starting another page.
				hasMore = fpi.hasMore();
				dataList.addAll(fpi.getRows());
				adapter.notifyDataSetChanged();
				// The step is limit, not the rows received. With limit 15 the offsets go 0, 15,
				// 30, and a refresh returns to 0.
				currentOffset += limit;

			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {

	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
		// MyListener sets isRefresh before starting each load, so this closes the indicator for
		// the gesture that began it.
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
			// A finished AsyncTask cannot run again, so a new loader is created. A refresh during
			// a running load is ignored, and its indicator is closed here.
			if (loader1.getStatus() == AsyncTask.Status.FINISHED) {
				isRefresh = true;
				loader1 = new AsyncLoader<XitongxiaoxiActivity>(
						XitongxiaoxiActivity.this);
				loader1.execute();
			} else {
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// A load-more needs a finished loader and hasMore; otherwise the spinner is closed at
			// once and nothing is sent.
			if (loader1.getStatus() == AsyncTask.Status.FINISHED && hasMore) {
				isRefresh = false;
				loader1 = new AsyncLoader<XitongxiaoxiActivity>(
						XitongxiaoxiActivity.this);
				loader1.execute();
			} else {
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}
}
