/*
 * Base for the app's fragments: it builds the root view once through the abstract initView and
 * reuses it whenever the fragment's view is recreated, and it runs setListener and initData only
 * on the first pass. It reports page start and end to Umeng analytics on resume and pause.
 * Subclasses also get lazy title-bar setters, keyboard, toast and dialog helpers, and a centred
 * confirm popup. The popup's OK and Cancel buttons call this fragment's onActivityResult with the
 * request code given to showConfirm, so subclasses handle the answer there.
 */
package com.galrevo.framework.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.galrevo.duobao.R;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.util.PhoneUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {
	protected AsyncLoader loader1, loader2;

	private PopupWindow popupWindow_confirm;
	/**
	 * Set after initData first runs, and stays true when the view is recreated, so neither
	 * initData nor setListener runs again for this instance.
	 */
	private boolean loaded = false;

	/**
	 * Paging state kept for subclasses; nothing here reads it. limit is the page size, 24 by
	 * default.
	 */
	protected int limit = 24;
	protected int currentOffset;
	protected boolean hasMore;
	protected boolean isRefresh = true;

	protected Context context;
	public View rootView;
	private TextView tvMainTitle, tvRight;
	private ImageView ivRight;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated comes after onViewCreated, so on the first pass setListener has
		// already run before initData.
		if (!loaded) {
			initData(savedInstanceState);
			loaded = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same class name, so analytics times each
		// period the page is visible.
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here, so helpers that use context, such as showToast and hideInputMethod, work only
		// after onCreate.
		context = getActivity();
		phoneUtils = new PhoneUtils(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is built once and kept. When the fragment's view is recreated the same
		// view is returned, but it is first removed from its old parent, because a view that has a
		// parent cannot be added to another.
		if (rootView == null) {
			rootView = initView(inflater);
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Listeners are attached only to the first view. Later passes return that same view, so
		// its listeners are still in place.
		if (!loaded)
			setListener(view, savedInstanceState);
	}

	public abstract void initData(Bundle savedInstanceState);

	public abstract View initView(LayoutInflater inflater);

	public abstract void setListener(View view, Bundle savedInstanceState);

	/**
	 * Returns null before onCreateView has built the root view.
	 */
	public View findViewById(int id) {
		return rootView != null ? rootView.findViewById(id) : null;
	}

	/**
	 * Not a Fragment callback; it always reports the event as handled.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	private View btnRight;

	private void initTitleBar() {
		// Looks the title-bar views up once, keyed on tvMainTitle. rootView must already exist,
		// and a setter whose view id is not in the layout gets null.
		if (tvMainTitle == null) {
			tvRight = (TextView) rootView.findViewById(R.id.tv_right);
			tvMainTitle = (TextView) rootView.findViewById(R.id.tv_main_title);
			ivRight = (ImageView) rootView.findViewById(R.id.iv_right);
			btnRight = rootView.findViewById(R.id.btn_right);
		}
	}

	protected void setTitleBarTitle(String title) {
		initTitleBar();
		tvMainTitle.setText(title);
	}

	protected void setTitleBarBack() {
		initTitleBar();
	}

	protected void setTitleBarRightText(String title) {
		initTitleBar();
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(title);
	}

	protected void setTitleBarRightImage(int res) {
		initTitleBar();
		// The image shows through btnRight, which is made visible, while ivRight only gets the
		// resource.
		btnRight.setVisibility(View.VISIBLE);
		ivRight.setImageResource(res);
	}

	public View getRootView() {
		return rootView;
	}

	private PhoneUtils phoneUtils;

	public int dip2px(float dpValue) {
		return phoneUtils.dip2px(dpValue);
	}

	public int getScreenWidth() {
		return phoneUtils.getScreenWidth();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Dialogs
	// ///////////////////////////////////////////////////////////////////////////
	public void hideInputMethod() {
		// context is the host activity set in onCreate. With nothing focused there is no window
		// token, so nothing is hidden.
		View focus = ((Activity) context).getCurrentFocus();
		if (focus == null)
			return;
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(focus.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void showInputMethod(View view) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public ProgressDialog showProgressDialog(String msg) {
		ProgressDialog pd = getProgressDialog(msg);
		pd.show();
		return pd;
	}

	public ProgressDialog getProgressDialog(String msg) {
		ProgressDialog pd = new ProgressDialog(getActivity());
		// Touching outside the dialog does not close it; the caller still has to show it.
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(msg);
		return pd;
	}

	public AlertDialog.Builder getAlertDialogBuilder(String title, String msg) {
		return new AlertDialog.Builder(getActivity())
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(title)
				.setMessage(msg);
	}

	private int requestCode;
	private TextView txt_confirm_message;

	public void showConfirm(String msg, int requestCode) {
		this.requestCode = requestCode;
		// The popup is anchored to the first child of the activity's content view and centred on
		// screen.
		showPopupWindow(msg, ((ViewGroup) getActivity().findViewById(
				android.R.id.content)).getChildAt(0));
	}

	private void initPopuptWindow() {
		// 初始化
		View popupWindow_view = getActivity().getLayoutInflater().inflate(
				R.layout.ui_confirm, null, false);
		popupWindow_view.findViewById(R.id.ok).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reuses the fragment result path: OK reports RESULT_OK with no data for
						// the stored requestCode.
						onActivityResult(requestCode,
								Activity.RESULT_OK, null);
						dismissPopupWindow();
					}
				});
		popupWindow_view.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						onActivityResult(requestCode,
								Activity.RESULT_CANCELED, null);
						dismissPopupWindow();
					}
				});
		txt_confirm_message = (TextView) popupWindow_view.findViewById(R.id.txt_message);
		// Width is 70% of the screen, so a screen 1080 px wide gives 756; the final true makes the
		// popup focusable.
		popupWindow_confirm = new PopupWindow(popupWindow_view, (int) (getScreenWidth() * 0.7),
				LayoutParams.WRAP_CONTENT, true);
		popupWindow_confirm.setAnimationStyle(R.style.AnimationPopupWindow);
		popupWindow_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that reaches the popup's root view closes it; returning false leaves the
				// event unconsumed.
				dismissPopupWindow();
				return false;
			}
		});

		popupWindow_confirm.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Undoes the 0.8 dimming from showPopupWindow, whichever way the popup closes.
				backgroundAlpha(1f);
			}
		});

	}

	private void dismissPopupWindow() {
		if (popupWindow_confirm != null && popupWindow_confirm.isShowing())
			popupWindow_confirm.dismiss();
	}

	private void showPopupWindow(String msg, View v) {
		// The popup is built on first use and reused after that. An open one is dismissed before
		// it is shown again with the new message.
		if (popupWindow_confirm != null) {
			popupWindow_confirm.dismiss();
		} else {
			initPopuptWindow();
		}
		txt_confirm_message.setText(msg);
		popupWindow_confirm.showAtLocation(v, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.8f);
	}

	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		// Sets the alpha of the whole activity window, where 1 is fully opaque.
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}
}
