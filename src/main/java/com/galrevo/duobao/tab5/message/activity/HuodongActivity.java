/*
 * Shows a list of MActivitySetting entries fetched in a single request, with no paging or
 * pull-to-refresh. initData starts loader1. doInBackground posts to setting/activity with no
 * parameters and parses a List of MActivitySetting, and onDataGet appends that list to dataList
 * behind HuodongAdapter. Tapping a row opens ImageActivity, passing a title and the row's
 * description images.
 */
package com.galrevo.duobao.tab5.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.ImageActivity;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.MActivitySetting;
import com.galrevo.duobao.tab5.message.adapter.HuodongAdapter;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class HuodongActivity extends BaseActivity implements AsyncLoader.OnLoadListener {
	@ViewInject(R.id.list)
	private ListView list;

	private List<MActivitySetting> dataList = new ArrayList<MActivitySetting>();
	private HuodongAdapter adapter;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.common_list_nomore);
		ViewUtils.inject(this);
		setTitleBarBack();
		setTitleBarTitle("零钱活动");

		adapter = new HuodongAdapter(context, 1, dataList);
		list.setAdapter(adapter);
		// getItem returns the tapped row, cast to MActivitySetting; its getDescriptionImages value
		// is passed on unchanged as the images extra.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MActivitySetting activitySetting = (MActivitySetting) adapter
						.getItem(position);

				Intent intent = new Intent(context, ImageActivity.class);
				intent.putExtra("title", "活动详情");
				intent.putExtra("images",
						activitySetting.getDescriptionImages());
				startActivity(intent);
			}
		});
	}

	@Override
	public void setListener() {

	}

	@Override
	public void initData() {
		loader1 = new AsyncLoader<HuodongActivity>(context, this);
		loader1.execute();
	}

	@Override
	public void onDataStart(AsyncLoader loader) {

	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params)
			throws Exception {
		Object result = null;
		// Only loader1 is answered; the request has no parameter map and expects a bare list
		// rather than a FlipInfo page.
		if (loader == loader1) {
			String url = "setting/activity";
			result = HttpUtils.requestPost(url,
					new TypeToken<List<MActivitySetting>>() {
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
			List<MActivitySetting> l = (List<MActivitySetting>) result;
			// A null result adds nothing. Rows are appended to whatever dataList holds, and the
			// only load is the one started in initData.
			if (l != null) {
				dataList.addAll(l);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {

	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
	}
}
