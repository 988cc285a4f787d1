/*
 * Shows one system message handed over by the caller. initView inflates the layout and injects the
 * three text views, then initData reads the message from the intent extra "systemMessage" and
 * fills in its title, content and creation time. The injection has to happen before initData,
 * because the fields stay null until ViewUtils.inject runs.
 */
package com.galrevo.duobao.tab5.message.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.selvario.api.setting.entity.SystemMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.util.DateUtil;
import com.galrevo.framework.util.StringUtils;

/**系统消息详情
 */
public class XitongxiaoxiDetailActivity extends BaseActivity {

	@ViewInject(R.id.txt_title)
	TextView txt_title;
	@ViewInject(R.id.txt_date)
	TextView txt_date;
	@ViewInject(R.id.txt_content)
	TextView txt_content;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_message_xitongxiaoxi_detail);
		ViewUtils.inject(this);
		setTitleBarBack();
		setTitleBarTitle("消息详情");
	}

	@Override
	public void setListener() {

	}

	@Override
	public void initData() {
		SystemMessage systemMessage = (SystemMessage) getIntent().getSerializableExtra("systemMessage");
		// When the extra is absent, the views keep whatever text the layout defines and no error
		// is shown.
		if(systemMessage!=null){
			txt_title.setText(systemMessage.getTitle());
			txt_content.setText(StringUtils.ToDBC(systemMessage.getContent()));
			txt_date.setText(DateUtil.format(systemMessage.getCreateTime(), "yyyy-MM-dd HH:mm"));
		}
	}

}
