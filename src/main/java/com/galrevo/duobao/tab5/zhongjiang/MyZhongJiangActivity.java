/*
 * Shows the user's winning records as a paged list with pull-to-refresh and load-more, using the
 * same load cycle as the exchange log. doInBackground posts limit and offset to "reward/my" for a
 * FlipInfo<MItemTerm>, and onDataGet appends the rows and advances the offset. Tapping a row opens
 * ShangpinDetailActivity for that term. The adapter's address button starts AddressActivity for
 * request code 1 on this activity; on RESULT_OK the list reloads from the start and a second
 * confirmation (code 2) is shown, which on RESULT_OK opens a web address through ACTION_VIEW.
 */
package com.galrevo.duobao.tab5.zhongjiang;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.shangpin.ShangpinDetailActivity;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.ui.list.PullToRefreshLayout;
import com.galrevo.framework.util.HttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyZhongJiangActivity extends BaseActivity implements AsyncLoader.OnLoadListener {
	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;
	private MyZhongJiangAdapter adapter;
	private List<MItemTerm> dataList = new ArrayList<MItemTerm>();

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shaidan_zhongjiang_record);
		ViewUtils.inject(this);
		setTitleBarTitle("中奖纪录");
		setTitleBarBack();
		adapter = new MyZhongJiangAdapter(context, 1, dataList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(context,ShangpinDetailActivity.class);
				// The list has no header rows, so the click position indexes the adapter directly.
				i.putExtra("itemTermID", adapter.getItem(position).getItemTermID() );
				startActivity(i);
			}

		});

		pullToRefreshLayout.setOnRefreshListener(new MyListener());
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
		loader1 = new AsyncLoader<MyZhongJiangActivity>(context, this);
		loader1.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_go:
			// The main activity switches to its main page before finishAll closes the screens, so
			// the user lands there and not on an empty stack.
			MyApplication.getMainActivity().gotoMainPage();
			finishAll();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// Setting isRefresh makes doInBackground reset the offset and onDataGet clear the
				// old rows, so the term whose address was just confirmed shows its new state.
				isRefresh = true;
				loader1 = new AsyncLoader<MyZhongJiangActivity>(context, this);
				loader1.execute();
				// Request code 2 is handled in the branch below.
				showConfirm("确认成功，马上为您发货！给同城夺宝评评分，让更多的人认识零钱君", 2);
			}
		}else if(requestCode ==2 ){
			if (resultCode == RESULT_OK ) {
				Uri uri = Uri.parse("http://dwz.cn/36MWJ8");
			    // ACTION_VIEW on an http Uri hands the address to whatever app handles web links,
			    // usually a browser.
			    Intent it = new Intent(Intent.ACTION_VIEW, uri);
			    startActivity(it); 
			}
		}
	}

	@Override
	public void onDataStart(AsyncLoader loader) {
	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params) throws Exception {
		Object result = null;
		if (loader == loader1) {
			if (isRefresh)
				currentOffset = 0;
			// The double-brace initializer reads limit and currentOffset when it runs, which is
			// after the offset reset above, so a refresh sends offset 0.
			Map<String, Object> params1 = new HashMap<String, Object>() {
				{
					put("limit", limit);
					put("offset", currentOffset);
				}
			};							
			Type type = new TypeToken<FlipInfo<MItemTerm>>() {}.getType();
			result = HttpUtils.requestPost("reward/my", params1, type);
		}				
		return result;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {
	}

	@Override
	public void onDataGet(AsyncLoader loader, Object obj) {
		if (loader == loader1) {
			// The rows are cleared before the result is checked, so on a refresh a null result
			// leaves dataList empty.
			if (isRefresh)
				dataList.clear();
			@SuppressWarnings("unchecked")
			FlipInfo<MItemTerm> fpi = (FlipInfo<MItemTerm>) obj;
			if (fpi != null) {
				hasMore = fpi.hasMore();
				dataList.addAll(fpi.getRows());
				if (dataList.size() > 0)
					pullToRefreshLayout.setVisibility(View.VISIBLE);
				else
					pullToRefreshLayout.setVisibility(View.INVISIBLE);
				adapter.notifyDataSetChanged();
				// With limit 10, a refresh leaves the offset at 10 after its first page, and each
				// later load-more adds another 10, whatever the number of rows returned.
				currentOffset += limit;
			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {	
	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
		// SUCCEED is reported even when onDataFail ran, so the indicator always closes.
		if (isRefresh)pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		else pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
	}
	
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// A refresh while a load is still running is ignored, and its indicator is closed.
			if(loader1.getStatus() == AsyncTask.Status.FINISHED){
				isRefresh=true;
				loader1 = new AsyncLoader<MyZhongJiangActivity>(MyZhongJiangActivity.this);
				loader1.execute();
			}
			else pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// The next page is fetched only when no load is running and the last page reported
			// more rows; otherwise the indicator closes at once.
			if(loader1.getStatus() == AsyncTask.Status.FINISHED && hasMore){
				isRefresh=false;
				loader1 = new AsyncLoader<MyZhongJiangActivity>(MyZhongJiangActivity.this);
				loader1.execute();
			}
			else pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}

}
