// Stand-in for the Baidu location SDK's LocationClient (a device service): start() reports one fix, on the main
// thread, whose address city is the system property "baidu.location.city" (the README's start run sets it to one of
// the seed's cities); with that property absent it reports nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private static final String CITY = "baidu.location.city";

	private LocationClientOption option = new LocationClientOption();
	private BDLocationListener listener;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		String city = System.getProperty(CITY);
		if (city == null || city.isEmpty() || listener == null) {
			return;
		}
		final BDLocation location = new BDLocation();
		if (option.needAddress) {
			location.setAddress(new Address(city));
		}
		final BDLocationListener to = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				to.onReceiveLocation(location);
			}
		});
	}
}
