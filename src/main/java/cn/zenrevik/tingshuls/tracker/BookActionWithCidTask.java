/*
 * UserActionTracker.postBookActionWithCid starts this to report a book action like BookActionTask,
 * with a cid pair appended to the data and the same empty-uid fallback as ActionPostTask. The post
 * runs on the thread that UserActionTracker creates for it, and its result is ignored.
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

class BookActionWithCidTask implements Runnable {
    private final String action;
    private final String catid;
    private final int bookId;
    private final String src;
    /**
     * Appended last to the data string; it is the only field separating this report from
     * BookActionTask's.
     */
    private final int cid;

    BookActionWithCidTask(String action, String catid, int bookId,
                          String src, int cid) {
        this.action = action;
        this.catid = catid;
        this.bookId = bookId;
        this.src = src;
        this.cid = cid;
    }

    @Override
    public void run() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("appid", MarketUtils.getStringById(R.string.app_id)));
        nvps.add(new BasicNameValuePair("ver", AppInfoHelper.VERSION_NAME));
        String uid = AppInfoHelper.DEVICE_ID;
        // An empty or null DEVICE_ID is replaced by getDeviceId() so the report still carries
        // some uid.
        if (TextUtils.isEmpty(uid)) {
            uid = AppInfoHelper.getDeviceId();
        }
        nvps.add(new BasicNameValuePair("uid", uid));
        nvps.add(new BasicNameValuePair("act", action));
        // For example catid 12, bookId 345, src list and cid 6 give
        // cat:12|bid:345|cnt:1|src:list|cid:6.
        String data = "cat:" + catid + "|bid:" + bookId + "|cnt:1" + "|src:"
                + src + "|cid:" + cid;
        nvps.add(new BasicNameValuePair("data", data));
        LogUtil.logInfo("UserActionTracker", nvps.toString());
        HttpUtil.postForm(UserActionTracker.url, nvps);
    }
}
