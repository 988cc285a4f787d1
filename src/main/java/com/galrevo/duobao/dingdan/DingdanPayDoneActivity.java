/*
 * Lists the carts just paid for with the balance, which DingdanPayActivity passes in under
 * "cartList". Tapping a row opens ShangpinDetailActivity for that cart's item term. Of the two
 * buttons, one replaces this screen with DingdanActivity and the other returns the main activity
 * to its main page and calls finishAll.
 */
package com.galrevo.duobao.dingdan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.dingdan.adapter.DingdanPayDoneShangPinAdapter;
import com.galrevo.duobao.entity.MCart;
import com.galrevo.duobao.shangpin.ShangpinDetailActivity;
import com.galrevo.framework.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 付款完成
 */
public class DingdanPayDoneActivity extends BaseActivity {

	@ViewInject(R.id.list)
	private ListView list;

	// 待记录购物车列表
	private List<MCart> dataList = new ArrayList<MCart>();

	private DingdanPayDoneShangPinAdapter adapter;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dingdan_pay_done);
		ViewUtils.inject(this);
		setTitleBarBack();
		setTitleBarTitle("订单");

		@SuppressWarnings("unchecked")
		List<MCart> cartList = (List<MCart>) getIntent().getSerializableExtra(
				"cartList");

		dataList.addAll(cartList);

		adapter = new DingdanPayDoneShangPinAdapter(context, 1, dataList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, ShangpinDetailActivity.class);
				// The tapped row's MCart supplies the itemTermID extra for the detail screen.
				intent.putExtra("itemTermID",
						adapter.getItem(position).getItemTerm()
								.getItemTermID());
				startActivity(intent);
			}
		});
	}

	@Override
	public void setListener() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_record:// 查看夺宝记录
			intent = new Intent(context, DingdanActivity.class);
			// This screen is finished first and the record screen is started at the end of the
			// method, so back does not return here.
			finish();
			break;
		case R.id.btn_duobao:// 返回夺宝
			// No intent is set on this path, so only the main page switch and finishAll take
			// effect.
			MyApplication.getMainActivity().gotoMainPage();
			finishAll();
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

}
