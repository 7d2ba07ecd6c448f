/*
 * UserActionTracker.postActionWithToast starts this to post an action like ActionPostTask, then
 * tells the user the outcome with a toast. It sends different fields: another app id resource, the
 * current year and month as the version, and the cached device id with no fallback.
 */
package cn.zenrevik.tingshuls.tracker;

import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.util.AppInfoHelper;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.HttpUtil;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.MarketUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class ActionWithToastTask implements Runnable {
    private final String action;
    private final String data;

    ActionWithToastTask(String action, String data) {
        this.action = action;
        this.data = data;
    }

    @Override
    public void run() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("appid", MarketUtils.getStringById(R.string.app_id_curr)));
        Date curDate = new Date(System.currentTimeMillis());
        // The pattern gives four year digits followed by two month digits, so this version value
        // changes once a month.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
        String str = formatter.format(curDate);
        nvps.add(new BasicNameValuePair("ver", str));
        nvps.add(new BasicNameValuePair("uid", AppInfoHelper.DEVICE_ID));
        nvps.add(new BasicNameValuePair("act", action));
        nvps.add(new BasicNameValuePair("data", data));
        LogUtil.logInfo("UserActionTracker", nvps.toString());
        boolean ret = HttpUtil.postForm(UserActionTracker.url, nvps);
        // Success or failure is decided only by the boolean that postForm returns.
        if (ret) {
            CommonUtils.showToast("提交成功");
        } else {
            CommonUtils.showToast("提交失败，请稍后重试！");
        }
    }
}
