/*
 * Sets up process-wide services when the process starts and holds static state that other classes
 * read. onCreate sets instance, configures the image loader, reads the saved uid and code and
 * sends the key request, then sets up crash reporting, empties the cart and starts JPush and
 * location. The key request answers later on its callback, which fills the four key fields and
 * only then starts Baidu push. The class is also an event hub: three listener lists, each with
 * register, unregister and a fire method that walks a copy. Login state lives in DataCache, and
 * logout clears it before telling the user-state listeners.
 */
package com.galrevo.duobao;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.galrevo.duobao.bean.KeyPushBean;
import com.galrevo.duobao.constants.AppCode;
import com.galrevo.duobao.entity.User;
import com.galrevo.duobao.net.AsyncHttpClientUtil;
import com.galrevo.duobao.net.DefaultAsyncCallback;
import com.galrevo.duobao.util.ScreenUtil;
import com.galrevo.duobao.util.SharedPreferencesUtil;
import com.galrevo.framework.cache.DataCache;
import com.galrevo.framework.cache.RuntimeCache;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide static state, filled in onCreate before any activity starts.
 */
public class MyApplication extends Application {

	public static MyApplication instance;
	/**
	 * Read from preferences at start; MainActivity checks for a win only when this is non-null.
	 */
	public static String uid;
	/**
	 * The saved "CODE" preference, or null if it was never written.
	 */
	public static String code;

