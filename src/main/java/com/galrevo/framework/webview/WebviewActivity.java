/*
 * Generic web screen driven by intent extras: "url" selects the page, "title" fixes the title bar
 * text, and "isServer" (default true) chooses whether the url is a server path. Its content view
 * must be set before the base initView looks up the web view.
 */
package com.galrevo.framework.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.galrevo.duobao.R;

public class WebviewActivity extends BaseWebViewActivity {
	private String titleIn;
	@Override
	public void initView(Bundle savedInstanceState) {
		// Must come before super.initView, which finds the web view and related views by ID in
		// this layout.
		setContentView(R.layout.activity_webview);
		super.initView(savedInstanceState);
		initView();
	}

	private void initView() {
		setTitleBarBack();
		
		titleIn = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(titleIn)) {
			setTitleBarTitle(titleIn);
		}
		
		String url = getIntent().getStringExtra("url");//地址
		boolean isServer = getIntent().getBooleanExtra("isServer", true);//是否是调用服务端路径
		
		// Any url starting with "http" is treated as absolute and loaded as-is, even if isServer
		// was true; other urls keep the extra's value.
		if(url != null && url.startsWith("http")){ //http开头是绝对路径
			isServer = false;
		}
		
		// With a null or empty url nothing loads. Server paths go through loadUrl to get the host,
		// token and platform added.
		if(!TextUtils.isEmpty(url)){
			if(isServer)
				loadUrl(url);
			else
				getWebView().loadUrl(url);
		}
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	protected WebViewUtil.WebChromeClientCallback getWebChromeClientCallback() {
		return new WebViewUtil.WebChromeClientCallback() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The page's own title is used only when no title was passed in the intent.
				if (TextUtils.isEmpty(titleIn)) {
					setTitleBarTitle(title);
				}
			}

		};
	}
	
	/**
	 * <br>Description: 标题栏点击返回
	 */
	public void back(View v){
		finish();
	}
}
