/*
 * Shuts the app down in a fixed order: observers get an AppExitNotifier, the app is flagged as
 * exiting, notifications are cancelled, MainActivity is finished, and finally the process is
 * killed.
 */
package cn.zenrevik.tingshuls.util;

import android.content.Context;

import cn.zenrevik.tingshuls.App;
import cn.zenrevik.tingshuls.view.MainActivity;

public class AppExiter {

	private static Context context;
	private static AppExiter instance = null;

	private AppExiter() {
	}

	/**
	 * Only the first call's context is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static AppExiter getInstance(Context obtainedContext) {
		if (null == instance) {
			instance = new AppExiter();
			context = obtainedContext;
		}
		return instance;
	}

	/**
	 * 
	 * 退出应用程序
	 */
	public void exit() {

		try {
			cn.zenrevik.tingshuls.message.EventBus.getInstance().dispatch(cn.zenrevik.tingshuls.message.EventType.OBSERVER_APP, new AppExitNotifier());
			App.setExiting();
			NotificationHelper.cancelAll(context);
			// 结束Activity
			MainActivity.Instance.finish();
			// 杀死进程
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			// An exception in any step skips every step after it, including the process kill.
			e.printStackTrace();
		}

	}
}
