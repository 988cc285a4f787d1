/*
 * Shows a three-paragraph formatted notice before the user's first post, then forwards to
 * ShaidanNewActivity with the same itemTermID. After the user confirms, the CACHE_SHAIDAN flag is
 * stored, and later visits forward at once from initData and finish without showing the notice.
 */
package com.galrevo.duobao.shaidan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.R;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.cache.DataCache;

public class ShaidanNewYoujiangActivity extends BaseActivity {

	@ViewInject(R.id.txt1)
	private TextView txt1;
	@ViewInject(R.id.txt2)
	private TextView txt2;
	@ViewInject(R.id.txt3)
	private TextView txt3;

	private String itemTermID;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shaidan_new_youjiang);
		ViewUtils.inject(this);
		setTitleBarTitle("晒单有奖");
		setTitleBarBack();
		// The &nbsp; entities indent each paragraph, and the font tags colour key phrases;
		// Html.fromHtml turns the markup into styled text.
		String t1 = "&nbsp;&nbsp;&nbsp;&nbsp;RP好，就应该晒出来！建议您的晒单提供<font color=\"#ff5555\">不少于3张照片</font>（亲自出镜秀RP会加分哦）并写上<font color=\"#ff5555\">不少于50个字</font>，图文并茂！您的晒单，是我们最大的动力";
		txt1.setText(Html.fromHtml(t1));
		String t2 = "&nbsp;&nbsp;&nbsp;&nbsp;晒单后可以分享您的成功夺宝之旅。<font color=\"#ff5555\">（晒单后即可马上分享）</font><br>&nbsp;&nbsp;&nbsp;&nbsp;世界之大，您如此荣幸";
		txt2.setText(Html.fromHtml(t2));
		String t3 = "&nbsp;&nbsp;&nbsp;&nbsp;晒单后还有机会获得由示例商家提供的<font color=\"#ff5555\">三只松鼠大礼包</font>！晒单的质量越好，您的获奖机会越大！（获奖者会在系统消息中通知）";
		txt3.setText(Html.fromHtml(t3));
	}

	@Override
	public void setListener() {

	}

	@Override
	public void initData() {
		itemTermID = getIntent().getStringExtra("itemTermID");
		// The flag defaults to false, so the notice appears until the user has confirmed once.
		boolean isPop = DataCache.getInstance().readBoolean("CACHE_SHAIDAN", false);
		if (isPop) {
			Intent intent = new Intent(this, ShaidanNewActivity.class);
			intent.putExtra("itemTermID", itemTermID);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			Intent intent = new Intent(this, ShaidanNewActivity.class);
			intent.putExtra("itemTermID", itemTermID);
			startActivity(intent);
			finish();
			// finish() only schedules closing, so the flag is still written after it.
			DataCache.getInstance().keepBoolean("CACHE_SHAIDAN", true);
			break;
		}
	}

}
