/*
 * Configures a WebView with two clients: one tracks whether each load succeeds, the other reports
 * progress and titles. A separate method releases the view when its screen ends. A load runs
 * onPageStarted, then onReceivedError if it fails, then onPageFinished. onPageFinished reads the
 * flag that the error set to decide whether the error view stays shown. The progress bar, error
 * view and title callback may each be null, and each null one is skipped.
 */
package com.galrevo.framework.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Sets up and tears down the web views of BaseWebViewActivity.
 */
public class WebViewUtil {

	/**
	 * Told the page title as it arrives.
	 */
	public interface WebChromeClientCallback {
		void onReceivedTitle(WebView view, String title);
	}

	/**
	 * Turns on JavaScript and DOM storage, keeps links inside the view, shows the load progress in
	 * the bar (hidden at 100) and the error view when a page fails. Network images, blocked while
	 * the page loads, are let through once it has finished.
	 */
	public static void settingWebView(Context context, WebView webView, final ProgressBar progressBar,
			final View errorView, final WebChromeClientCallback callback) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");

		webView.setWebViewClient(new WebViewClient() {
			// Per-client flag for the current load: cleared when a page starts, set on error, read
			// when the page finishes.
			private boolean failed;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Loading the URL here and returning true keeps navigation in this view instead of
				// handing it to the system.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				failed = false;
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Clears any network image block once the page is done, whether or not the load
				// failed.
				view.getSettings().setBlockNetworkImage(false);
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if (errorView != null) {
					errorView.setVisibility(failed ? View.VISIBLE : View.GONE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				failed = true;
				if (errorView != null) {
					errorView.setVisibility(View.VISIBLE);
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (progressBar != null) {
					progressBar.setProgress(newProgress);
					// The bar hides at 100, so it can vanish before onPageFinished hides it too.
					progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (callback != null) {
					callback.onReceivedTitle(view, title);
				}
			}
		});
	}

	/**
	 * Takes the view out of its parent and destroys it.
	 */
	public static void destroyWebView(RelativeLayout parent, WebView webView) {
		if (webView == null) {
			return;
		}
		if (parent != null) {
			// Detached before it is destroyed, so the layout never holds a destroyed view.
			parent.removeView(webView);
		}
		webView.stopLoading();
		webView.removeAllViews();
		webView.destroy();
	}
}
