/*
 * Runs a listener's work on an AsyncTask worker thread and reports each stage back to that
 * listener. Before the work, onDataStart is called and, for a BaseActivity context that is not
 * finishing, a progress dialog is shown. Any exception from the listener's doInBackground is kept
 * in a field instead of being thrown, so the UI-thread stage can show it as a toast and then call
 * onDataFail; otherwise a failed ReturnStatus result is toasted and the result goes to onDataGet.
 * onDataFinish follows either path and also cancellation, after which the dialog is dismissed. A
 * specific re-login message logs the user out and opens the account screen.
 */
package com.galrevo.framework.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galrevo.duobao.MainActivity;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.account.AccountActivity;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.framework.base.BaseActivity;

public class AsyncLoader<T> extends AsyncTask<Object, Object, T>
{
	private OnLoadListener<T> mListener;
	private ProgressDialog pd;
	/**
	 * Set on the worker thread in doInBackground and read on the UI thread in onPostExecute to
	 * choose the fail or success path.
	 */
	private Exception ex;
	private Context context;

	public AsyncLoader(Context context, OnLoadListener<T> listener)
	{
		this.context = context;
		this.mListener = listener;
	}

	/**
	 * Without a context no dialog, toast or re-login navigation happens; only the listener
	 * callbacks run.
	 */
	public AsyncLoader(OnLoadListener<T> listener)
	{
		this.mListener = listener;
	}


	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if (this.mListener != null)
		{
			this.mListener.onDataStart(this);
		}
		// The dialog comes from BaseActivity.showProgressDialog and is skipped for a finishing
		// activity.
		if(context != null && context instanceof BaseActivity) {
			BaseActivity act = (BaseActivity) context;
			if (!act.isFinishing()) {
				pd = act.showProgressDialog("请稍后");
			}
		}
	}

	@Override
	protected T doInBackground(Object... params)
	{
		if (this.mListener == null)
		{
			// A listener is required to do the work.
			throw new IllegalStateException("");
		}
		T result = null;

		try
		{
			result = this.mListener.doInBackground(this, params);
		}
		catch (Exception e)
		{

			e.printStackTrace();
			this.ex = e;
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Object... values)
	{
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(T result)
	{
		super.onPostExecute(result);

		if (this.ex != null)
		{
			if(context != null) {
				String msg = ex.getMessage();
				if (msg != null) {
					// Example: a message containing "java.net." and, in any letter case, "http" is
					// replaced by a generic network-error text; one with "java.net." but no "http"
					// is shown as is.
					if (msg.indexOf("java.net.") != -1) {
						if (msg.toLowerCase().indexOf("http") != -1) {
							msg = "网络错误，请稍后重试!";
						}
					}
				} else {
					msg = "未知错误!";
				}
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

				// Only this exact message triggers logout: the current activity is closed unless
				// it is MainActivity, and the account screen is started.
				if("请重新登录".equals(ex.getMessage())) {
					MyApplication.getInstance().logout();

					if(context instanceof Activity && !(context instanceof MainActivity)) {
						((Activity)context).finish();
					}

					Intent intent = new Intent(context, AccountActivity.class);
					context.startActivity(intent);
				}
			}
			this.mListener.onDataFail(this, this.ex);
		}
		else
		{

			// A ReturnStatus that reports failure is toasted but is still passed to onDataGet.
			if(context != null && result instanceof ReturnStatus) {
				ReturnStatus status = (ReturnStatus) result;
				if(!status.isSuccess()) {
					Toast.makeText(context, status.getErrorMsg(), Toast.LENGTH_LONG).show();
				}
			}
			this.mListener.onDataGet(this, result);
		}



		// Called on both paths, before the dialog is dismissed.
		this.mListener.onDataFinish(this);
		if (this.pd != null && this.pd.isShowing())
			pd.dismiss();
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		// A cancelled task gets neither onDataGet nor onDataFail, only onDataFinish.
		this.mListener.onDataFinish(this);
		if (this.pd != null && this.pd.isShowing())
			pd.dismiss();
	}

	/**
	 * Apart from doInBackground, which the loader calls on its worker thread, the callbacks this
	 * class invokes run on the UI thread.
	 */
	public static interface OnLoadListener<T>
	{
		void onDataProgress(AsyncLoader<T> task, Object... values);

		void onDataStart(AsyncLoader<T> loader);

		T doInBackground(AsyncLoader<T> loader, Object... params) throws Exception;

		void onDataFinish(AsyncLoader<T> loader);

		void onDataGet(AsyncLoader<T> loader, T data);

		void onDataFail(AsyncLoader<T> loader, Exception e);
	}
}
