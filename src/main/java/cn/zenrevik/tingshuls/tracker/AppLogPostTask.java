/*
 * Sends one act and data pair as a form post to the endpoint's url and reports through the
 * optional callback. It calls onStateChanged when postForm returns true and onProgress(0) when it
 * returns false. It calls nothing when the callback is null or when anything throws, since the
 * catch takes every exception, including those raised by the callback.
 */
package cn.zenrevik.tingshuls.tracker;

import cn.zenrevik.tingshuls.callback.StateListener;
import cn.zenrevik.tingshuls.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class AppLogPostTask implements Runnable {
	private final String action;
	private final String data;
	private final StateListener callback;
	final AppLogEndpoint endpoint;
	AppLogPostTask(AppLogEndpoint endpoint, String action, String data, StateListener callback) {
		this.endpoint = endpoint;
		this.action = action;
		this.data = data;
		this.callback = callback;
		
	}

	@Override
	public void run() {
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("act", action));
			nvps.add(new BasicNameValuePair("data", data));
			boolean ret = HttpUtil.postForm(endpoint.url, nvps);
			if (ret) {
                if (callback != null) {
                    callback.onStateChanged();
                }
            } else {
                if (callback != null) {
                    callback.onProgress(0);
                }
            }
		} catch (Exception e) {
			// upload failures are ignored
		}
	}

}
