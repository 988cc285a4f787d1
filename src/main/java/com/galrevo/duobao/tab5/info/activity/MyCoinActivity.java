/*
 * Shows the user's coin balance above two pages, the coin record and coin return lists, in a
 * ViewPager with a tab row and an underline indicator. initView sizes the underline to half the
 * screen and moves it from the page transformer, while the page-change listener recolours the two
 * tab labels. onTabClicked switches pages from the labels, initData fills in the balance from the
 * current user, and the right title-bar button opens the charge screen.
 */
package com.galrevo.duobao.tab5.info.activity;

import android.content.Intent;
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
import com.galrevo.duobao.entity.User;
import com.galrevo.duobao.tab5.info.fragment.CoinRecordFragment;
import com.galrevo.duobao.tab5.info.fragment.CoinReturnFragment;
import com.galrevo.framework.base.BaseActivity;

public class MyCoinActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.line)
	private View line;

	@ViewInject(R.id.txt_coin)
	private TextView txt_coin;

	@ViewInject(R.id.txt_coinRecord)
	private TextView txt_coinRecord;

	@ViewInject(R.id.txt_coinReturn)
	private TextView txt_coinReturn;

	private ViewPager viewpager;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_info_mycoin);
		ViewUtils.inject(this);
		setTitleBarBack();
		setTitleBarTitle("我的夺宝币");
		setTitleBarRightText("充值");

		// The underline covers one of the two tabs, so its width is half the screen; lineWidth is
		// final because the transformer below captures it.
		final RelativeLayout.LayoutParams lineLayoutParames = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		final int lineWidth = getScreenWidth() / 2;
		lineLayoutParames.width = lineWidth;
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new MainViewPagerAdapter(getSupportFragmentManager()));
		// Pages at negative positions are ignored. Position 0 moves the line a full lineWidth,
		// positions between 0 and 1 move it proportionally, and 1 or more resets it to 0. With a
		// 1080px screen, lineWidth is 540, and position 0.25 gives 0.75 × 540 = 405px.
		viewpager.setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View view, float position) {
				if (position != -1 && !(position < 0)) {
					if (position == 0) {
						line.setTranslationX(lineWidth);
					} else if (position < 1) {
						line.setTranslationX((1.f-position)*lineWidth);
					}else {
						line.setTranslationX(0);
					}
				} 
			}
		});
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The selected tab's label gets main_color and the other gets default_text_color6;
				// only index 0 is tested, so any other index counts as the second tab.
				currentTabIndex = position;
				if (currentTabIndex == 0) {
					txt_coinRecord.setTextColor(getResources().getColor(R.color.main_color));
					txt_coinReturn.setTextColor(getResources().getColor(R.color.default_text_color6));
				}else {
					txt_coinRecord.setTextColor(getResources().getColor(R.color.default_text_color6));
					txt_coinReturn.setTextColor(getResources().getColor(R.color.main_color));
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void setListener() {

	}

	@Override
	public void initData() {
		// When no user is signed in, the balance text keeps its layout value. Otherwise the
		// balance is cast to int, so only a whole number is shown.
		final User user = MyApplication.currentUser();
		if (user != null) {
			txt_coin.setText("" + (int) user.getDuobaobi());
		}
	}

	/**
	 * Maps the two tab labels to pages 0 and 1 and scrolls there with animation; the page-change
	 * listener then recolours the labels. Other ids do nothing.
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.txt_coinRecord:
			viewpager.setCurrentItem(0, true);
			break;
		case R.id.txt_coinReturn:
			viewpager.setCurrentItem(1, true);
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_right:
			// The right title-bar button opens the recharge screen.
			Intent intent = new Intent(context, MyCoinChargeActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * TAB的适配器
	 * 
	 */
	class MainViewPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Both fragments are created once in the constructor and returned by index, so getItem
		 * always gives the same instance for a position, and the count is the array length, two.
		 */
		private Fragment tab1Fragment;
		private Fragment tab2Fragment;

		public MainViewPagerAdapter(FragmentManager fm) {
			super(fm);
			tab1Fragment = new CoinRecordFragment();
			tab2Fragment = new CoinReturnFragment();
			fragments = new Fragment[] { tab1Fragment, tab2Fragment };
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		/**
		 * Both overrides only pass through to FragmentPagerAdapter, which attaches and detaches
		 * the fragment through the FragmentManager.
		 */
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
