/*
 * Holds the process-wide application object and its static state. onCreate stores the instance,
 * installs CrashHandler, then runs initSdks, which sets up the helpers, refreshes local data,
 * loads cache expiry times and registers push handling before marking the app initialized. Other
 * code reads this state through static getters; isAppReady is true only after initialization and
 * until setExiting is called. The object also checks whether its own task is on top and manages
 * one partial wake lock.
 */
package cn.zenrevik.tingshuls;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.os.Handler;
import android.os.PowerManager;

import cn.zenrevik.tingshudxb.ui.common.ImageLoadHelper;
import cn.zenrevik.tingshuls.cache.CacheManager;
import cn.zenrevik.tingshuls.cache2.LocalDataManager;
import cn.zenrevik.tingshuls.util.AppInfoHelper;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.NetworkStateUtil;

import com.umeng.message.PushAgent;

import java.util.List;

public class App extends Application {
	private static App instance;
	private static boolean initialized;
	/**
	 * Taken from the thread that loads this class, so getMainThreadId returns that thread's id.
	 */
	private static long mainThreadId = Thread.currentThread().getId();
	/**
	 * The no-argument Handler binds to the looper of the thread that loads this class.
	 */
	private static Handler mainHandler = new Handler();
	private static boolean exiting = false;
	private static String TAG = "App";

	public static App getInstance() {
		return instance;
	}

	public static void setExiting() {
		exiting = true;
	}

	public static boolean isExiting() {
		return exiting;
	}

	public static long getMainThreadId() {
		return mainThreadId;
	}

	public static boolean isAppReady() {
		// Exiting overrides initialization: once setExiting runs, this returns false even after
		// initSdks has finished.
		return exiting ? false : initialized;
	}
	
	public static Handler getMainHandler(){
		return mainHandler;
	}

	private void initSdks() {
			AppInfoHelper.init(this);
			ImageLoadHelper.init(this);
			NetworkStateUtil.init();
			LocalDataManager.getInstance().refresh();
			CacheManager.getInstance().loadExpireTimes();
			initPush();
			// Set last, so isAppReady stays false until every step above has returned; an
			// exception in any step leaves it false.
			initialized = true;
	}

	final boolean isForeground() {
		// Reads only the top entry of the running tasks and compares its package with ours; a null
		// at any step yields false.
		ActivityManager am = (ActivityManager) getSystemService("activity");
		String packgeName = getPackageName();
		boolean found = false;
		if ((am != null) && (packgeName != null)) {
			List<ActivityManager.RunningTaskInfo> tasksInfo = am
					.getRunningTasks(1);
			if ((tasksInfo != null) && !tasksInfo.isEmpty() && (tasksInfo.get(0) != null)) {
				ComponentName cName = tasksInfo.get(0).topActivity;
				if (cName == null) {
					return false;
				}
				found = packgeName.equals(cName.getPackageName());
			}
		}
		return found;
	}

	private PowerManager.WakeLock wakeLock = null;

	public void acquireWakeLock() {
		// The lock is created once and reused; if creating or acquiring it throws, the field goes
		// back to null so the next call tries again.
		if (wakeLock == null) {
			try {
				PowerManager obj = (PowerManager) getSystemService("power");
				wakeLock = obj.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						getClass().getName());
				wakeLock.acquire();
			} catch (Exception localException) {
				wakeLock = null;
			}
		} else {
			wakeLock.acquire();
		}
	}

	public void releaseWakeLock() {
		// The isHeld check means a call without an earlier acquire does nothing.
		if ((wakeLock != null) && (wakeLock.isHeld())) {
			wakeLock.release();
		}
	}
	
	public void initPush() {
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(false);
		mPushAgent.setNotificationClickHandler(new PushClickHandler(this));
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		// Set before initSdks runs, so code reached during setup gets a non-null getInstance.
		instance = this;
		// Installed before initSdks, so an exception thrown during setup goes to CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		initSdks();
	}

	@Override
	public void onLowMemory() {
		LogUtil.logError(TAG, "lowMemory");
		super.onLowMemory();
		System.gc();
	}
}
