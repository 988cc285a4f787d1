/*
 * Base class for the app's screens. onCreate sets context and a PhoneUtils helper and then calls
 * the subclass hooks initView, setListener and initData in that order; every instance except
 * MainActivity is kept in a static list that finishAll closes. Page start and end are reported to
 * MobclickAgent on resume and pause. Tabbed subclasses fill fragments and currentTabIndex, and
 * touch, click and activity results are passed on to the current fragment. Helpers cover a title
 * bar bound on first use, the soft keyboard, progress dialogs, and one reusable alert popup and
 * one confirm popup whose buttons answer through onActivityResult with the stored request code.
 */
package com.galrevo.framework.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galrevo.duobao.MainActivity;
import com.galrevo.duobao.R;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.util.PhoneUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {

	private PhoneUtils phoneUtils;
	/**
	 * Static, so it is shared by all screens in the process; entries are added in onCreate and
	 * removed in onDestroy.
	 */
	private static List<Activity> activityList = new ArrayList<Activity>();

    protected AsyncLoader loader1;
    protected AsyncLoader loader2;
	/** 分页数据是否还有数据 */
	protected boolean hasMore;
	/** 分页当前偏移量 */
	protected int currentOffset;
	/**
	 * Picks the fragment that receives touch, click and activity-result events.
	 */
	protected int currentTabIndex = 0;
    protected int limit = 24;
	protected boolean isRefresh = true;
    protected Fragment[] fragments;

	/**
	 * Null until onCreate runs; helpers that use it (keyboard methods) need onCreate to have run.
	 */
	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		// Built before the subclass hooks so dip2px and the screen-size getters work inside
		// initView.
		phoneUtils = new PhoneUtils(context);

		initView(savedInstanceState);

		setListener();

		initData();

        // MainActivity is left out so finishAll does not close it.
        if(!(this instanceof MainActivity)) {
            activityList.add(this);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
        super.onPause();

		MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
        super.onDestroy();

        activityList.remove(this);
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The length check keeps the index inside the array; with no BaseFragment there, the event
        // is reported as handled by returning true.
        if(fragments != null && fragments.length > currentTabIndex) {
            Fragment fragment = fragments[currentTabIndex];
            if(fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                return baseFragment.onTouchEvent(event);
            }
        }
        return true;
    }

    //----------------------------------------------------------------------------------------------
    // 以下为TitleBar的相关方法
    //----------------------------------------------------------------------------------------------
    private TextView tvMainTitle;
    private LinearLayout llBack;
    private TextView tvRight;
    private ImageView ivRight;
    private View btnRight;

	/**
	 * Binds the title views once, using tvMainTitle as the already-bound marker; the layout must
	 * contain these ids, or the setters below fail on a null view.
	 */
	private void initTitleBar() {
        if(tvMainTitle == null){
            llBack = (LinearLayout) findViewById(R.id.ll_back);
            llBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back area finishes the screen only when doBack allows it.
                    if(doBack()){
                        finish();
                    }
                }
            });

            tvRight = (TextView) findViewById(R.id.tv_right);

            tvMainTitle = (TextView) findViewById(R.id.tv_main_title);

            ivRight = (ImageView) findViewById(R.id.iv_right);

            btnRight = findViewById(R.id.btn_right);
        }
	}

    protected void setTitleBarTitle(String title){
		initTitleBar();

		tvMainTitle.setText(title);
	}

	protected void setTitleBarBack() {
        initTitleBar();

		llBack.setVisibility(View.VISIBLE);
	}

	protected void setTitleBarRightText(String title){
		initTitleBar();

		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(title);
	}

	protected void setTitleBarRightImage(int res){
		initTitleBar();

		btnRight.setVisibility(View.VISIBLE);
		ivRight.setImageResource(res);
	}

   /**
    * Returns true by default; a subclass returns false to keep the screen open when back is
    * tapped.
    */
   protected boolean doBack() {
        return true;
    }
	//----------------------------------------------------------------------------------------------

	/**
	 * 初始化视图
	 * 
	 * @param savedInstanceState
	 */
	public abstract void initView(Bundle savedInstanceState);

	/**
	 * 初始化监听器
	 */
	public abstract void setListener();

	/**
	 * 初始化数据
	 */
	public abstract void initData();

    /**
     * Forwards to the current fragment only when it implements View.OnClickListener.
     */
    public void onClick(View v) {
        if(fragments != null){
            Fragment fragment = fragments[currentTabIndex];
            if(fragment instanceof View.OnClickListener){
                ((View.OnClickListener) fragment).onClick(v);
            }
        }
    }

    public void finishAll(){
        // Finishes every screen still in the shared list, which excludes MainActivity.
        for(Activity activity : activityList){
            activity.finish();
        }
    }

    /**
     * Also called by the popup buttons with RESULT_OK or RESULT_CANCELED and null data, so
     * subclasses and fragments get popup answers here under the stored request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(fragments != null) {
            Fragment fragment = fragments[currentTabIndex];
            if(fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                baseFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Delegates to the helper made in onCreate; calling it earlier fails on a null helper.
     */
    public int dip2px(float dipValue) {
        return phoneUtils.dip2px(dipValue);
    }

	public int getScreenWidth(){
		return phoneUtils.getScreenWidth();
	}

	public int getScreenHeight(){
		return phoneUtils.getScreenHeight();
	}

    public void hideInputMethod() {
        View v = getCurrentFocus();
        // Does nothing when no view has focus, since there is no window token to hide from.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showInputMethod(View v){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

	public void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * The dialog cannot be dismissed by touching outside it; the caller shows and dismisses it.
	 */
	public ProgressDialog getProgressDialog(String message) {
		ProgressDialog pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(message);
		return pd;
	}

	/**
	 * The caller owns the returned dialog and must dismiss it, as AsyncLoader does when its task
	 * ends.
	 */
	public ProgressDialog showProgressDialog(String message) {
		ProgressDialog pd = getProgressDialog(message);
		pd.show();
		return pd;
	}

	//----------------------------------------------------------------------------------------------
	// PopuptWindow
	//----------------------------------------------------------------------------------------------
	private int requestCode;
	/**
	 * Only one request code is kept, shared with showConfirm; a later call replaces it before an
	 * earlier popup is answered.
	 */
	public void showAlert(String msg, int requestCode) {
		this.requestCode = requestCode;

		showAlertPopupWindow(msg, getRootView());
	}

	public void showConfirm(String msg, int requestCode) {
		this.requestCode = requestCode;

		showConfirmPopupWindow(msg, getRootView());
	}

	private PopupWindow popupWindow_alert;
	private TextView txt_alert_message;
	private PopupWindow popupWindow_confirm;
	private TextView txt_confirm_message;

	/**
	 * The first child of the content frame is the activity's own layout root, used as the popup
	 * anchor.
	 */
	public View getRootView() {
		ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
		return rootView.getChildAt(0);
	}

	/**
	 * Built once, on the first showAlert, and reused after that.
	 */
	private void initAlertPopuptWindow() {
		LayoutInflater layoutInflater = getLayoutInflater();
		View popupWindow_view = layoutInflater.inflate(R.layout.ui_alert,
				null, false);

		// OK reports RESULT_OK for the current request code and then closes the popup.
		popupWindow_view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onActivityResult(requestCode, RESULT_OK, null);
				dismissAlertPopupWindow();
			}
		});

		txt_alert_message = (TextView) popupWindow_view.findViewById(R.id.txt_message);

		// Width is 70% of the screen, e.g. 1080 px gives 756 px; the last argument makes the popup
		// focusable.
		popupWindow_alert = new PopupWindow(popupWindow_view,
				(int) (getScreenWidth() * 0.7), WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow_alert.setAnimationStyle(R.style.AnimationPopupWindow);
		// A touch that reaches the popup's root view closes it without any onActivityResult call.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissAlertPopupWindow();
				return false;
			}
		});
		// 关闭时恢复背景透明度
		popupWindow_alert.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Any dismissal undoes the 0.8 dimming set when the popup was shown.
				backgroundAlpha(1f);
			}
		});
	}

	private void dismissAlertPopupWindow() {
		if (popupWindow_alert != null && popupWindow_alert.isShowing()) {
			popupWindow_alert.dismiss();
		}
	}

	private void showAlertPopupWindow(String message, View view) {
		// A popup already built is dismissed first so it can be shown again with the new text.
		if (popupWindow_alert != null) {
			popupWindow_alert.dismiss();
		} else {
			initAlertPopuptWindow();
		}

		txt_alert_message.setText(message);
		popupWindow_alert.showAtLocation(view, Gravity.CENTER, 0, 0);
		// The dim is applied after showing, so it follows the dismiss above, whose listener resets
		// alpha to 1.
		backgroundAlpha(0.8f);
	}

	/**
	 * Same setup as the alert, with an extra cancel button.
	 */
	private void initConfirmPopuptWindow() {
		LayoutInflater layoutInflater = getLayoutInflater();
		View popupWindow_view = layoutInflater.inflate(R.layout.ui_confirm,
				null, false);

		popupWindow_view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onActivityResult(requestCode, RESULT_OK, null);
				dismissConfirmPopupWindow();
			}
		});

		popupWindow_view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel reports RESULT_CANCELED for the stored request code.
				onActivityResult(requestCode, RESULT_CANCELED, null);
				dismissConfirmPopupWindow();
			}
		});

		txt_confirm_message = (TextView) popupWindow_view.findViewById(R.id.txt_message);

		popupWindow_confirm = new PopupWindow(popupWindow_view,
				(int) (getScreenWidth() * 0.7), WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow_confirm.setAnimationStyle(R.style.AnimationPopupWindow);
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissConfirmPopupWindow();
				return false;
			}
		});
		// 关闭时恢复背景透明度
		popupWindow_confirm.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	private void dismissConfirmPopupWindow() {
		if (popupWindow_confirm != null && popupWindow_confirm.isShowing()) {
			popupWindow_confirm.dismiss();
		}
	}

	/**
	 * Follows the same reuse-then-dim order as the alert popup.
	 */
	private void showConfirmPopupWindow(String message, View view) {
		if (popupWindow_confirm != null) {
			popupWindow_confirm.dismiss();
		} else {
			initConfirmPopuptWindow();
		}

		txt_confirm_message.setText(message);
		popupWindow_confirm.showAtLocation(view, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.8f);
	}

	/**
	 * Changes the alpha of the whole activity window: 0.8 dims it while a popup is open, and 1
	 * restores it.
	 */
	protected void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
	//----------------------------------------------------------------------------------------------
}
