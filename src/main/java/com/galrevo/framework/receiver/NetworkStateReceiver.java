/*
 * Receiver that turns each received intent into a boolean connectivity check through
 * NetworkUtils.hasNetwork. It passes that result to the application instance's
 * fireNetworkChangeListener.
 */
package com.galrevo.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrevo.duobao.MyApplication;
import com.galrevo.framework.util.NetworkUtils;

public class NetworkStateReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Starts false, so any negative check is reported as disconnected.
		boolean connected=false;
		if(NetworkUtils.hasNetwork(context)) {
			connected=true;
		}

		MyApplication.getInstance().fireNetworkChangeListener(connected);
	}

}
