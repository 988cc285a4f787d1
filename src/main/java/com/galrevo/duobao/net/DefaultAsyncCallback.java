/*
 * Adapts the text response handler: success passes only the body to onSuccess(String), and failure
 * shows a short network-error toast.
 */
package com.galrevo.duobao.net;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Hands the answer of a version-A request to onSuccess(String); a failed request is told to the
 * user.
 */
public class DefaultAsyncCallback extends TextHttpResponseHandler {

    protected Context context;

    public DefaultAsyncCallback(Context context) {
        this.context = context;
    }

    /**
     * Does nothing by default, so subclasses override it to handle the body.
     */
    public void onSuccess(String s) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // The status code and headers are dropped here, so onSuccess(String) sees only the body.
        onSuccess(responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Runs for every failure, whatever the status, unless a subclass overrides it, as
        // RemindUtil does.
        Toast.makeText(context, "网络错误，请稍后重试!", Toast.LENGTH_SHORT).show();
    }
}
