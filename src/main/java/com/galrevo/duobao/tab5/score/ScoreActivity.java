/*
 * Drives the points page. It shows the user's points and the coins they convert to, marks each
 * task button selected when the matching user flag is 1, and builds a sliding sign-in bar of 44
 * day cells. Every server call goes through an AsyncLoader, and doInBackground and onDataGet tell
 * the calls apart by comparing the loader with loader1 to loader4. A successful exchange, sign-in
 * or share starts loader4, whose user/get result is stored and broadcast as data-change type 111.
 * The listener registered in initView answers by calling init, which redraws the buttons and then
 * builds or advances the bar. init is reached only through that listener, so the listener has to
 * be registered before the first user/get result arrives.
 */
package com.galrevo.duobao.tab5.score;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.account.AccountActivity;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.entity.User;
import com.galrevo.duobao.tab5.address.AddressActivity;
import com.galrevo.duobao.tab5.info.InfoActivity;
import com.galrevo.duobao.tab5.score.activity.ScoreRecordActivity;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.cache.DataCache;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.UMengUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class ScoreActivity extends BaseActivity implements View.OnClickListener, AsyncLoader.OnLoadListener {

	@ViewInject(R.id.jifen)
	TextView jifen;
	@ViewInject(R.id.duobaobi)
	TextView duobaobi;

	@ViewInject(R.id.btn_qiandao)
	View btn_qiandao;
	@ViewInject(R.id.btn_duihuan)
	View btn_duihuan;

	@ViewInject(R.id.btn_share)
	Button btn_share;
	@ViewInject(R.id.btn_duobao)
	Button btn_duobao;
	@ViewInject(R.id.btn_regist)
	Button btn_regist;
	@ViewInject(R.id.btn_address)
	Button btn_address;
	@ViewInject(R.id.btn_info)
	Button btn_info;

	private PopupWindow popupWindow_jifen;

	@ViewInject(R.id.qiandaoRegion)
	RelativeLayout qiandaoRegion;

	/**
	 * -1 marks a bar that has not been built yet. After that, this field holds the bar's current
	 * horizontal offset in pixels, and oldSignCount holds how many cells are lit.
	 */
	private int oldTranslationX = -1;
	private int oldSignCount = -1;

	/**
	 * The three lists are filled in day order by initQiandaoBar, so index i belongs to day i+1.
	 * goNextQiandaoBar relies on this to find the next cell and the line before it.
	 */
	private List<TextView> signLabelList = new ArrayList<TextView>();//+积分标志
	private List<View> signLineList = new ArrayList<View>();//横线
	private List<ImageView> signDotList = new ArrayList<ImageView>();//圆点

	/**
	 * Points per consecutive day: 50, 80, 100, 100, then 120 for days 5 to 44. That gives 44
	 * entries, which is also the number of cells drawn and the limit checked in goNextQiandaoBar.
	 */
	private static final List<Integer> jifenList = new ArrayList();//签到积分列表
	static {
		jifenList.add(50);
		jifenList.add(80);
		jifenList.add(100);
		jifenList.add(100);
		for(int i = 0;i<40;i++) {
			jifenList.add(120);
		}
	}

	/**
	 * Set only by a successful sign-in response and cleared by goNextQiandaoBar, so refreshes
	 * caused by an exchange or a share leave the bar unchanged.
	 */
	private boolean isSign = false;//本次打开该页面是否刚刚签到

	private MyApplication.DataChangeListener dataChangeListener;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_score);
		ViewUtils.inject(this);
		setTitleBarBack();
		setTitleBarTitle("我的积分");
		setTitleBarRightText("兑换记录");

		//注册数据更新监听器
		MyApplication.getInstance().registerDataChangeListener(dataChangeListener = new MyApplication.DataChangeListener() {
			@Override
			public void dataChanged(int dataChangeType, Object data) {
				// Both types rerun init. This activity itself fires only 111, after loader4 stores
				// a fresh user.
				if(dataChangeType == 112 ||
						dataChangeType == 111) {
					init();
				}
			}
		});
	}

	/**
	 * Builds the bar once, on the first init. Each day cell is a vertical group (label, dot, day
	 * text, points text) on a 76dp pitch, followed by a 60dp connecting line, and the whole region
	 * slides in from the right. Later calls only advance the bar through goNextQiandaoBar.
	 */
	private void initQiandaoBar() {//第一次加载
		if(oldTranslationX == -1) {
			User u = MyApplication.currentUser();
			int SIGN_COUNT = u.getContinueSign();//连续签到的天数

			// Starting at -43dp puts the first cell at 0. Each pass adds 43dp for the cell and
			// 33dp for its line, so cell i sits at 76*i dp and its line at 76*i+33 dp; for
			// example, cell 1 is at 76dp and its line at 109dp.
			int leftMargin = dip2px(-43);//第一个圆点的左边距
			int translationX = getScreenWidth();
			// With no signed days, the first cell is centred at half the screen minus 25dp, which
			// is half of the 50dp cell width. If the count exceeds the 44 cells, no cell matches
			// below and the offset keeps the full screen width.
			if(SIGN_COUNT==0){
				translationX = getScreenWidth()/2-dip2px(25);

			}
			for(int i=0;i<jifenList.size();i++){
				int jifen = jifenList.get(i);
				leftMargin += dip2px(43);
				LinearLayout ll_dot_group = new LinearLayout(context);
				RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(dip2px(50), LayoutParams.WRAP_CONTENT);
				llp.leftMargin = leftMargin;
				ll_dot_group.setLayoutParams(llp);
				ll_dot_group.setOrientation(LinearLayout.VERTICAL);
				ll_dot_group.setGravity(Gravity.CENTER_HORIZONTAL);
				qiandaoRegion.addView(ll_dot_group);

				TextView txt_text = new TextView(context);
				LinearLayout.LayoutParams lp_txt_txt = new LinearLayout.LayoutParams(dip2px(30), dip2px(26));
				if(i<SIGN_COUNT){
					txt_text.setBackgroundResource(R.drawable.icon_integration_digit_pre);
				}else{
					txt_text.setBackgroundResource(R.drawable.icon_integration_digit_nor);
				}
				txt_text.setGravity(Gravity.CENTER);
				txt_text.setText("+" + jifen);
				txt_text.setTextColor(getResources().getColor(R.color.white));
				txt_text.setTextSize(COMPLEX_UNIT_SP,10);
				txt_text.setLayoutParams(lp_txt_txt);
				ll_dot_group.addView(txt_text);
				signLabelList.add(txt_text);
				// Only the label over the last signed day stays visible. For a count of 3, cell 2
				// is centred with offset screenWidth/2 - 177dp (2*76+25).
				if(i==(SIGN_COUNT-1)){
					//把最后一个已签到的格子移到屏幕中间
					translationX = getScreenWidth()/2-dip2px(i*76+25);
					txt_text.setVisibility(View.VISIBLE);
				}else{
					txt_text.setVisibility(View.INVISIBLE);
				}

				ImageView img = new ImageView(context);
				LinearLayout.LayoutParams lp_img = new LinearLayout.LayoutParams(dip2px(16), dip2px(16));
				lp_img.topMargin = dip2px(2);

				if(i<SIGN_COUNT){
					img.setImageResource(R.drawable.icon_number_pre);
				}else{
					img.setImageResource(R.drawable.icon_number_nor);
				}
				ll_dot_group.addView(img);
				signDotList.add(img);


				TextView txt_dayOfMonth = new TextView(context);
				LinearLayout.LayoutParams lp_txt_day = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp_txt_day.topMargin = dip2px(10);
				txt_dayOfMonth.setGravity(Gravity.CENTER);
				txt_dayOfMonth.setText("第" + (i + 1) + "天");
				txt_dayOfMonth.setTextColor(getResources().getColor(R.color.default_text_color9));
				txt_dayOfMonth.setTextSize(COMPLEX_UNIT_SP,11);
				txt_dayOfMonth.setLayoutParams(lp_txt_day);
				ll_dot_group.addView(txt_dayOfMonth);

				txt_text = new TextView(context);
				LinearLayout.LayoutParams lp_txt_jifen = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp_txt_jifen.topMargin = dip2px(5);
				txt_text.setGravity(Gravity.CENTER);
				txt_text.setText(jifen + "积分");
				txt_text.setTextColor(getResources().getColor(R.color.yellow3));
				txt_text.setTextSize(COMPLEX_UNIT_SP,11);
				txt_text.setLayoutParams(lp_txt_jifen);
				ll_dot_group.addView(txt_text);

				leftMargin += dip2px(33);
				View line = new View(context);
				RelativeLayout.LayoutParams lp_line = new RelativeLayout.LayoutParams(dip2px(60), dip2px(3));
				lp_line.topMargin = dip2px(33);
				lp_line.leftMargin = leftMargin;
				line.setLayoutParams(lp_line);
				if(i<(SIGN_COUNT-1)) {// 已经签到
					line.setBackgroundResource(R.color.yellow4);
				} else {// 未签到
					line.setBackgroundResource(R.color.split_line_color);
				}
				qiandaoRegion.addView(line);
				signLineList.add(line);
			}

			// Slides in from the right edge to the computed offset. The offset is kept so that
			// later steps can shift from it.
			ObjectAnimator anim1 = ObjectAnimator.ofFloat(qiandaoRegion, "translationX", getScreenWidth(), translationX);
			anim1.setDuration(1000);
			anim1.start();

			oldTranslationX = translationX;
			oldSignCount = SIGN_COUNT;
		} else {
			goNextQiandaoBar();
		}
	}

	private void goNextQiandaoBar() {//再次加载
		if(isSign) {
			// Past the 44th day there is no cell to light, so only a toast is shown.
			if (oldSignCount < jifenList.size()) {
				signLabelList.get(oldSignCount).setVisibility(View.VISIBLE);
				signLabelList.get(oldSignCount).setBackgroundResource(R.drawable.icon_integration_digit_pre);
				signDotList.get(oldSignCount).setImageResource(R.drawable.icon_number_pre);
				// At count 0 the first cell is already centred by initQiandaoBar, so there is no
				// previous label or line and no shift.
				if(oldSignCount>0) {
					signLabelList.get(oldSignCount-1).setVisibility(View.INVISIBLE);
					signLineList.get(oldSignCount-1).setBackgroundResource(R.color.yellow4);
					ObjectAnimator anim1 = ObjectAnimator.ofFloat(qiandaoRegion, "translationX", oldTranslationX, oldTranslationX - dip2px(76));
					anim1.setDuration(1000);
					anim1.start();
					oldTranslationX = oldTranslationX - dip2px(76);
				}
				oldSignCount++;
			} else {
				showToast("没有更多签到积分！");
			}
			isSign = false;
		}
	}

	@Override
	public void setListener() {

	}

	@Override
	public void initData() {
		// The first user/get request. Its result reaches init only through the data-change
		// listener registered in initView.
		loader4 = new AsyncLoader<Object>(context, this);
		loader4.execute();
	}

	/**
	 * 初始化显示
	 */
	public void init() {
		User u = MyApplication.currentUser();
		long jifenValue = (long) u.getJifen();
		jifen.setText("" + jifenValue);
		// Integer division gives whole coins at the 1000:1 rate; for example, 2500 points shows 2.
		duobaobi.setText(""+jifenValue/1000);
		// A selected sign-in button is how onClick knows today's sign-in is done, so it skips the
		// request.
		if(u.getTodaySignBool()==1) {//今日是否签到
			btn_qiandao.setSelected(true);
		} else {
			btn_qiandao.setSelected(false);
		}
		if(u.getTodayShareBool()==1) {//今日是否分享
			btn_share.setSelected(true);
		} else {
			btn_share.setSelected(false);
		}
		// No user flag backs this button, so init always clears it.
		btn_duobao.setSelected(false);
		if(u.getRegisterBool()==1) {//是否完善注册
			btn_regist.setSelected(true);
		} else {
			btn_regist.setSelected(false);
		}
		if(u.getAddressWriteBool()==1) {//是否完善地址信息
			btn_address.setSelected(true);
		} else {
			btn_address.setSelected(false);
		}
		if(u.getPersonDetails()==1) {//是否完善个人信息
			btn_info.setSelected(true);
		} else {
			btn_info.setSelected(false);
		}
		// Runs last, so the bar reads the same user as the buttons.
		initQiandaoBar();
	}

	@Override
	public void onClick(View v) {
		// Only the task branches whose flag is still 0, plus the right title text, set an intent.
		// Every other case acts in place or does nothing.
		Intent intent = null;
		User u = MyApplication.currentUser();
		switch (v.getId()) {

			case R.id.btn_duobao:
				MyApplication.getMainActivity().gotoMainPage();
				finish();
				break;
			case R.id.btn_jifen:
				showJifen();
				break;
			case R.id.btn_duihuan:
				// The server call starts only at 1000 points or more, the price of one coin.
				if(u.getJifen() < 1000) {
					showToast("积分不足，不能兑换夺宝币！");
				} else {
					loader1 = new AsyncLoader<Object>(context, this);
					loader1.execute();
				}
				break;
			case R.id.btn_qiandao:
				// A selected button means today's sign-in already succeeded, so taps are ignored.
				if(!btn_qiandao.isSelected()) {
					loader2 = new AsyncLoader<Object>(context, this);
					loader2.execute();
				}
				break;
			case R.id.btn_share:
				if(!btn_share.isSelected()) {
					// The share request is sent only after the share SDK reports a result. An
					// error or a cancel leaves the button unselected, so the user can try again.
					UMengUtil.shareApp(this, new UMShareListener() {
						@Override
						public void onResult(SHARE_MEDIA share_media) {
							loader3 = new AsyncLoader<Object>(context, ScoreActivity.this);
							loader3.execute();
						}
						@Override
						public void onError(SHARE_MEDIA share_media, Throwable throwable) {
						}
						@Override
						public void onCancel(SHARE_MEDIA share_media) {
						}
					});
				}

				break;
			case R.id.btn_address:
				if(u.getAddressWriteBool()==0) {
					intent = new Intent(this, AddressActivity.class);
				}
				break;
			case R.id.btn_regist:
				if(u.getRegisterBool()==0) {
					intent = new Intent(this, AccountActivity.class);
				}
				break;
			case R.id.btn_info:
				if(u.getPersonDetails()==0) {
					intent = new Intent(this, InfoActivity.class);
				}
				break;
			case R.id.tv_right:
				intent = new Intent(context, ScoreRecordActivity.class);
				break;
		}

		if(intent != null) {
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the application-wide registry would keep calling init on this destroyed
		// activity.
		MyApplication.getInstance().unregisterDataChangeListener(dataChangeListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the share SDK, which needs them to learn the outcome of the share
		// screens it opened from here.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化弹出菜单
	 */
	private void initJifenPopuptWindow() {
		// Built lazily on first show. The popup is 70% of the screen wide and focusable, as set by
		// the last constructor argument below.
		View popupWindow_view = getLayoutInflater().inflate(R.layout.activity_my_score_jifen_popup, null, false);

		popupWindow_view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissJifenPopupWindow();
			}
		});

		TextView tv = (TextView) popupWindow_view.findViewById(R.id.txt_message);
		tv.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;积分可以通过签到和参与夺宝等方式获得，每参与夺宝1元可以获得10积分。积分可用于兑换夺宝币（<font color=\"#16b8f7\">兑换比例:1000:1</font>）"));

		popupWindow_jifen = new PopupWindow(popupWindow_view, (int) (getScreenWidth() * 0.7), LayoutParams.WRAP_CONTENT, true);
		popupWindow_jifen.setAnimationStyle(R.style.AnimationPopupWindow);
		// Any touch on the popup content dismisses it. Returning false still lets the touch reach
		// the views inside, such as the ok button.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissJifenPopupWindow();
				return false;
			}
			
		});

		popupWindow_jifen.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores full opacity after the 0.8 dimming set in showJifenPopupWindow,
				// whichever way the popup closed.
				backgroundAlpha(1f);
			}
		});
	}
	
	private void dismissJifenPopupWindow() {
		if(popupWindow_jifen != null && popupWindow_jifen.isShowing()) {
			popupWindow_jifen.dismiss();
		}
	}
	
	/**
	 * 显示积分说明弹窗
	 */
	private void showJifenPopupWindow(View parent) {
		// An existing popup is dismissed and shown again at the centre, so a repeated tap re-shows
		// the same popup instead of building another.
		if (popupWindow_jifen != null) {
			popupWindow_jifen.dismiss();
		} else {
			initJifenPopuptWindow();
		}

		popupWindow_jifen.showAtLocation(parent, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.8f);
	}
	
	public void showJifen() {
		showJifenPopupWindow(getRootView());
	}
	
	/**
	 * Together with loader1 and loader2, these fields identify which request a callback belongs
	 * to. Each one is replaced by a new loader before every request.
	 */
	private AsyncLoader loader3;
	private AsyncLoader loader4;

	@Override
	public void onDataStart(AsyncLoader loader) {
		
	}
	

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params) throws Exception {
		if(loader == loader1) {
			return HttpUtils.requestPost("user/jifen/exchange", ReturnStatus.class);
		}else if(loader == loader2){//签到
			return HttpUtils.requestPost("user/signToday", ReturnStatus.class);
		}else if(loader == loader3){//分享
			return HttpUtils.requestPost("user/shareToday", ReturnStatus.class);
		} else if(loader == loader4){//用户信息获取
			return HttpUtils.requestPost("user/get", User.class);
		}
		return null;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {
		
	}


	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		// Each ReturnStatus branch refreshes the user through loader4 only on success. A failed
		// status changes nothing on screen.
		if(loader == loader1) {
			ReturnStatus status = (ReturnStatus) result;
			if(status.isSuccess()) {
				showToast("兑换成功!");
				// Reassigning loader4 before execute makes the identity checks in doInBackground
				// and this method match the new request.
				loader4 = new AsyncLoader<Object>(this);
				loader4.execute();
			}
		}else if(loader == loader2){
			ReturnStatus status = (ReturnStatus) result;
			if(status.isSuccess()) {
				btn_qiandao.setSelected(true);
				showToast("签到成功!");
				isSign = true;
				loader4 = new AsyncLoader<Object>(this);
				loader4.execute();
			}
		}else if(loader == loader3){
			ReturnStatus status = (ReturnStatus) result;
			if(status.isSuccess()) {
				btn_share.setSelected(true);
				btn_share.setText("已分享");
				showToast("分享成功!");
				loader4 = new AsyncLoader<Object>(this);
				loader4.execute();
			}
		} else if(loader == loader4){//用户信息获取
			// A null user or an empty person ID counts as no user. Nothing is stored and no
			// listener fires, so the page stays as it was.
			User u = (User) result;
			if(u != null && !TextUtils.isEmpty(u.getPersonID())){
				DataCache.getInstance().keepUser(u);
				MyApplication.getInstance().fireDataChangeListener(111, u);
			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {
		
	}

	@Override
	public void onDataFinish(AsyncLoader loader) {
	}

}
