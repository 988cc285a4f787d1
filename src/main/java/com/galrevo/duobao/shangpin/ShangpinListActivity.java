/*
 * Shows a grid of item terms whose IDs arrive as a serializable list in the launching intent. A
 * single request to "term/list" fetches them, with no paging or refresh. initData passes the ID
 * list into the loader, doInBackground reads it back as params[0], and onDataGet appends the
 * parsed rows to the adapter's list. Tapping a cell opens ShangpinDetailActivity with that term's
 * itemTermID.
 */
package com.galrevo.duobao.shangpin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.shangpin.adapter.ShangpinAdapter;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表
 */
public class ShangpinListActivity extends BaseActivity implements View.OnClickListener, AsyncLoader.OnLoadListener {
	
	@ViewInject(R.id.grid)
	private GridView grid;
	
	private ShangpinAdapter adapter;
	/**
	 * This list is shared with the adapter and is only ever appended to, since this screen loads
	 * just once.
	 */
	private List<MItemTerm> dataList = new ArrayList<MItemTerm>();

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.shangpin_grid);
		
		ViewUtils.inject(this);
		
		setTitleBarBack();
		setTitleBarTitle("活动详情");
		
		adapter = new ShangpinAdapter(context, 1, dataList);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ShangpinDetailActivity.class);
				intent.putExtra("itemTermID", adapter.getItem(position).getItemTermID());
				startActivity(intent);
			}
		});
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void initData() {
		// This is null if the intent carries no "itemTermIDs" extra, and that null is forwarded
		// unchanged into the request.
		List<String> itemTermIDs = (List<String>) getIntent().getSerializableExtra("itemTermIDs");
		
		loader1 = new AsyncLoader<>(context, this);
		// This loader is built with the context as well, unlike the list screens, and the ID list
		// becomes the first execute parameter.
		loader1.execute(itemTermIDs);
	}

	@Override
	public void onClick(View v) {
		// The intent is started only if some case sets it. Right now the switch has no cases, so
		// no click starts anything.
		Intent intent = null;
		switch (v.getId()) {
		}
		
		if(intent != null){
			startActivity(intent);
		}
	}

	@Override
	public void onDataStart(AsyncLoader loader) {
		
	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params) throws Exception {
		Object o = null;
		if (loader==loader1){
            Map<String, Object> param = new HashMap<String, Object>() {
                {
                    // params[0] is the list handed to execute in initData, sent as-is under
                    // "itemTermIDs".
                    put("itemTermIDs", params[0]);
                }
            };

			// The response is a plain list of MItemTerm rather than a paged FlipInfo, so there is
			// no hasMore or offset.
			o = HttpUtils.requestPost("term/list", param, new TypeToken<List<MItemTerm>>() {}.getType());
		}
			
		return o;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {
		
	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		if (loader==loader1){
			List<MItemTerm> list = (List<MItemTerm>) result;
			// A null result leaves the grid empty. Rows are appended without clearing because only
			// one load ever happens.
			if(list != null){
				dataList.addAll(list);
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
