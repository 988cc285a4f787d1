/*
 * Base activity for screens that host a WebView: it looks up the web view, progress bar, error
 * view and parent layout, then passes them to WebViewUtil for setup. loadUrl turns a
 * server-relative path into a full address carrying the login token and an android platform flag.
 * Lifecycle calls are forwarded to the web view, Back walks web history before closing, and
 * onDestroy hands teardown to WebViewUtil. Subclasses must call setContentView with a layout
 * holding these IDs before initView runs.
 */
package com.galrevo.framework.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galrevo.duobao.R;
import com.galrevo.framework.Constants;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.cache.DataCache;

public abstract class BaseWebViewActivity extends BaseActivity {
	private WebView webview;
	private View webview_error;
	private ProgressBar webview_progress;
	private RelativeLayout webview_parent_layout;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		webview = (WebView) findViewById(R.id.web_wv);
		webview_error=findViewById(R.id.web_error);
		webview_progress=(ProgressBar) findViewById(R.id.web_pb);
		webview_parent_layout = (RelativeLayout)findViewById(R.id.webview_parent_layout);
		
		getWebView().getSettings().setLoadsImagesAutomatically(true);
		// Images load automatically, but images fetched over the network are blocked until
		// something sets this flag back to false.
		getWebView().getSettings().setBlockNetworkImage(true);
		
		WebViewUtil.settingWebView(getApplicationContext(),webview,webview_progress,webview_error,getWebChromeClientCallback());
    }
	
	public WebView getWebView() {
		return webview;
	}
	
	/**
	 * 拼接地址中的参数
	 * 
	 * @param url 路径地址（相对路径或者绝对路径）
	 */
	public void loadUrl(String url){
		// A missing leading slash is added so the path joins the host cleanly, e.g. "user/info"
		// becomes "/user/info".
		if(!url.startsWith("/")) 
			url = "/"+url;
		
		//登录token信息
		String token = DataCache.getInstance().readTokenKey();
		if(!TextUtils.isEmpty(token)){
			// The separator depends on whether a query already exists. Token "abc" turns
			// "/user/info" into "/user/info?token=abc", and the platform flag then makes it
			// "/user/info?token=abc&platform=android".
			if(url.indexOf('?') == -1)
				url += "?";
			else
				url += "&";
			url += "token="+token;
		}
		
		//增加android标识
		if(url.indexOf('?') == -1)
			url += "?platform=android";
		else
			url += "&platform=android";
		
		// Any "/api" is removed from the host so pages load from the site root, not the API path.
		getWebView().loadUrl(Constants.SYNC_MOBILE_HOST.replace("/api","") +url);
	}
	
	/* 系统事件管理 */
	
	@Override
	protected void onResume() {
		webview.onResume();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		webview.onPause();
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back steps through the page history first and closes the activity only when no
			// history is left; returning true stops the default Back handling.
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
    protected void onDestroy() {
		WebViewUtil.destroyWebView(webview_parent_layout, webview);
        System.gc();
        super.onDestroy();
    }
	
	/**
	 * Returns null by default, meaning no chrome-client callback; subclasses override this to
	 * react to page events.
	 */
	protected WebViewUtil.WebChromeClientCallback getWebChromeClientCallback() {
		return null;
	}
}
