/*
 * UserActionTracker.postAction starts this on a new thread to send one generic user action as a
 * form post: app id, version name, device uid, the action name and its free-form data. The uid
 * falls back to a freshly read device id when the cached one is empty.
 */
package cn.zenrevik.tingshuls.tracker;

import android.text.TextUtils;

import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.util.AppInfoHelper;
import cn.zenrevik.tingshuls.util.HttpUtil;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.MarketUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class ActionPostTask implements Runnable {
    private final String action;
    private final String data;

    ActionPostTask(String action, String data) {
        this.action = action;
        this.data = data;
    }

    @Override
    public void run() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("appid", MarketUtils.getStringById(R.string.app_id)));
        nvps.add(new BasicNameValuePair("ver", AppInfoHelper.VERSION_NAME));
        String uid = AppInfoHelper.DEVICE_ID;
        // Falls back to getDeviceId() when DEVICE_ID is empty, as BookActionWithCidTask does.
        if (TextUtils.isEmpty(uid)) {
            uid = AppInfoHelper.getDeviceId();
        }
        nvps.add(new BasicNameValuePair("uid", uid));
        nvps.add(new BasicNameValuePair("act", action));
        nvps.add(new BasicNameValuePair("data", data));
        LogUtil.logInfo("UserActionTracker", nvps.toString());
        // This runs on its own thread, so the blocking post does not hold up the caller; the
        // boolean result is dropped, so a failure is neither retried nor reported.
        HttpUtil.postForm(UserActionTracker.url, nvps);
    }

}
