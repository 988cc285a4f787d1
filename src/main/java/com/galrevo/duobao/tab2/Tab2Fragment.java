/*
 * Reuses the parent fragment's screen as a hall view with city code "100000" and a fixed title,
 * keeping only the second view pager and hiding the city chooser.
 */
package com.galrevo.duobao.tab2;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrevo.duobao.R;
import com.galrevo.duobao.tab1.Tab1Fragment;

public class Tab2Fragment extends Tab1Fragment {

	@Override
	protected ViewPager getViewPager(View rootView) {
		ViewPager vp = (ViewPager) rootView.findViewById(R.id.viewpager2);
		RelativeLayout rl = (RelativeLayout) vp.getParent();
		// Drops the first pager from the parent layout that holds viewpager2, so only viewpager2
		// stays on screen.
		rl.removeView(rootView.findViewById(R.id.viewpager));
		return vp;
	}

	@Override
	protected void initCustomView(View rootView) {
		cityCode = "100000";
		tv_main_title.setText("夺宝大厅");
		btn_choose_city.setVisibility(View.GONE);
	}

}
