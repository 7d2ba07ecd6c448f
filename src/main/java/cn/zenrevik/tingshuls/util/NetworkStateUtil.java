package cn.zenrevik.tingshuls.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.zenrevik.tingshuls.App;

/**
 * 网络状态：查询当前连接；init注册的广播接收器在连接变化时运行NetworkChangeRunnable，通知App观察者
 *
 */
public class NetworkStateUtil extends BroadcastReceiver {
	/** 上次检测时网络是否可用，由refreshState更新 */
	static boolean networkAvailable = false;
	/** 上次检测时是否为Wi-Fi */
	static boolean wifiAvailable = false;

	/** 记录当前状态并注册网络变化接收器；App启动时调用一次 */
	public static void init() {
		Context context = App.getInstance();
		refreshState(context);
		context.registerReceiver(new NetworkStateUtil(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		new NetworkChangeRunnable(this, context).run();
	}

	/** 按当前连接更新networkAvailable和wifiAvailable */
	static void refreshState(Context context) {
		NetworkInfo info = activeInfo(context);
		networkAvailable = info != null && info.isConnected();
		wifiAvailable = networkAvailable && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeInfo(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	private static NetworkInfo activeInfo() {
		return activeInfo(App.getInstance());
	}

	/** 当前是否有可用的网络连接 */
	public static boolean isAvailable() {
		NetworkInfo info = activeInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable() {
		return isAvailable();
	}

	public static boolean isConnected() {
		return isAvailable();
	}

	public static boolean isNetworkConnected() {
		return isAvailable();
	}

	/** 当前连接是否为移动网络 */
	public static boolean isMobile() {
		NetworkInfo info = activeInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** 连接类型，如WIFI、MOBILE；无连接时为UNKNOWN */
	public static String getNetworkType() {
		NetworkInfo info = activeInfo();
		if (info == null || !info.isConnected() || info.getTypeName() == null) {
			return "UNKNOWN";
		}
		return info.getTypeName().toUpperCase();
	}

	/** 连接类型名，移动网络带子类型，如MOBILE-LTE */
	public static String getNetworkTypeName() {
		NetworkInfo info = activeInfo();
		if (info == null || !info.isConnected()) {
			return "UNKNOWN";
		}
		String subtype = info.getSubtypeName();
		return info.getTypeName().toUpperCase()
				+ (info.getType() == ConnectivityManager.TYPE_MOBILE && !StringUtils.isEmpty(subtype) ? "-" + subtype : "");
	}

	/** 连接状态，如CONNECTED、DISCONNECTED */
	public static String getConnectionState() {
		NetworkInfo info = activeInfo();
		return info == null ? "DISCONNECTED" : String.valueOf(info.getState());
	}
}
