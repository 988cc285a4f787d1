/*
 * Hosts the app's five-tab main screen. It swaps tab fragments in one container and keeps the
 * selected button, the shown fragment and the tab index in step. initView builds the buttons,
 * restores or creates the first fragment and adds the hidden list tab. On a normal start it also
 * checks for a new version, and the reply may open an update dialog that sends the user to a
 * download link. changeFragment and checkToggleMenu both pick a tab and pass the old and new
 * fragments to switchContent, which hides one and adds or shows the other. The list button's badge
 * reads a count kept in shared preferences, refreshed on resume and by updateCartCount.
 */
package com.galrevo.duobao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.galrevo.duobao.constants.AppCode;
import com.galrevo.duobao.constants.AppConfig;
import com.galrevo.duobao.dialog.LoadingDialog;
import com.galrevo.duobao.manager.ActivityManager;
import com.galrevo.duobao.net.AsyncHttpClientUtil;
import com.galrevo.duobao.net.DefaultAsyncCallback;
import com.galrevo.duobao.shangpin.ShangpinDetailActivity;
import com.galrevo.duobao.tab1.Tab1Fragment;
import com.galrevo.duobao.tab4.Tab4Fragment;
import com.galrevo.duobao.util.RemindUtil;
import com.galrevo.duobao.util.SharedPreferencesUtil;
import com.galrevo.duobao.zhongjiang.ZhongJiangActivity;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.cache.RuntimeCache;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	/**
	 * Intent extra keys: initDatas reads KEY_ACTION as an ACTION_* value, while checkToggleMenu
	 * reads the same key as a tab index.
	 */
	public final static String KEY_INDEX = "KEY_INDEX";
	public final static String KEY_ACTION = "KEY_ACTION";
	public static final int ACTION_DETAIL = 1;
	public static final int ACTION_NORMAL = 0;

	/**
	 * Taken from the launching intent, defaulting to ACTION_NORMAL when the extra is absent.
	 */
	private int action;

	/**
	 * Fragment now in the container; switchContent returns early when asked to show it again, and
	 * onSaveInstanceState stores it.
	 */
	private Fragment mContent;
	private View[] btns;
	/**
	 * Index of the selected button, while mPrevious is the index of the shown fragment;
	 * changeFragment sets both to the same tab.
	 */
	private int preBtnIndex = 0;
	private LoadingDialog mLoadingDlg;
	/**
	 * One slot per tab button, shared with the base class through fragments; slots 0 and 3 are
	 * filled in initView, the rest lazily in changeFragment.
	 */
	public Fragment mFragments[] = new Fragment[5];
	private int mPrevious = 0;

	/**
	 * Set when the version reply's "renew" value equals "3".
	 */
	private Boolean isForceUpdate = false;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starts at 0.
	 */
	private long exitTime;
	private TextView tv_carNum;

	/**
	 * Created with the activity, so it runs on the main thread; message -1, sent by downloadApk,
	 * shows the download-failure toast.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case -1:
					Toast.makeText(MainActivity.this,"抱歉，下载新版本失败",Toast.LENGTH_SHORT).show();
					break;

			}
		}
	};


	@Override
	public void initView(Bundle savedInstanceState) {
		MyApplication.mainActivity = this;
		fragments = mFragments;
		setContentView(R.layout.activity_main);
		System.out.println("Id："+JPushInterface.getRegistrationID(getApplicationContext()));

		ActivityManager.getInstance().addActivity(this);
		btns = new View[5];
		initViews();
		initDatas();

		// After a restore, the shown fragment comes back from the fragment manager, with the index
		// of its tab.
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
			btns[preBtnIndex].setSelected(false);
			// The chained assignment points the shown slot, the selected button and the base
			// class's currentTabIndex at the saved tab.
			mPrevious = preBtnIndex = currentTabIndex = savedInstanceState.getInt("mPrevious");
			btns[preBtnIndex].setSelected(true);
		}

		// On a first start, or when nothing was saved, the home tab becomes the content and gets
		// the launch intent's extras.
		if (mContent == null) {
			mContent = mFragments[0] = new Tab1Fragment();
			mFragments[0].setArguments(getIntent().getExtras());
		}

		// The list tab is there, hidden, from the start: it loads the list and keeps the badge.
		mFragments[3] = new Tab4Fragment();
		// replace clears whatever the container held before adding mContent, and the list tab is
		// added and hidden in the same transaction.
		getSupportFragmentManager().beginTransaction().replace(R.id.contanierMain, mContent)
				.add(R.id.contanierMain, mFragments[3]).hide(mFragments[3]).commit();
		// Puts the shown fragment back in its slot, so a later switchContent hides it.
		mFragments[mPrevious] = mContent;

		// The winning check runs only when a user id is set.
		if (MyApplication.uid != null) {
			isCheckWinning();
		}
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
	}

	/** 去选购 / 返回夺宝: back to the home tab. */
	public void gotoMainPage() {
		changeFragment(0);
	}

	/** Keeps the list tab's badge at the number of items in the list. */
	public void updateCartCount(int count) {
		SharedPreferencesUtil.writeInt(getApplicationContext(), "CAR_NUM", count);
		upCarnum();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes checkToggleMenu read the new intent's extras instead of those of the
		// first launch.
		setIntent(intent);
		checkToggleMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();
		upCarnum();
		// A won term left by MyYunbaReceiver opens the win notice.
		Object itemTerm = RuntimeCache.getCache("itemTerm");
		if (itemTerm != null) {
			// Removing the entry before starting the activity keeps the notice from opening again
			// on the next resume.
			RuntimeCache.removeCache("itemTerm");
			Intent intent = new Intent(this, ZhongJiangActivity.class);
			intent.putExtra("itemTerm", (java.io.Serializable) itemTerm);
			startActivity(intent);
		}
	}

	private void initViews() {
		tv_carNum = (TextView) findViewById(R.id.main_list_num);
		mLoadingDlg = new LoadingDialog(this);
		btns[0] = findViewById(R.id.Btn_tab_home);
		btns[1] = findViewById(R.id.Btn_tab_new);
		btns[2] = findViewById(R.id.Btn_tab_find);
		btns[3] = findViewById(R.id.Btn_tab_list);
		btns[4] = findViewById(R.id.Btn_tab_my);

		// preBtnIndex starts at 0, matching the home fragment shown by initView.
		btns[preBtnIndex].setSelected(true);
		for (int i = 0; i < btns.length; i++) {
			// Copied to a final local so each listener keeps its own tab index.
			final int index = i;
			btns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeFragment(index);
				}
			});
		}
	}

	private void initDatas() {
		action = getIntent().getIntExtra(KEY_ACTION, ACTION_NORMAL);
		//每次启动主界面检测版本更新
		if (action == ACTION_NORMAL) {
			// If getVersionName throws, the empty string is sent to the version check.
			String version = "";
			try {
				version = MyApplication.instance.getVersionName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			checkVersion(version);
		}
		//跳转到商品详情界面
		if (action == ACTION_DETAIL) {
			// Reuses the incoming intent, so all its extras reach ShangpinDetailActivity.
			Intent intent = getIntent();
			intent.setClass(this, ShangpinDetailActivity.class);
			startActivity(intent);
		}
	}



	public void changeFragment(int index) {
		// Tapping the tab that is already selected does nothing.
		if (index == preBtnIndex) return;
		btns[preBtnIndex].setSelected(false);
		btns[index].setSelected(true);
		try {
			if (mFragments[index] == null) {
				// The class at this index is created by reflection, so it needs an accessible
				// no-argument constructor.
				mFragments[index] = AppConfig.MAIN_TAB_FRAGMENTS[index].newInstance();
			}
			// From tab 0 to a new tab 2, this hides mFragments[0] and adds the new fragment, then
			// mPrevious becomes 2.
			switchContent(mFragments[mPrevious], mFragments[index]);
			mPrevious = index;
			currentTabIndex = index;
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		preBtnIndex = index;
	}

	private void checkToggleMenu() {

		// -1 means the extra is absent; any other value indexes btns and mFragments directly, so
		// it must be 0 to 4.
		int keyTo = getIntent().getIntExtra(KEY_ACTION, -1);

		if (keyTo != -1) {
			btns[preBtnIndex].setSelected(false);
			btns[keyTo].setSelected(true);
			try {
				if (mFragments[keyTo] == null) {
					mFragments[keyTo] = AppConfig.MAIN_TAB_FRAGMENTS[keyTo].newInstance();
				}
				switchContent(mFragments[mPrevious], mFragments[keyTo]);
				mPrevious = keyTo;
				currentTabIndex = keyTo;
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			preBtnIndex = keyTo;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
		outState.putInt("mPrevious", mPrevious);
	}

	public void switchContent(Fragment from, Fragment to) {
		// Returning here also skips hiding from.
		if (mContent == to) return;
		mContent = to;

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		try {
			// A tab is added only the first time; later switches show the same instance, so its
			// state lasts across switches.
			if (!to.isAdded()) {
				transaction.hide(from).add(R.id.contanierMain, to).commit();
			} else {
				// show() does not rerun onResume; the list and my tabs reload in onHiddenChanged.
				transaction.hide(from).show(to).commit();
			}
		} catch (Exception e) {
		}
	}

	private void isCheckWinning() {
		// The dialog is shown before the request and handed to RemindUtil along with this
		// activity.
		mLoadingDlg.show();
		RemindUtil.getWinningInfo(this, mLoadingDlg);
	}


	private void checkVersion(final String version) {
		AsyncHttpClientUtil.getInstance(this).LoadVersion(version, new DefaultAsyncCallback(this) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				doRes(s, version);
			}
		});
	}

	/**
	 * Reads a JSON reply whose "data" is nested JSON text; "renew" set to "2" opens the optional
	 * dialog, "3" opens the one that can't be cancelled, and "1" shows nothing. If the reply can't
	 * be parsed, or "data" has no "renew", control ends in the JSONException catch and no dialog
	 * opens.
	 */
	private void doRes(String s, String version) {
		try{
			JSONObject json = new JSONObject(s);
			int code = json.getInt("code");
			if ( code == AppCode.CODE_SUCCESS && json.has("data") ){
				JSONObject res = new JSONObject(json.getString("data"));

				if (res.has("renew")){
					// For example, a "renew" of "3" marks a forced update before the dialog is
					// chosen below.
					isForceUpdate = res.getString("renew").equals("3");
				}

				String link = null;

				if ( res.has("newurl") ){
					link = res.getString("newurl");
				}

				if (res.getString("renew").equals("1")) {
					// nothing
				} else if (res.getString("renew").equals("2")) {
					popUpdateAppWindow(link);
				} else if (res.getString("renew").equals("3")) {
					popUpdateAppWindow2(link);
				}
			}
		} catch (JSONException e){
			e.printStackTrace();
		}
	}

	private void popUpdateAppWindow(final String link) {
		// 接口有更新可选
		new AlertDialog.Builder(this).setTitle("提醒").setMessage("检查到新版本!")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						downloadApk(link);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void popUpdateAppWindow2(final String link) {
		// 接口有强制更新
		new AlertDialog.Builder(this).setTitle("提醒").setMessage("检查到新版本!")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						downloadApk(link);
					}
				}).setCancelable(false).show();
	}

	private void downloadApk(final String link) {
		// A response without "newurl" leaves nothing to open: the download failure toast shows.
		if (link == null) {
			handler.sendEmptyMessage(-1);
			return;
		}
		Uri uri = Uri.parse(link);
		// ACTION_VIEW hands the link to whichever app handles that URI; nothing is downloaded
		// inside this activity.
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}


	protected void installApk(File file) {

		// Asks the system package installer to open the given APK through a file URI.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Presses at 0 ms and 1500 ms exit; at 0 ms and 2500 ms the second press only shows
			// the toast again and resets the timer.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(this, R.string.app_exit, Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// finish alone would leave the process running; System.exit ends it.
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	public void upCarnum() {
		// A count of 0 or less hides the badge, and a positive count is shown as its text.
		if(SharedPreferencesUtil.readInt(getApplicationContext(), "CAR_NUM", 0)>0){
			tv_carNum.setVisibility(View.VISIBLE);
			tv_carNum.setText(""+SharedPreferencesUtil.readInt(getApplicationContext(), "CAR_NUM", 0));
		}else {
			tv_carNum.setVisibility(View.GONE);
		}
	}
}
