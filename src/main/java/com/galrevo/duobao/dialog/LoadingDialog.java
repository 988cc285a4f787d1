/*
 * A spinner dialog shown while a request runs; touches outside it don't dismiss it, though back
 * still cancels it.
 */
package com.galrevo.duobao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A plain waiting dialog: a spinner that the caller shows while a request runs and dismisses when
 * it answers.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
		setContentView(new ProgressBar(context));
	}
}
