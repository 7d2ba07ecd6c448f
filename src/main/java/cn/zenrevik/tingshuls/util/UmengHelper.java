/*
 * Static wrapper over the Umeng analytics, push and update SDKs. initialize must run first, since
 * it stores the context every reporting call passes to MobclickAgent. reportRequestFailure counts
 * a Request_Anti or Request_List event for every request status and also files an error report for
 * non-zero ones. configureUpdate registers UmengUpdateListener, which hands available updates back
 * to checkForceUpdate to decide whether the dialog may be dismissed.
 */
package cn.zenrevik.tingshuls.util;

import android.content.Context;

import cn.zenrevik.tingshudxb.ui.tool.UpdateDialog2;
import cn.zenrevik.tingshuls.App;
import cn.zenrevik.tingshuls.api.NetStatus;
import cn.zenrevik.tingshuls.tracker.UserActionTracker;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class UmengHelper {

	private static Context context;
	private static final String TAG = "UMENG";

	/**
	 * 3600000 ms is one hour: reopening the app within an hour continues the same analytics
	 * session.
	 */
	private static final int SESSION_INTERVAL = 3600000;// 两次打开app，时间间隔
	public static String getNetworkType()
	{		
		return NetworkStateUtil.getNetworkTypeName();
	}
	private static String describeError(int httpStatus,boolean listOrAnti)
	{
		String reason = "";
		// Codes -1 to -6 get a label and any other code is written as its number; each result ends
		// with NetStatus's exception stack trace, so -3 gives " NOT_FOUND_404 " followed by the
		// trace.
		switch (httpStatus) {
		case -1:
			reason = " UNKNOWN "+NetStatus.getExceptionStackTrace();
			break;

		case -2:
			reason = " CONNECT_TIMEOUT_FOR_CONN "+NetStatus.getExceptionStackTrace();
			break;

		case -3:
			reason = " NOT_FOUND_404 "+NetStatus.getExceptionStackTrace();
			break;
		case -4:
			reason = " CONNECT_TIMEOUT_FOR_IO_ERROR "+NetStatus.getExceptionStackTrace();
			break;
		case -5:
			reason = " CANCEL "+NetStatus.getExceptionStackTrace();
			break;
		case -6:
			reason = " NO_AVALIABLE_NETWORK_BEFORE_CONN "+NetStatus.getExceptionStackTrace();
			break;
		default:
			reason = " "+httpStatus +" "+NetStatus.getExceptionStackTrace();
			break;
		}
		return reason;
	}
	public static String getConfigStringRes(String umengKey, int configKey) {
		String result = com.umeng.analytics.MobclickAgent.getConfigParams(context,
				umengKey);
		// Falls back to the string resource configKey when the online value is null or empty.
		return result == null || result.equals("") ? context
				.getApplicationContext().getString(
						configKey) : result;
	}

	public static String getConfigStringOrDefault(String umengKey, String defaultStr) {
		try {
			String result = com.umeng.analytics.MobclickAgent.getConfigParams(
					context, umengKey);
			// Any Throwable from the SDK also yields defaultStr, so callers always get a value.
			return StringUtils.isEmpty(result)? defaultStr: result;
		} catch (Throwable ex) {
			return defaultStr;
		}
	}

	public static void initialize(Context context) {
		UmengHelper.context = context;
		com.umeng.analytics.MobclickAgent.setSessionContinueMillis(SESSION_INTERVAL);
		com.umeng.analytics.MobclickAgent.updateOnlineConfig(context);
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.enable();
		// Prints the push registration id to standard output.
		System.out.println("-------"+UmengRegistrar.getRegistrationId(App.getInstance()));
		mPushAgent.onAppStart();
	}

	/**
	 * 检查是否是强制更新版本，显示更新Dialog
	 * 
	 * @param activity
	 * @param updateInfo
	 */
	static void checkForceUpdate(Context activity, com.umeng.update.UpdateResponse updateInfo) {
		// An update the user chose to ignore gets no dialog and no forced-update check.
		if (com.umeng.update.UmengUpdateAgent.isIgnore(activity, updateInfo)) {
			return;
		}
		File file = com.umeng.update.UmengUpdateAgent.downloadedFile(activity, updateInfo);
		// The third argument tells the dialog whether a downloaded file exists for this update;
		// file is null when it does not.
		UpdateDialog2 dialog = new UpdateDialog2(activity, updateInfo,
				file != null, file);

		// The "-1" default keeps forcing off when the key is absent or the lookup fails.
		String forceUdpateVersionCodeStr = getConfigStringOrDefault(
				"ForceUdpateVersionCode", "-1");
		int forceUdpateVersionCode = Integer
				.parseInt(forceUdpateVersionCodeStr);
		// 当前版本不高于在线配置的强制更新版本时，对话框不可取消
		if (forceUdpateVersionCode > 0) {
			// With a config value of 120, VERSION_NUM_CODE 118 or 120 forces the update and 121
			// does not; a value of 0 or -1 never forces it.
			if (AppInfoHelper.VERSION_NUM_CODE <= forceUdpateVersionCode) {
				dialog.setForceUpdate(true);
				dialog.setForceKeyListener(new ForceUpdateKeyListener(activity));
			}
		}
	}

	public static void logBugReport(String comment) {
		// Nothing is reported when CommonUtils.isSupported() returns false.
		if (!CommonUtils.isSupported())
			return;
		LogUtil.logVerbose(TAG, "UMeng BugReport: " + comment);
		com.umeng.analytics.MobclickAgent.reportError(UmengHelper.context, comment);
	}

	public static void reportRequestFailure(String msg,int httpStatus, String url, boolean listOrAnti) {
		try {
			String networkType = getNetworkType();
			String timeStr = CommonUtils.formatDateTime(System
					.currentTimeMillis());
			// Counted for every status, success included; the bug report below is sent only for
			// non-zero statuses.
			reportRequestResult(httpStatus, listOrAnti);
			if (httpStatus != 0)
				logBugReport(msg+
						",IP=" + AppConstants.IP_CLIENT_IP + ",LOCA="
								+ AppConstants.IP_DOMAIN + ",TIME=" + timeStr
								+ ",REASON=" + describeError(httpStatus,listOrAnti)
								+ ",TYPE=" + networkType + ",CONN="
								+ NetworkStateUtil.getConnectionState()
								+ ",URL="+url);
		} catch (Exception ex) {
			// Failures while reporting are printed and never reach the caller.
			ex.printStackTrace();
		}
	}

	public static void logException(String msg, Exception ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		// The message and stack trace are joined with no separator.
		logBugReport(msg + sw.toString());
	}

	public static void reportPlay(String source, String categoryEng, int bookId) {
		reportPlaySource(source, categoryEng);
		UserActionTracker.postBookAction("play", categoryEng, bookId, source);
	}
	public static void reportPlay(String source, String categoryEng, int bookId, int chapterId) {
		reportPlaySource(source, categoryEng);
		UserActionTracker.postBookActionWithCid("play", categoryEng, bookId, source, chapterId);
	}

	public static void logEvent(String event_id, HashMap<String, String> kv) {
		LogUtil.logVerbose(TAG, "UMeng Event: " + event_id);
		com.umeng.analytics.MobclickAgent.onEvent(context, event_id, kv);
	}

	public static void flushEvents() {
		com.umeng.analytics.MobclickAgent.e(context);
	}

	private static void reportRequestResult(int httpStatus, boolean listOrAnti) {
		// Handles describeError's codes plus -7, -8 and 0: listOrAnti true selects Request_Anti,
		// false Request_List, and the value is the label plus NetStatus's exception message, with
		// no message for -6 and 0.
		switch (httpStatus) {
		case -1:
			if (listOrAnti)
				countEvent("Request_Anti", "UNKNOWN "+NetStatus.getExceptionMessage());
			else
				countEvent("Request_List", "UNKNOWN "+NetStatus.getExceptionMessage());
			break;

		case -2:
			if (listOrAnti)
				countEvent("Request_Anti", "CONNECT_TIMEOUT_FOR_CONN "+NetStatus.getExceptionMessage());
			else
				countEvent("Request_List", "CONNECT_TIMEOUT_FOR_CONN "+NetStatus.getExceptionMessage());
			break;

		case -3:
			if (listOrAnti)
				countEvent("Request_Anti", "NOT_FOUND_404 "+NetStatus.getExceptionMessage());
			else
				countEvent("Request_List", "NOT_FOUND_404 "+NetStatus.getExceptionMessage());
			break;
		case -4:
			if (listOrAnti)
				countEvent("Request_Anti", "CONNECT_TIMEOUT_FOR_IO_ERROR "+NetStatus.getExceptionMessage());
			else
				countEvent("Request_List",
						"CONNECT_TIMEOUT_FOR_IO_ERROR "+NetStatus.getExceptionMessage());
			break;
		case -5:
			if (listOrAnti)
				countEvent("Request_Anti", "CANCEL "+NetStatus.getExceptionMessage());
			else
				countEvent("Request_List", "CANCEL "+NetStatus.getExceptionMessage());
			break;
		case -6:
			if (listOrAnti)
				countEvent("Request_Anti", "NO_AVALIABLE_NETWORK_BEFORE_CONN");
			else
				countEvent("Request_List",
						"NO_AVALIABLE_NETWORK_BEFORE_CONN");
			break;
		case -7:
			if (listOrAnti)
				countEvent("Request_Anti", "HOST_NAME_RESOLVE_ERROR "+NetStatus.getExceptionMessage());
			else
				countEvent("Request_List",
						"HOST_NAME_RESOLVE_ERROR "+NetStatus.getExceptionMessage());
			break;
		case -8:
			if (listOrAnti)
				countEvent("Request_Anti", "UNCOMPRESS_ERROR "+NetStatus.getExceptionMessage());
			else
				countEvent("Request_List", "UNCOMPRESS_ERROR "+NetStatus.getExceptionMessage());
			break;
		case 0:
			if (listOrAnti)
				countEvent("Request_Anti", "SUCCESS");
			else
				countEvent("Request_List", "SUCCESS");
			break;
		default:
			if (listOrAnti)
				countEvent("Request_Anti",
						" " + httpStatus +" "+NetStatus.getExceptionMessage());
			else
				countEvent("Request_List", " " + httpStatus +" "+NetStatus.getExceptionMessage());
			break;
		}
	}

	public static void configureUpdate(Context context) {
		try {
			// Auto popup is off so the result reaches only the listener, which is registered
			// before update() starts the check.
			com.umeng.update.UmengUpdateAgent.setUpdateAutoPopup(false);
			com.umeng.update.UmengUpdateAgent.setUpdateListener(new UmengUpdateListener(context));
			com.umeng.update.UmengUpdateAgent.update(context);
		} catch (Throwable ex) {
		}
	}

	public static void countEvent(String event_id) {
		LogUtil.logVerbose(TAG, "UMeng Event: " + event_id);
		com.umeng.analytics.MobclickAgent.onEvent(context, event_id);
	}

	public static void countEvent(String event_id, String event_desc) {
		LogUtil.logVerbose(TAG, "UMeng Event: " + event_id + " - " + event_desc);
		com.umeng.analytics.MobclickAgent.onEvent(context, event_id, event_desc);
	}

	public static void reportPlaySource(String source, String categoryEng) {
		countEvent(StatEventKeys.PLAY_SRC, source);
		// CATEGORY_SRC is counted only when the source is "分类" and a non-empty category is given.
		if (source.equals("分类") && !StringUtils.isEmpty(categoryEng)) {
			countEvent(StatEventKeys.CATEGORY_SRC, categoryEng);
		}
	}
}
