/*
 * Shows a paged list of win records. doInBackground posts limit and currentOffset to "reward/my",
 * or to "reward/other" with personID when that extra is non-empty, and parses a FlipInfo page.
 * onDataGet appends the rows, records hasMore and advances the offset. MyListener handles
 * pull-to-refresh and load-more by setting isRefresh and replacing loader1 with a fresh loader.
 * doInBackground, onDataGet and onDataFinish all read that flag, to restart at offset 0, to clear
 * the list and to close the matching indicator.
 */
package com.galrevo.duobao.zhongjiang;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.shangpin.ShangpinDetailActivity;
import com.galrevo.duobao.zhongjiang.adapter.ZhongJiangRecordAdapter;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.ui.list.PullToRefreshLayout;
import com.galrevo.framework.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhongJiangRecordActivity extends BaseActivity implements AsyncLoader.OnLoadListener {
	
	@ViewInject(R.id.refresh_view) private PullToRefreshLayout pullToRefreshLayout;
	@ViewInject(R.id.list) private ListView list;
	
	private ZhongJiangRecordAdapter adapter;
	private List<MItemTerm> dataList = new ArrayList<MItemTerm>();
	private String personID;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shaidan_zhongjiang_record);
		ViewUtils.inject(this);
		setTitleBarTitle("中奖纪录");
		setTitleBarBack();
		
		personID = getIntent().getStringExtra("personID");
		
		// The adapter wraps dataList itself, so changing the list and then calling
		// notifyDataSetChanged updates the rows.
		adapter = new ZhongJiangRecordAdapter(context, 1, dataList);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, ShangpinDetailActivity.class);
				// Opens the product detail for the tapped term's itemTermID.
				intent.putExtra("itemTermID",adapter.getItem(position).getItemTermID());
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
		loader1 = new AsyncLoader<FlipInfo<MItemTerm>>(context, this);
		loader1.execute();
	}

	@Override
	public void onDataStart(AsyncLoader loader) {
	}

	@SuppressWarnings("serial")
	@Override
	public Object doInBackground(AsyncLoader loader, Object... params)
			throws Exception {
		FlipInfo<MItemTerm> entity = null;
		if(loader == loader1){
			// The reset happens before the parameters are built, so a refresh always asks for the
			// first page.
			if(isRefresh)
				currentOffset = 0;
			// The values are read when the map is built, on the background thread.
			Map<String, Object> param = new HashMap<String, Object>(){{
				put("limit", limit);
				put("offset", currentOffset);
			}};
			String url = "reward/my";
			if(!TextUtils.isEmpty(personID)) {
				param.put("personID", personID); 
				url = "reward/other";
			}
			// The TypeToken keeps the generic FlipInfo<MItemTerm> type so the rows parse as
			// MItemTerm.
			entity = HttpUtils.requestPost(url, param, new TypeToken<FlipInfo<MItemTerm>>(){}.getType());
		}
		return entity;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {
		
	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		if(loader == loader1){
			// The list is cleared only once a response arrives, so old rows stay visible while
			// refreshing. A null result on refresh still empties it, and the adapter is told.
			if(isRefresh){
				dataList.clear();
				adapter.notifyDataSetChanged();
			}
			FlipInfo<MItemTerm> flipInfo = (FlipInfo<MItemTerm>) result;
			if(flipInfo!=null){
				// hasMore from this page gates the next load-more in MyListener.
				hasMore = flipInfo.hasMore();
				dataList.addAll(flipInfo.getRows());
				// The list layout is made INVISIBLE, keeping its space, when there are no rows at
				// all.
				if(dataList.size()>0){
					pullToRefreshLayout.setVisibility(View.VISIBLE);
				}else{
					pullToRefreshLayout.setVisibility(View.INVISIBLE);
				}
				adapter.notifyDataSetChanged();
				// With limit 10, the first load asks for offset 0 and leaves currentOffset at 10,
				// so the next load-more asks for offset 10. A null result does not advance it, so
				// the same page is asked for again.
				currentOffset = currentOffset + limit;
			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {
	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
		// The flag picks which indicator to close, and both report SUCCEED whatever the outcome.
		if(isRefresh)
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		else
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
	}
	
	public class MyListener implements PullToRefreshLayout.OnRefreshListener{

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// A pull while a load is still running is ignored and its header closed at once, so two
			// loaders never write dataList at once. AsyncTask runs only once, hence the new instance.
			if(loader1.getStatus() == AsyncTask.Status.FINISHED){
				isRefresh = true;
				loader1 = new AsyncLoader<FlipInfo<MItemTerm>>(ZhongJiangRecordActivity.this);
				loader1.execute();
			}else{
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Load-more also needs hasMore from the last page; otherwise the footer closes at
			// once.
			if(loader1.getStatus() == AsyncTask.Status.FINISHED && hasMore){
				isRefresh = false;
				loader1 = new AsyncLoader<FlipInfo<MItemTerm>>(ZhongJiangRecordActivity.this);
				loader1.execute();
			}else{
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
		
	}

}
