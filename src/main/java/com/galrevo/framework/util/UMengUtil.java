/*
 * Shows a bottom share panel with WeChat, WeChat Moments, Qzone and QQ buttons that share a title,
 * description, link and logo through the UMeng share SDK. Every public share overload ends in
 * showSharePopupWindow, which builds or reuses the single static popup, binds each button to a
 * fresh ShareAction and shows it. The popup is tied to the activity that built it, so a share from
 * another activity builds a new one. While the panel is open the activity window is dimmed to 0.8
 * alpha, and its dismiss listener restores full opacity.
 */
package com.galrevo.framework.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.selvario.api.item.entity.Item;
import com.selvario.api.item.entity.ItemTerm;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.framework.Configuration;
import com.galrevo.framework.Constants;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享工具类
 */
public class UMengUtil {

	public static void share(Activity activity,String shareTitle,String shareDescription,String targetUrl){
		share(activity, shareTitle, shareDescription, targetUrl,null);
	}
	
	public static void share(Activity activity,String shareTitle,String shareDescription,String targetUrl, UMShareListener umShareListener){
		showSharePopupWindow(activity, shareTitle, shareDescription, targetUrl, umShareListener);
	}
	
	public static void shareApp(Activity activity,UMShareListener umShareListener){
		share(activity, "如果将惊喜包装成礼物，那一定是...", "以前我们等待惊喜，现在我们发现惊喜就在这里！实现你的梦想！", 
			  "http://www.share-host.example:8088/duobao-gateway/share/index.html", umShareListener);
	}
	
	public static void shareApp(Activity activity){
		shareApp(activity, null);
	}
	
	public static void shareItemTerm(ItemTerm itemTerm, Activity activity,UMShareListener umShareListener){
		Item item = itemTerm.getItem();
		StringBuilder url = new StringBuilder();
		// The link drops the last four characters of the host constant (a host ending in "/api"
		// would lose that suffix) and adds the term path, so it points at a page rather than the
		// API root.
		url.append(Constants.SYNC_MOBILE_HOST.substring(0, Constants.SYNC_MOBILE_HOST.length()-4)).append("/share/term/detail?itemTermID=")
			.append(itemTerm.getItemTermID());
		// personID is added only for a logged-in user; anonymous shares carry just itemTermID.
		if(MyApplication.getInstance().isLogined()){
			url.append("&personID=").append(MyApplication.currentUser().getPersonID());
		}
		// The title puts the term number first, so term 12 of an item named "Phone" gives
		// "(第12期)Phone"; the description is the same fixed text shareApp uses.
		share(activity, "(第"+itemTerm.getTermNumber()+"期)"+item.getItemName(), "以前我们等待惊喜，现在我们发现惊喜就在这里！实现你的梦想！"
			, url.toString(), umShareListener);
	}
	
	public static void shareItemTerm(ItemTerm itemTerm, Activity activity){
		shareItemTerm(itemTerm, activity, null);
	}
	
	/**
	 * One popup is shared by every share call. It is built on the first show and reused while the
	 * same activity shares; another activity builds it again, with its own loading dialog.
	 */
	private static PopupWindow popupWindow_share;
	
	//初始化弹出分享面板
	private static void initSharePopuptWindow(final Activity activity) {
		// The view is inflated with no parent, so it takes no layout params from the activity; the
		// PopupWindow sets its size below.
		View popupWindow_view = activity.getLayoutInflater().inflate(R.layout.ui_share_popup, null, false);
		//点击按钮关闭弹窗
		popupWindow_view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissSharePopupWindow();
			}
		});
		//加载条
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage("加载中，请稍后...");
		// The loading dialog is stored in the share SDK's static Config, so it belongs to the
		// activity that last built the popup.
		Config.dialog = dialog;
		//初始化弹出框
		PhoneUtils phoneUtils=new PhoneUtils(activity);
		// The panel is as wide as the screen and as tall as its content. The final true makes it
		// focusable, so it takes focus from the activity while shown.
		popupWindow_share = new PopupWindow(popupWindow_view,phoneUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		//添加弹出、弹入的动画
		popupWindow_share.setAnimationStyle(R.style.AnimationPopupWindow_bottom);
		//Click to dismiss
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissSharePopupWindow();
				return false;
			}
		});
	}
	
	/**
	 * 隐藏弹窗
	 */
	private static void dismissSharePopupWindow() {
		// Both the null check and the isShowing check are needed: the close button or a touch can
		// fire after the popup is gone, or before it was ever built.
		if (popupWindow_share != null && popupWindow_share.isShowing()) {
			popupWindow_share.dismiss();
		}
	}
	
	/**
	 * 显示弹窗
	 */
	private static void showSharePopupWindow(final Activity activity, String title, String description, String targetUrl, UMShareListener umShareListener) {
		// An existing popup of this activity is dismissed before its buttons are rebound for the
		// new content. A missing popup, or one built by another activity, is built from scratch.
		if (popupWindow_share != null && popupWindow_share.getContentView().getContext() == activity) {
			popupWindow_share.dismiss();
		} else {
			initSharePopuptWindow(activity);
		}
		//分享内容
		final ShareAction shareAction = new ShareAction(activity)
		  .setCallback(umShareListener)
		  .withText(description)
		  .withTitle(title)
		  .withTargetUrl(targetUrl)
		  .withMedia(new UMImage(activity, Configuration.getProperty("umeng.share.logo")));
		//添加分享事件
		View popView = popupWindow_share.getContentView();
		//微信
		popView.findViewById(R.id.btn_weichat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
				shareAction.share();
			}
		});
		//微信朋友圈
		popView.findViewById(R.id.btn_weichatcircle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
				shareAction.share();
			}
		});
		//QQ空间
		popView.findViewById(R.id.btn_qqzone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareAction.setPlatform(SHARE_MEDIA.QZONE);
				shareAction.share();
			}
		});
		//QQ
		popView.findViewById(R.id.btn_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareAction.setPlatform(SHARE_MEDIA.QQ);
				shareAction.share();
			}
		});
		
		
		//当弹出层关闭时
		popupWindow_share.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(activity, 1f);
			}
		});
		
		// Anchored at the bottom of the activity's layout root, so the panel slides up from the
		// screen's bottom edge.
		popupWindow_share.showAtLocation(getRootView(activity), Gravity.BOTTOM, 0, 0);
		
		// Dimming comes after showAtLocation, so the window is only dimmed once the panel is
		// actually shown.
		backgroundAlpha(activity, (float) 0.8);	
	}
	
	private static View getRootView(Activity context)
	{
	    // The first child of the content frame is the root of the layout the activity set with
	    // setContentView.
	    return ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);
	}
	
	//设置添加屏幕的背景透明度
	@SuppressWarnings("deprecation")
	private static void backgroundAlpha(Activity activity, float bgAlpha){
	       WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
	       lp.alpha = bgAlpha; // 1f:完全不透明,0f:完全透明
	       activity.getWindow().setAttributes(lp);
	} 
}
