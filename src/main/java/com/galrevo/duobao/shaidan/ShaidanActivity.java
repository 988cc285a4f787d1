/*
 * Shows a paged list of order shows in one of three modes chosen from intent extras: an item's
 * past shows when itemID is set, another person's shows when personID is set, and the user's own
 * otherwise. initData starts the first load. Pull-to-refresh and load-more each start a new loader
 * only after the previous one has finished. doInBackground picks the endpoint by mode and sends
 * limit and offset. onDataGet replaces or appends rows and advances the offset, and onDataFinish
 * closes whichever pull indicator matches isRefresh. The loader1, isRefresh, currentOffset, limit
 * and hasMore fields come from BaseActivity.
 */
package com.galrevo.duobao.shaidan;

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
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.FlipInfo;
import com.galrevo.duobao.entity.MOrderShow;
import com.galrevo.duobao.shaidan.adapter.ShaidanAdapter;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.ui.list.PullToRefreshLayout;
import com.galrevo.framework.util.HttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShaidanActivity extends BaseActivity implements AsyncLoader.OnLoadListener {
    private String itemID;

    private String personID;

    @ViewInject(R.id.list)
    private ListView list;

    private ShaidanAdapter adapter;

    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout pullToRefreshLayout;

    private List<MOrderShow> dataList = new ArrayList<MOrderShow>();

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shaidan);
        ViewUtils.inject(this);
        setTitleBarBack();
        itemID = getIntent().getStringExtra("itemID");
        personID = getIntent().getStringExtra("personID");
        // itemID takes precedence over personID, the same order doInBackground uses to choose the
        // endpoint.
        if (!TextUtils.isEmpty(itemID)) {
            setTitleBarTitle("往期晒单");
        } else if(!TextUtils.isEmpty(personID)) {
            setTitleBarTitle("晒单记录");
        }else{
        	setTitleBarTitle("我的晒单");
        }
        // The adapter shares dataList, so onDataGet changes this list in place and then calls
        // notifyDataSetChanged.
        adapter = new ShaidanAdapter(context, 1, dataList);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MOrderShow show = adapter.getItem(position);
                Intent intent = new Intent(context, ShaidanDetailActivity.class);
                // ShaidanDetailActivity reads this back with getSerializableExtra, so MOrderShow
                // must be Serializable.
                intent.putExtra("orderShow", show);
                startActivity(intent);
            }

        });

        pullToRefreshLayout.setOnRefreshListener(new MyListener());
    }

    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // 刷新操作
            if (loader1.getStatus() == AsyncTask.Status.FINISHED) {
                // isRefresh is set before execute so that doInBackground resets the offset and
                // onDataGet clears the old rows.
                isRefresh = true;
                loader1 = new AsyncLoader<Object>(ShaidanActivity.this);
                loader1.execute();
            } else {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            if (loader1.getStatus() == AsyncTask.Status.FINISHED && hasMore) {
                isRefresh = false;
                loader1 = new AsyncLoader<Object>(ShaidanActivity.this);
                loader1.execute();
            } else {
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }

    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
        loader1 = new AsyncLoader<Object>(this);
        loader1.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go:
                // btn_go switches the main activity to its main page before finishAll is called.
                MyApplication.getMainActivity().gotoMainPage();
                finishAll();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDataStart(AsyncLoader loader) {

    }

    @Override
    public Object doInBackground(AsyncLoader loader, final Object... params) throws Exception {
        Object data = null;
        if (loader == loader1) {
            // A refresh restarts from offset 0, so the first page is requested again.
            if (isRefresh) {
                currentOffset = 0;
            }
            Map<String, Object> param = new HashMap<String, Object>() {
                {
                    put("limit", limit);
                    put("offset", currentOffset);
                }
            };
            String url;
            // The mode checks mirror initView: an item's history, then another person's shows,
            // then the user's own.
            if (!TextUtils.isEmpty(itemID)) {
                param.put("itemID", itemID);
                url = "show/history";
            } else if(!TextUtils.isEmpty(personID)){
            	param.put("personID", personID);
            	url = "show/otherShow";
            } else {
            	url = "show/myShow";
            }
            // The TypeToken keeps the generic FlipInfo<MOrderShow> type, so the response is parsed
            // into typed rows.
            Type type = new TypeToken<FlipInfo<MOrderShow>>() {
            }.getType();
            data = HttpUtils.requestPost(url, param, type);
        }
        return data;
    }

    @Override
    public void onDataProgress(AsyncLoader loader, Object... values) {

    }

    @Override
    public void onDataGet(AsyncLoader loader, Object data) {
        if (loader == loader1) {
            // Rows are cleared only when the new page arrives, so the old list stays visible while
            // a refresh is in flight.
            if (isRefresh) {
                dataList.clear();
            }
            @SuppressWarnings("unchecked")
            FlipInfo<MOrderShow> fpi = (FlipInfo<MOrderShow>) data;
            if (fpi != null) {
                // hasMore from this page decides whether the next load-more may fire.
                hasMore = fpi.hasMore();
                dataList.addAll(fpi.getRows());
                // When no rows exist after the update, both the pull layout and the list are made
                // invisible.
                if (dataList.size() > 0) {
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                } else {
                    pullToRefreshLayout.setVisibility(View.INVISIBLE);
                }
                adapter.notifyDataSetChanged();
                // The offset advances by limit, not by the number of rows received. With limit 10,
                // the first page moves the offset to 10 and the next request asks from 10.
                currentOffset += limit;
                if (dataList.size() > 0) {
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
        // The initial load from initData also ends here, and isRefresh decides which indicator to
        // close.
        if (isRefresh) {
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        } else {
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

}
