/*
 * Shows the message centre screen, with a back control and title in its title bar, and opens
 * HuodongActivity, XitongxiaoxiActivity or WuliuActivity when their regions are tapped.
 */
package com.galrevo.duobao.tab5.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.galrevo.duobao.R;
import com.galrevo.duobao.tab5.message.activity.HuodongActivity;
import com.galrevo.duobao.tab5.message.activity.WuliuActivity;
import com.galrevo.duobao.tab5.message.activity.XitongxiaoxiActivity;
import com.galrevo.framework.base.BaseActivity;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_message);
		ViewUtils.inject(this);
		setTitleBarBack();
		setTitleBarTitle("消息中心");
	}

	@Override
	public void setListener() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// Each region id starts its screen with a plain Intent carrying no extras; any other id
		// matches no case and does nothing.
		switch (v.getId()) {
		case R.id.huodongRegion:
			Intent huodongRegionIntent = new Intent(context,
					HuodongActivity.class);
			startActivity(huodongRegionIntent);
			break;
		case R.id.xitongxiaoxiRegion:
			Intent xitongxiaoxiRegionIntent = new Intent(context,
					XitongxiaoxiActivity.class);
			startActivity(xitongxiaoxiRegionIntent);
			break;
		case R.id.wuliuRegion:
			Intent wuliuRegionIntent = new Intent(context, WuliuActivity.class);
			startActivity(wuliuRegionIntent);
			break;
		}
	}
}
