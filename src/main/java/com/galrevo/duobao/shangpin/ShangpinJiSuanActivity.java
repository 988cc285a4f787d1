/*
 * Shows how a term's winning number was computed: it posts the term ID from the intent to
 * reward/detail, lists the returned order logs, and shows the sum, the lottery draw with its term,
 * and the lucky code. A single loader drives it: initData passes the ID as the execute argument,
 * doInBackground reads it back as params[0], and onDataGet fills the views. Two buttons show or
 * hide the detail list and open a draw-results page in the in-app web view.
 */
package com.galrevo.duobao.shangpin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvario.api.item.entity.RewardLog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.duobao.shangpin.adapter.ShangpinJiSuanAdapter;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.webview.WebviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShangpinJiSuanActivity extends BaseActivity implements View.OnClickListener, AsyncLoader.OnLoadListener {
	@ViewInject(R.id.total)
	private TextView total;
	@ViewInject(R.id.jieguo)
	private TextView jieguo;
	@ViewInject(R.id.kaijiang)
	private TextView kaijiang;
	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.btn_detail)
	private View btn_detail;
	@ViewInject(R.id.detailRegion)
	private View detailRegion;

	/**
	 * Raw maps from the response; the adapter holds this same list, so rows are added here before
	 * notifyDataSetChanged.
	 */
	private List<Map> dataList = new ArrayList<Map>();
	private ShangpinJiSuanAdapter adapter;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.shangpin_jisuan);
		ViewUtils.inject(this);
		setTitleBarBack();
		setTitleBarTitle("计算详情");
		adapter = new ShangpinJiSuanAdapter(context, 1, dataList);
		list.setAdapter(adapter);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
		String itemTermID = getIntent().getStringExtra("itemTermID");
		loader1 = new AsyncLoader<String>(context, this);
		// The ID travels as the execute argument, not a field, and doInBackground reads it as
		// params[0].
		loader1.execute(itemTermID);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.btn_detail:
				// The button's selected state doubles as the toggle flag: the first tap shows the
				// detail region and the next hides it.
				if (!btn_detail.isSelected()) {
					btn_detail.setSelected(true);
					detailRegion.setVisibility(View.VISIBLE);
				} else {
					btn_detail.setSelected(false);
					detailRegion.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_kaijiang:
				// Opens the external draw-results page in the in-app web view.
				intent = new Intent(this, WebviewActivity.class);
				intent.putExtra("url", "http://caipiao.163.com/t/award/cqssc/");
				intent.putExtra("title", "开奖查询");
				break;
		}
		if (intent != null)
			startActivity(intent);
	}

	/* OnLoadListener start */
	@Override
	public void onDataStart(AsyncLoader loader) {
	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params) throws Exception {
		Object result = null;
		if (loader == loader1) {
			Map<String, Object> param = new HashMap<String, Object>() {
				{
					put("itemTermID", params[0]);
				}
			};
			result = HttpUtils.requestPost("reward/detail", param, RewardLog.class);
		}
		return result;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {
	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		if (loader == loader1) {
			RewardLog rewardLog = (RewardLog) result;
			if (rewardLog != null) {
				List<Map> logs = rewardLog.getOrderLogs();
				// Null logs leave the list empty, but the sum, draw and lucky code are still
				// shown.
				if (logs != null) {
					dataList.addAll(logs);
					adapter.notifyDataSetChanged();
				}
				total.setText(rewardLog.getSumNumber());
				kaijiang.setText(rewardLog.getCaipiaoNumber() + "(第" + rewardLog.getCaipiaoTerm() + "期)");
				// An empty lucky code means the draw has not been decided, so "正在揭晓" (being
				// announced) is shown instead.
				if (TextUtils.isEmpty(rewardLog.getLuckyCode()))
					jieguo.setText("正在揭晓");
				else
					jieguo.setText(rewardLog.getLuckyCode());
			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {
	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
	}
	/* OnLoadListener end */
}
