/*
 * Shows the category screen and routes taps to other screens. initView builds the title bar with a
 * back button, a right image and a search label. onClick sends each category button to
 * CategoryShangpinListActivity with a display title and a smallType code in the extras, and sends
 * the right button to CategorySearchActivity.
 */
package com.galrevo.duobao.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.galrevo.duobao.R;
import com.galrevo.framework.base.BaseActivity;

public class CategoryActivity extends BaseActivity {

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_category);
		// Injection needs the inflated layout, so it must come after setContentView.
		ViewUtils.inject(this);
		setTitleBarTitle("分类");
		setTitleBarBack();
		setTitleBarRightImage(R.drawable.serchmag32);
		((TextView) findViewById(R.id.txt_right)).setText("搜索");
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		// The intent stays null for any unmatched id, so such clicks start nothing.
		Intent intent = null;
		switch (v.getId()) {
		// The right title-bar button opens the search screen with no extras.
		case R.id.btn_right:
			intent = new Intent(this, CategorySearchActivity.class);
			break;
        case R.id.btn_apple:
            intent = new Intent(this, CategoryShangpinListActivity.class);
            // The list screen reads these two extras by the keys title and smallType. The title
            // goes into its title bar, and smallType is posted with each page request, so the keys
            // here must match the ones read there.
            intent.putExtra("title", "手机数码");
            intent.putExtra("smallType", "100001");
            break;
        case R.id.btn_xiaomi:
            intent = new Intent(this, CategoryShangpinListActivity.class);
            intent.putExtra("title", "香水包包");
            intent.putExtra("smallType", "100002");
            break;
        case R.id.btn_chaoliu:
            intent = new Intent(this, CategoryShangpinListActivity.class);
            intent.putExtra("title", "潮流数码");
            intent.putExtra("smallType", "100003");
            break;
        case R.id.btn_dianqi:
            intent = new Intent(this, CategoryShangpinListActivity.class);
            intent.putExtra("title", "珠宝饰品");
            intent.putExtra("smallType", "100004");
            break;
        case R.id.btn_lingshi:
            intent = new Intent(this, CategoryShangpinListActivity.class);
            intent.putExtra("title", "家用电器");
            intent.putExtra("smallType", "100005");
            break;
        case R.id.btn_shenghuo:
            intent = new Intent(this, CategoryShangpinListActivity.class);
            intent.putExtra("title", "美食天地");
            intent.putExtra("smallType", "100006");
            break;
        case R.id.btn_xuni:
            intent = new Intent(this, CategoryShangpinListActivity.class);
            intent.putExtra("title", "虚拟充值");
            intent.putExtra("smallType", "200001");
            break;
        case R.id.btn_other:
            intent = new Intent(this, CategoryShangpinListActivity.class);
            intent.putExtra("title", "其它商品");
            intent.putExtra("smallType", "100007");
            break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
