/*
 * Hosts a two-page account screen: a ViewPager with the register page at index 0 and the login
 * page at index 1, plus two tab labels and an underline view. initView sizes the underline to half
 * the screen width, slides it as the pager scrolls and recolors the labels when a page is
 * selected. onTabClicked and selectTab move the pager. doLogin lets other code switch to the login
 * page and start a login on the LoginFragment held in the inherited fragments array, which
 * MainViewPagerAdapter fills.
 */
package com.galrevo.duobao.account;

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
import com.galrevo.duobao.R;
import com.galrevo.framework.base.BaseActivity;

public class AccountActivity extends BaseActivity {

    private ViewPager viewpager;
    @ViewInject(R.id.txt_regist)
    private TextView txt_regist;
    @ViewInject(R.id.txt_login)
    private TextView txt_login;
    @ViewInject(R.id.line)
    private View line;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account);
        ViewUtils.inject(this);
        setTitleBarBack();
        setTitleBarTitle("账号");

        RelativeLayout.LayoutParams lineLayoutParames = (RelativeLayout.LayoutParams) line.getLayoutParams();
        // Each tab gets half the screen because the pager has exactly two pages.
        final int lineWidth = getScreenWidth() / 2;
        lineLayoutParames.width = lineWidth;

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.setAdapter(new MainViewPagerAdapter(getSupportFragmentManager()));
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The underline offset is the page index plus the scroll fraction, times one tab
                // width; with a 1080-pixel screen (lineWidth 540), halfway from page 0 to page 1
                // gives 540*0.5 + 540*0 = 270.
                final float x = lineWidth * positionOffset + lineWidth * position;
                line.setTranslationX(x);
            }

            @Override
            public void onPageSelected(int i) {
                // currentTabIndex is inherited state, updated here so it follows swipes as well as
                // taps.
                currentTabIndex = i;
                // The selected label gets the main color and the other label gets the default text
                // color.
                if (currentTabIndex == 0) {
                    txt_regist.setTextColor(getResources().getColor(R.color.main_color));
                    txt_login.setTextColor(getResources().getColor(R.color.default_text_color6));
                } else {
                    txt_regist.setTextColor(getResources().getColor(R.color.default_text_color6));
                    txt_login.setTextColor(getResources().getColor(R.color.main_color));
                }
            }
        });
    }

    @Override
    public void setListener() {
    }

    @Override
    public void initData() {

    }

    public void selectTab(int i) {
        // Scrolls smoothly; the page-change listener then moves the underline and updates the
        // label colors.
        viewpager.setCurrentItem(i, true);
    }

    public void doLogin(String phone, String password) {
        // selectTab only starts the scroll, so the next statement calls doLogin on fragments[1]
        // right away; the cast holds while the adapter keeps the LoginFragment at index 1.
        selectTab(1);
        ((LoginFragment) fragments[1]).doLogin(phone, password);
    }

    public void onTabClicked(View view) {
        // Maps each tab label's id to its page index; any other id does nothing.
        switch (view.getId()) {
            case R.id.txt_regist:
                selectTab(0);
                break;
            case R.id.txt_login:
                selectTab(1);
                break;
        }
    }

    /**
     * Creates both fragments up front and stores them in the fragments array; instantiateItem puts
     * back the ones the pager shows, which after a restore are the fragment manager's. selectTab and
     * doLogin therefore work only after initView has built this adapter. getCount must stay equal
     * to the array length.
     */
    class MainViewPagerAdapter extends FragmentPagerAdapter {
        private Fragment tab1Fragment = new RegistFragment();
        private Fragment tab2Fragment = new LoginFragment();

        public MainViewPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new Fragment[]{tab1Fragment, tab2Fragment};
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls this only when the manager has no fragment for position i
            // yet; i is 0 or 1 given getCount.
            return fragments[i];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns the manager's existing fragment for this position if
            // there is one, and calls getItem otherwise.
            return fragments[position] = (Fragment) super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