	/**
	 * These four stay null until the key request returns code 200.
	 */
	public static String BaiduPush_Key;
	public static String HotPhone;
	public static String Recharge_Tip_up;
	public static String Recharge_Tip_down;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so the helpers below and other classes can use MyApplication.instance.
		instance = this;
		initImageLoader();
        // Only sends the request. Code that runs right after onCreate can still see the four key
        // fields as null.
        initData();
		initDebugPlugin();
		// The cart is emptied on every process start, so the badge begins at 0.
		clearCar();
		initJPush();
		initLocation();
	}

	private void clearCar() {
		// Putting a null string removes the "CAR_LIST" key from the preferences.
		SharedPreferencesUtil.write(instance, "CAR_LIST", null);
		SharedPreferencesUtil.writeInt(instance,"CAR_NUM", 0);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/** The tab host, set by MainActivity when it is created. */
	static MainActivity mainActivity;

	/**
	 * Null until MainActivity sets it, so callers that run before the tab host exists must handle
	 * null.
	 */
	public static MainActivity getMainActivity() {
		return mainActivity;
	}

	public static User currentUser() {
		return DataCache.getInstance().readUser();
	}

	public boolean isLogined() {
		// Null and "" both count as logged out.
		return !TextUtils.isEmpty(DataCache.getInstance().readTokenKey());
	}

	public void logout() {
		// The cache is cleared before listeners run, so any listener that reads the login state
		// sees the logged-out state.
		DataCache.getInstance().clear();
		fireUserStateChangeListener(User.STATE_RUN_LOGOUT);
	}

	private IWXAPI iwxapi;

	/**
	 * Created on first use and reused, so WXPayEntryActivity and the pay screens share one IWXAPI.
	 */
	public IWXAPI getIWXAPI() {
		if (iwxapi == null) {
			iwxapi = WXAPIFactory.createWXAPI(this, null);
		}
		return iwxapi;
	}

	public interface DataChangeListener {
		void dataChanged(int dataChangeType, Object data);
	}

	public interface NetworkChangeListener {
		void connected();

		void disconnected();
	}

	public interface UserStateChangeListener {
		void stateChanged(int state);
	}

	/**
	 * Listeners stay referenced until they are unregistered. Adding one twice makes it fire twice,
	 * and remove drops only one occurrence.
	 */
	private List<DataChangeListener> dataChangeListeners = new ArrayList<DataChangeListener>();
	private List<NetworkChangeListener> networkChangeListeners = new ArrayList<NetworkChangeListener>();
	private List<UserStateChangeListener> userStateChangeListeners = new ArrayList<UserStateChangeListener>();

	public void registerDataChangeListener(DataChangeListener listener) {
		dataChangeListeners.add(listener);
	}

	public void unregisterDataChangeListener(DataChangeListener listener) {
		dataChangeListeners.remove(listener);
	}

	public void fireDataChangeListener(int dataChangeType, Object data) {
		// Iterating a copy lets a listener unregister itself inside dataChanged without a
		// ConcurrentModificationException, and listeners added during the loop are not called this
		// round.
		for (DataChangeListener listener : new ArrayList<DataChangeListener>(dataChangeListeners)) {
			listener.dataChanged(dataChangeType, data);
		}
	}

	public void registerNetworkChangeListener(NetworkChangeListener listener) {
		networkChangeListeners.add(listener);
	}

	public void unregisterNetworkChangeListener(NetworkChangeListener listener) {
		networkChangeListeners.remove(listener);
	}

	/**
	 * true calls connected() on every listener, and false calls disconnected().
	 */
	public void fireNetworkChangeListener(boolean connected) {
		for (NetworkChangeListener listener : new ArrayList<NetworkChangeListener>(networkChangeListeners)) {
			if (connected) {
				listener.connected();
			} else {
				listener.disconnected();
			}
		}
	}

	public void registerUserStateChangeListener(UserStateChangeListener listener) {
		userStateChangeListeners.add(listener);
	}

	public void unregisterUserStateChangeListener(UserStateChangeListener listener) {
		userStateChangeListeners.remove(listener);
	}

	public void fireUserStateChangeListener(int state) {
		for (UserStateChangeListener listener : new ArrayList<UserStateChangeListener>(userStateChangeListeners)) {
			listener.stateChanged(state);
		}
	}


    private void initData() {
        // read returns null for a missing key.
        uid = SharedPreferencesUtil.read(this, "UID");
        code = SharedPreferencesUtil.read(this, "CODE");
		try {
			// If getVersionName throws, the catch below only prints the error and no key request
			// is sent, so the four key fields stay null for this process.
			AsyncHttpClientUtil.getInstance(getApplicationContext()).LoadKey(getVersionName(), new DefaultAsyncCallback(getApplicationContext()) {
				@Override
				public void onSuccess(String s) {
					super.onSuccess(s);
					System.out.println("-------key推送"+s);

					try {
						// A body that is not JSON, or that lacks "code" or "data", ends in the
						// JSONException catch and leaves the fields unchanged.
						JSONObject json = new JSONObject(s);
						// This local shadows the static field code, which this callback never
						// changes.
						int code =json.getInt("code");
						if(code==AppCode.CODE_SUCCESS){
							//解析JSONobject
							String data =json.getString("data");
							// getString on an object-valued "data" returns its JSON text, which
							// Gson then maps onto KeyPushBean.
							KeyPushBean  keybean =new Gson().fromJson(data,KeyPushBean.class);
							BaiduPush_Key=keybean.getBd_pushkey();
							HotPhone =keybean.getHelpline();
							Recharge_Tip_up =keybean.getChongzhitishi_up();
							Recharge_Tip_down =keybean.getChongzhitishi_down();
							// Baidu push starts only after a successful key response.
							BDPush();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Returns the versionName; throws if the package lookup fails.
	 */
	public String getVersionName() throws Exception {
		PackageManager pm = getPackageManager();
		PackageInfo packInfo = pm.getPackageInfo(getPackageName(),0);
		return packInfo.versionName;
	}


	private void initImageLoader() {
		// The screen size in pixels caps each bitmap kept in the memory cache.
		int w = ScreenUtil.getScreenWidth(getApplicationContext());
		int h = ScreenUtil.getScreenHeight(getApplicationContext());

		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "com/galrevo/duobao/img/cache");
		// One drawable serves for loading, empty uri and failure alike. RGB_565 stores 2 bytes per
		// pixel, so an 800x600 bitmap takes 960,000 bytes instead of 1,920,000 with ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnFail(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(100, true, true, true)).build();
		// Each cached bitmap is capped at screen size; images load two at a time, newest request
		// first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(w, h) // 即保存的每个缓存文件的最大长宽
				.threadPoolSize(2)     // 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())               //弱引用的方式缓存
				.memoryCacheSize(10 * 1024 * 1024)
				.diskCacheSize(100 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100)               // 缓存的文件数量
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(options)
				.writeDebugLogs().build(); // Remove for release app
		// Universal Image Loader refuses display calls until init has run, which is why onCreate
		// calls this first. The memory cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes.
		ImageLoader.getInstance().init(config);
	}

	private void BDPush() {
		PushManager.startWork(getApplicationContext(),
				0,
				"YOUR_BAIDU_PUSH_API_KEY");
	}


	private void initDebugPlugin() {
		Context context = getApplicationContext();
		String appId = "YOUR_BUGLY_APP_ID";
		// true turns on the Bugly SDK's debug mode.
		boolean isDebug = true;
		// Starts crash reporting in the process before location and push start.
		CrashReport.initCrashReport(context, appId, isDebug);
	}

	/** The fix goes into RuntimeCache "GPSLocation" and to data change 99, where the home tab takes its city. */
	private void initLocation() {
		LocationClient client = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		// Asks for the address as well, so each BDLocation also carries address fields.
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Each new fix overwrites the cached one before listeners run, so a listener that
				// reads RuntimeCache sees the same fix it was passed.
				RuntimeCache.putCache("GPSLocation", location);
				fireDataChangeListener(99, location);
			}
		});
		client.start();
	}

	private void initJPush() {
		//debug
		JPushInterface.setDebugMode(true);
		// Starts JPush in debug mode, which the line above turns on.
		JPushInterface.init(this);
	}

}
