/*
 * Each constant is a log endpoint with its own URL. Its methods turn an event plus a map or JSON
 * object into a post made on a new thread through AppLogPostTask, which reads the constant's url.
 * track and trackJson add the package version and device uid to the payload, trackWithCallback
 * adds only the uid, and null data is dropped without notice. sendRaw alone skips the form and the
 * thread, handing the string's bytes to HttpRequest directly.
 */
package cn.zenrevik.tingshuls.tracker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.tingshuls.callback.StateListener;
import cn.zenrevik.tingshuls.http.HttpRequest;
import cn.zenrevik.tingshuls.util.AppInfoHelper;
import cn.zenrevik.tingshuls.util.LogUtil;

public enum AppLogEndpoint {
	
	PlayLog("http://stats.example/applog/playlog.php"),
	Log("http://stats.example/applog/log.php"),
	KuwoLog("http://203.0.113.10/log.php");
	private final String logTag = "AppMsgTracker";
	/**
	 * Package-visible so that AppLogPostTask can read the target address.
	 */
	String url = null;
	private final String version = AppInfoHelper.PACKAGE_VERSION_NAME;

	public static final String EVENT_MARK_FAV = "fav";
	public static final String EVENT_MARK_UFAV = "ufav";
	public static final String EVENT_UPLOAD_FAVS = "favset";

	private AppLogEndpoint(String url) {
		this.url = url;
	}

	private void postJsonWithCallback(String event, JSONObject json,
			StateListener callback) {
		String data = json.toString();
		postAsync(event, data, callback);
	}
	
	private void postAsync(final String act, final String data, final StateListener callback) {
		new Thread(new AppLogPostTask(this, act, data, callback)).start();
	}

	private void postJsonNoCallback(String event, JSONObject json) {
		postJsonWithCallback(event, json, null);
	}
	
	public void sendRaw(String data) {
		new HttpRequest().send(url, data.getBytes());
	}
	
	public void sendWithCallback(final String act, final String data, final StateListener callback) {
		postAsync(act, data, callback);
	}
	
	public void track(String event, HashMap<String, String> data) {
		if (data != null) {
			// The caller's map is changed in place, so the added ver and uid stay in it after the
			// call.
			data.put("ver", version);
			data.put("uid", AppInfoHelper.DEVICE_ID);
			JSONObject json = new JSONObject(data);
			postJsonNoCallback(event, json);
		}
	}

	public void trackWithCallback(String event, HashMap<String, String> data,
			StateListener callback) {
		if (data != null) {
			data.put("uid", AppInfoHelper.DEVICE_ID);
			JSONObject json = new JSONObject(data);
			postJsonWithCallback(event, json, callback);
		}

	}

	public void trackJson(String event, JSONObject data) {
		if (data != null) {
			try {
				data.put("ver", version);
				data.put("uid", AppInfoHelper.DEVICE_ID);
			} catch (JSONException e) {
				LogUtil.logThrowable(logTag, e);
				return;
			}
			postJsonNoCallback(event, data);
		}
	}
}
