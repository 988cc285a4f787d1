/*
 * Shows a user's order records as three swipeable tabs. Each page is a DingdanFragment built with
 * its tab index and the personID taken from the launching intent. Swiping recolors the three tab
 * labels and slides an indicator line under the active tab, and tapping a tab pages the ViewPager
 * there. The adapter fills the fragments array, which onPageSelected reads to track the current
 * page's view.
 */
package com.galrevo.duobao.dingdan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.framework.base.BaseActivity;

public class DingdanActivity extends BaseActivity {

	private View currentView;
	@ViewInject(R.id.tab1)
	private TextView tab1;
	@ViewInject(R.id.tab2)
	private TextView tab2;
	@ViewInject(R.id.tab3)
	private TextView tab3;
	@ViewInject(R.id.line)
	private View line;
	private ViewPager viewpager;
	private String personID;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dingdan);
		ViewUtils.inject(this);
		setTitleBarBack();
		setTitleBarTitle("订单记录");
		// This is read before the adapter is created, because the adapter's field initializers
		// pass personID to each fragment.
		personID = getIntent().getStringExtra("personID");

		// The indicator line spans one of the three tabs
		RelativeLayout.LayoutParams lineLayoutParames = (android.widget.RelativeLayout.LayoutParams) line
				.getLayoutParams();
		// Each tab takes a third of the screen, so a 1080 px screen gives a 360 px line.
		int lineWidth = getScreenWidth() / 3;
		lineLayoutParames.width = lineWidth;

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// A limit of 3 keeps all three pages loaded, so their fragments and views are not
		// destroyed when the user swipes away.
		viewpager.setOffscreenPageLimit(3);
		viewpager.setAdapter(new MainViewPagerAdapter(getSupportFragmentManager()));
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentTabIndex = position;

				// Only indexes 0 and 1 are tested; any other position highlights the third tab.
				if (currentTabIndex == 0) {
					tab1.setTextColor(getResources().getColor(R.color.main_color));
					tab2.setTextColor(getResources().getColor(R.color.default_text_color6));
					tab3.setTextColor(getResources().getColor(R.color.default_text_color6));
				} else if (currentTabIndex == 1) {
					tab1.setTextColor(getResources().getColor(R.color.default_text_color6));
					tab2.setTextColor(getResources().getColor(R.color.main_color));
					tab3.setTextColor(getResources().getColor(R.color.default_text_color6));
				} else {
					tab1.setTextColor(getResources().getColor(R.color.default_text_color6));
					tab2.setTextColor(getResources().getColor(R.color.default_text_color6));
					tab3.setTextColor(getResources().getColor(R.color.main_color));
				}

				currentView = fragments[position].getView();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The line moves with the drag: at position 1 with offset 0.5 and width 360, x =
				// 180 + 360 = 540.
				float x = lineWidth * positionOffset + lineWidth * position;
				line.setTranslationX(x);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void setListener() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_go:
			MyApplication.getMainActivity().gotoMainPage();
			finishAll();
			break;
		}
	}

	/**
	 * Maps each tab id to its page and scrolls there with animation. Other ids do nothing.
	 */
	public void onTabClicked(View view) {

		switch (view.getId()) {
		case R.id.tab1:
			viewpager.setCurrentItem(0, true);
			break;
		case R.id.tab2:
			viewpager.setCurrentItem(1, true);
			break;
		case R.id.tab3:
			viewpager.setCurrentItem(2, true);
			break;
		}
	}

	class MainViewPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Field initializers run before the constructor body, so all three fragments exist when
		 * the constructor stores them.
		 */
		private Fragment tab1Fragment = new DingdanFragment(0, DingdanActivity.this.personID);
		private Fragment tab2Fragment = new DingdanFragment(1, DingdanActivity.this.personID);
		private Fragment tab3Fragment = new DingdanFragment(2, DingdanActivity.this.personID);

		public MainViewPagerAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
			// getItem and onPageSelected both index this array.
			fragments = new Fragment[] { tab1Fragment, tab2Fragment, tab3Fragment };
		}

		@Override
		public int getCount() {
			// This count must match the three entries in the fragments array.
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}
}
