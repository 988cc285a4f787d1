/*
 * Shows a room in two swipeable tabs, ongoing and finished, each backed by a fragment, and keeps
 * the tab headers' underline and colour in step with the selected page. The room number comes from
 * the intent; it is shown in the title and used to fetch the host's profile, which fills the
 * header and makes it open that user's page when tapped. The header's right button is held in a
 * static field and toggles edit mode on the ongoing fragment, but only when
 * RoomGoingFragment.isMyselfRoom is true. setTitle rebuilds the header whenever the room title
 * becomes known.
 */
package com.galrevo.duobao.activity.room;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrevo.duobao.R;
import com.galrevo.duobao.activity.room.bean.RoomDetailBean;
import com.galrevo.duobao.activity.room.bean.RoomHostInfoBean;
import com.galrevo.duobao.activity.room.fragment.RoomGoingFragment;
import com.galrevo.duobao.activity.room.fragment.RoomOverFragment;
import com.galrevo.duobao.constants.AppCode;
import com.galrevo.duobao.constants.AppIntent;
import com.galrevo.duobao.net.AsyncHttpClientUtil;
import com.galrevo.duobao.net.DefaultAsyncCallback;
import com.galrevo.duobao.util.TextUtil;
import com.galrevo.duobao.widget.circleimageview.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomContentActivity extends FragmentActivity {
	private ViewPager viewpager;
	/**
	 * The list order sets the page index: 0 is the ongoing fragment and 1 the finished one. The
	 * tab clicks and onPageSelected depend on that order.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private RoundImageView imgHead;
	private FragmentPagerAdapter mAdapter;
	private LinearLayout enable;
	private LinearLayout hadused;
	private TextView enable_font;
	private TextView hadused_font;
	private View view_line_enable;
	private View view_hadused_line;
	private RoomGoingFragment EnableFragment;
	private RoomOverFragment HandUsedFragment;
	private List<RoomDetailBean> mData;

	private TextView userName, userID, roomNum, roomTime,roomTitle;
	private LinearLayout ll_room_host_info;
	private String title = "";
	private String housenum;

	private RoomHostInfoBean mRoomData;

	/**
	 * This is public and static. It is set in initNav, cleared in onDestroy, and used by
	 * onPageSelected and RightFunction.
	 */
	public static TextView tv_info;

	public static final String KEY_PAS = "KEY_PAS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_detail);
		housenum = getIntent().getStringExtra("HOUSENUM");
		// A missing HOUSENUM becomes "", so the title reads "（）" and the profile request sends an
		// empty room number.
		if (TextUtil.isEmpty(housenum)) {
			housenum = "";
		}
		// title is still empty at this point. setTitle later rebuilds the header with the real
		// title.
		initNav(true, title + "（" + housenum + "）", "编辑");
		initViews();
		// initViews must run first, because initDatas hands the pass command to the fragments
		// created there.
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing it stops the static field from holding this activity's view after it is
		// destroyed.
		tv_info = null;
	}

	protected void initViews() {

		mData = new ArrayList<RoomDetailBean>();

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		enable = (LinearLayout) findViewById(R.id.ll_my_red_packet_enable);
		hadused = (LinearLayout) findViewById(R.id.ll_my_red_packet_hadused);
		enable_font = (TextView) findViewById(R.id.tv_my_red_packet_enable_font);
		hadused_font = (TextView) findViewById(R.id.tv_my_red_packet_hadused_font);
		view_line_enable = findViewById(R.id.view_my_red_packet_enable_line);
		view_hadused_line = findViewById(R.id.view_my_red_packet_hadused_line);
		ll_room_host_info = (LinearLayout) findViewById(R.id.ll_room_host_info);
		userName = (TextView) findViewById(R.id.userName);
		userID = (TextView) findViewById(R.id.userID);
		roomNum = (TextView) findViewById(R.id.roomNum);
		roomTime = (TextView) findViewById(R.id.roomTime);
		roomTitle = (TextView) findViewById(R.id.roomTitle);
		imgHead = (RoundImageView) findViewById(R.id.user_center_imgHead);
		EnableFragment = new RoomGoingFragment();
		HandUsedFragment = new RoomOverFragment();
		mFragments.add(EnableFragment);
		mFragments.add(HandUsedFragment);
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			@Override
			public int getCount() {
				return mFragments.size();
			}

		};
		// With a limit of 3 and only two pages, both fragments stay attached while the user
		// swipes.
		viewpager.setOffscreenPageLimit(3);
		viewpager.setAdapter(mAdapter);
		viewpager.setCurrentItem(0);
		// The page listener is attached only after setCurrentItem(0), so the first tab's highlight
		// is set directly here.
		view_line_enable.setVisibility(View.VISIBLE);
		enable_font.setTextColor(getResources().getColor(R.color.nav_bg_color));
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Both tabs are reset to grey first and then only the selected one is highlighted.
				// The edit button is visible only on the ongoing tab.
				resetTabBtn();
				switch (position) {
				case 0:
					view_line_enable.setVisibility(View.VISIBLE);
					tv_info.setVisibility(View.VISIBLE);
					enable_font.setTextColor(getResources().getColor(R.color.nav_bg_color));
					break;
				case 1:
					view_hadused_line.setVisibility(View.VISIBLE);
					tv_info.setVisibility(View.GONE);
					hadused_font.setTextColor(getResources().getColor(R.color.nav_bg_color));
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		enable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(0);
			}
		});

		hadused.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(1);
			}
		});
		ll_room_host_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mRoomData stays null until loadUserData succeeds, and the tap does nothing until
				// then.
				if (mRoomData == null) {
					return;
				}
				Intent intent = AppIntent.getUserCenterActivity(getApplicationContext());
				intent.putExtra("USER_ID", mRoomData.getUid());
				startActivity(intent);
			}
		});

	}

	protected void initDatas() {
		// Both fragments get the same command from KEY_PAS, which is null if the extra is absent.
		String pasCommand = getIntent().getStringExtra(KEY_PAS);
		if (EnableFragment != null && HandUsedFragment != null) {
			EnableFragment.setPasCommand(pasCommand);
			HandUsedFragment.setPasCommand(pasCommand);
		}

		loadUserData();

	}

	private void loadUserData() {
		AsyncHttpClientUtil.getInstance(getApplicationContext()).loadUserData(housenum,
				new DefaultAsyncCallback(getApplicationContext()) {
					@Override
					public void onSuccess(String json) {
						try {
							JSONObject object = new JSONObject(json);
							int code = object.getInt("code");
							if (code == AppCode.CODE_SUCCESS) {
								String data = object.getString("data");
								mRoomData = new Gson().fromJson(data, RoomHostInfoBean.class);
								setData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * mRoomData must be non-null here; it is only called right after a successful parse.
	 */
	protected void setData() {
		ImageLoader.getInstance().displayImage(mRoomData.getImg(), imgHead);
		userName.setText(mRoomData.getUsername());
		userID.setText("用户ID：" + mRoomData.getUid());
		roomNum.setText("房间号：" + mRoomData.getRoom_number());
		roomTime.setText("创建时间：" + mRoomData.getAddroom_time());
		roomTitle.setText(mRoomData.getRoom_title());
	}

	/**
	 * INVISIBLE rather than GONE keeps the underline's space, so the tab layout doesn't shift when
	 * the selection changes.
	 */
	protected void resetTabBtn() {
		view_line_enable.setVisibility(View.INVISIBLE);
		view_hadused_line.setVisibility(View.INVISIBLE);
		enable_font.setTextColor(Color.parseColor("#444444"));
		hadused_font.setTextColor(Color.parseColor("#444444"));

	}

	/**
	 * Each call looks up the views again, resets the right button's text to info, and replaces its
	 * click listener and the static tv_info.
	 */
	protected void initNav(boolean leftBtnIsShow, String title, String info) {
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);

		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_info.setText(info);
		tv_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RightFunction();

			}
		});

		if (leftBtnIsShow)
			findViewById(R.id.Nav_left).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		findViewById(R.id.Nav_left).setVisibility(leftBtnIsShow ? View.VISIBLE
				: View.INVISIBLE);
	}

	/**
	 * The button text serves as the edit state. "编辑" turns editing on and switches to "取消"; any
	 * other text turns it off and switches back. Anyone who isn't the owner gets a toast instead.
	 */
	protected void RightFunction() {
		if (RoomGoingFragment.isMyselfRoom) {
			if (tv_info.getText().toString().equals("编辑")) {
				EnableFragment.isshow(true);
				tv_info.setText("取消");
			} else {
				tv_info.setText("编辑");
				EnableFragment.isshow(false);
			}
		} else {
			Toast.makeText(getApplicationContext(), "只有房主才能编辑", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The header becomes the title followed by the room number in full-width brackets, so "A" with
	 * room "88" reads "A（88）". The button goes back to "编辑".
	 */
	public void setTitle(String title) {
		this.title = title;
		initNav(true, title + "（" + housenum + "）", "编辑");
	}

}
