/*
 * Adds no behaviour, so success and failure are handled exactly as in DefaultAsyncCallback.
 */
package com.galrevo.duobao.net;

import android.content.Context;

/**
 * The callback of the shared (not per-screen) version-A requests; it answers like
 * DefaultAsyncCallback.
 */
public class DefaultAsyncCallbackShare extends DefaultAsyncCallback {

    public DefaultAsyncCallbackShare(Context context) {
        super(context);
    }
}
