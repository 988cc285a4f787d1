/*
 * Lists the item terms of one category, given by the title and smallType extras, with
 * pull-to-refresh and load-more paging. Each page is a background post of limit, currentOffset and
 * smallType. onDataGet appends the rows and advances the offset, and onDataFinish closes whichever
 * pull gesture started the load. The isRefresh flag set by MyListener decides whether the offset
 * resets and the list is cleared, and which gesture gets closed.
 */
package com.galrevo.duobao.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.account.AccountActivity;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.duobao.search.adapter.CategoryShangpinListAdapter;
import com.galrevo.duobao.shangpin.ShangpinDetailActivity;
import com.galrevo.duobao.shoppingcar.ShoppingCarActivity;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.ui.list.PullToRefreshLayout;
import com.galrevo.framework.util.HttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryShangpinListActivity extends BaseActivity implements
		AsyncLoader.OnLoadListener {

	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;
	@ViewInject(R.id.list)
	private ListView list;

	private CategoryShangpinListAdapter adapter;
	/**
	 * Category code from the smallType extra, read in initData and posted with every page.
	 */
	private String smallType;
	private List<MItemTerm> dataList = new ArrayList<MItemTerm>();

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.common_list_with_split);
		ViewUtils.inject(this);
		setTitleBarBack();
		setTitleBarTitle(getIntent().getStringExtra("title"));
		setTitleBarRightImage(R.drawable.gouwuche40);
		((TextView) findViewById(R.id.txt_right)).setText("清单");
		adapter = new CategoryShangpinListAdapter(context, 1, dataList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						ShangpinDetailActivity.class);
				// The list has no header, so the position indexes the adapter directly.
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
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_right:
            // The cart opens only for a logged-in user; otherwise the account screen opens
            // instead.
            if (MyApplication.getInstance().isLogined()) {
                intent = new Intent(this, ShoppingCarActivity.class);
            } else {
                intent = new Intent(this, AccountActivity.class);
            }
            break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void initData() {
        smallType = getIntent().getStringExtra("smallType");
        // Loads the first page; the pull gestures later replace this loader with new ones.
        loader1 = new AsyncLoader<Void>(context, this);
        loader1.execute();
	}

	public Object doInBackground(AsyncLoader loader, Object... params)
			throws Exception {
		if (loader == loader1) {
			if (isRefresh) {
				// A refresh restarts from the first page, while a load-more keeps the offset
				// advanced by earlier pages.
				currentOffset = 0;
			}
			Map<String, Object> param = new HashMap<String, Object>() {
                {
                    // limit is both the page size sent and the step that onDataGet adds to
                    // currentOffset.
                    put("limit", limit);
                    put("offset", currentOffset);
                    put("smallType", smallType);
                }
            };
            String url = "term/item/category";
            Type type = new TypeToken<FlipInfo<MItemTerm>>() {}.getType();
			return HttpUtils.requestPost(url, param, type);
		}
		return null;
	}

	public void onDataGet(AsyncLoader loader, Object result) {
		if (loader == loader1) {
			if (isRefresh) {
				// Clearing happens only on refresh, so a load-more appends to the existing rows.
				dataList.clear();
				adapter.notifyDataSetChanged();
			}
			FlipInfo<MItemTerm> fpi = (FlipInfo<MItemTerm>) result;
			if (fpi != null) {
				// hasMore gates onLoadMore, so once it is false, further load-more gestures close
				// at once.
				hasMore = fpi.hasMore();
				dataList.addAll(fpi.getRows());
				adapter.notifyDataSetChanged();
				// The offset steps by limit, not by rows received: with limit 10, pages request
				// offsets 0, 10 and 20, and a refresh sets it back to 0.
				currentOffset += limit;
				if (dataList.size()>0) {
	                list.setVisibility(View.VISIBLE);
	            } else {
	                // An empty category hides the list but keeps its space.
	                list.setVisibility(View.INVISIBLE);
	            }
			}
		}
	}
    public void onDataStart(AsyncLoader loader) {
    }
    public void onDataFail(AsyncLoader loader, Exception e) {
    }
    public void onDataProgress(AsyncLoader loader, Object... values) {
    }
	@Override
	public void onDataFinish(AsyncLoader loader) {
		// Closes the refresh header or the load-more footer, depending on the isRefresh value the
		// gesture set before this load began.
		if (isRefresh) {
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		} else {
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}

	/**
	 * Links the layout's pull gestures to loader1, starting a new load only after the current one
	 * has finished.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Starts a refresh only when the previous load has finished, so requests never
			// overlap; otherwise the header is closed at once. A new AsyncLoader is created because
			// an AsyncTask can run only once.
			if (loader1.getStatus() == AsyncTask.Status.FINISHED) {
				// 下拉刷新操作
				isRefresh = true;
				loader1 = new AsyncLoader<Void>(CategoryShangpinListActivity.this);
                loader1.execute();
			} else {
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}

		/**
		 * Loads the next page only when the previous load has finished and the server reported
		 * more rows; otherwise the footer is closed at once.
		 */
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			if (loader1.getStatus() == AsyncTask.Status.FINISHED && hasMore) {
				isRefresh = false;
				loader1 = new AsyncLoader<Void>(CategoryShangpinListActivity.this);
				loader1.execute();
			} else {
				pullToRefreshLayout
						.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}
	}

}
