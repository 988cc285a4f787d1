/*
 * Shows the user's points-exchange log as a paged list with pull-to-refresh and load-more.
 * initData starts the first load. doInBackground posts limit and offset to
 * "user/jifen/exchangeLog" and gets back a FlipInfo page. onDataGet appends that page's rows to
 * dataList, the list the adapter shows, and moves currentOffset forward. The pull handlers either
 * restart from offset zero (isRefresh true) or fetch the next page, and onDataFinish closes
 * whichever indicator isRefresh selects.
 */
package com.galrevo.duobao.tab5.score.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.entity.MExchangeLog;
import com.galrevo.duobao.tab5.score.adapter.ScoreRecordAdapter;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.ui.list.PullToRefreshLayout;
import com.galrevo.framework.util.HttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreRecordActivity extends BaseActivity implements View.OnClickListener,AsyncLoader.OnLoadListener {  
	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;
	private ScoreRecordAdapter adapter;	
	/**
	 * The adapter holds this same list object, so rows must be changed in place and followed by
	 * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
	 */
	private List<MExchangeLog> dataList = new ArrayList<MExchangeLog>();
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_score_record);
		ViewUtils.inject(this);
		setTitleBarBack();
		setTitleBarTitle("兑换记录");
		// The resource id 1 is not used when rows are drawn, because ScoreRecordAdapter.getView
		// inflates its own row layout.
		adapter = new ScoreRecordAdapter(context, 1, dataList);
		list.setAdapter(adapter);
		
		pullToRefreshLayout.setOnRefreshListener(new MyListener());
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
		loader1 = new AsyncLoader<ScoreRecordActivity>(context, this);
		loader1.execute();
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDataStart(AsyncLoader loader) {
	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params) throws Exception {
		Object result = null;
		// Only loader1 is answered; any other loader gets null back.
		if(loader==loader1){
			// A refresh starts again from the first page, while a load-more keeps the offset that
			// the previous onDataGet advanced.
			if(isRefresh)currentOffset=0;
			// The anonymous TypeToken subclass keeps the generic argument, so Gson can parse the
			// reply as FlipInfo<MExchangeLog> and not as a raw FlipInfo.
			Type type = new TypeToken<FlipInfo<MExchangeLog>>(){}.getType();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("limit", limit);
			param.put("offset", currentOffset);
			result = HttpUtils.requestPost("user/jifen/exchangeLog", param, type);
		}
		return result;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {
	}

	@Override
	public void onDataGet(AsyncLoader loader, Object obj) {
		if(loader==loader1){
			// On a refresh the old rows are dropped before the result is checked, so a null result
			// leaves the list empty.
			if(isRefresh){dataList.clear();adapter.notifyDataSetChanged();}
			@SuppressWarnings("unchecked")
			FlipInfo<MExchangeLog> fpi=(FlipInfo<MExchangeLog>)obj;
			if(fpi!=null){
				hasMore=fpi.hasMore();
				dataList.addAll(fpi.getRows());
				// With no rows at all, the whole refresh layout is hidden; INVISIBLE still keeps
				// its space in the layout.
				if(dataList.size()>0)pullToRefreshLayout.setVisibility(View.VISIBLE);
				else pullToRefreshLayout.setVisibility(View.INVISIBLE);
				adapter.notifyDataSetChanged();
				// The offset moves by limit, not by the number of rows received: with limit 10,
				// the first page leaves it at 10, the next load-more asks for offset 10 and then
				// leaves it at 20.
				currentOffset += limit;
			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {
	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
		// SUCCEED is reported even after onDataFail, so the indicator always closes whatever the
		// outcome.
		if(isRefresh)pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		else pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);	
	}
	
	
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// A pull while a load is running starts no new load, and its indicator is closed at once.
			if(loader1.getStatus() == AsyncTask.Status.FINISHED){
				isRefresh=true;
				loader1 = new AsyncLoader<ScoreRecordActivity>(ScoreRecordActivity.this);
				loader1.execute();
			}
			else pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Load-more starts only when the last load has ended and the server reported further
			// rows; otherwise the indicator is closed at once.
			if(loader1.getStatus() == AsyncTask.Status.FINISHED && hasMore){
				isRefresh=false;
				loader1 = new AsyncLoader<ScoreRecordActivity>(ScoreRecordActivity.this);
				loader1.execute();
			}
			else pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}

	
}
