/*
 * UserActionTracker.postBookAction starts this to report one action on a book. It sends the same
 * appid, ver and uid fields as ActionPostTask but uses the cached uid only, and builds the data
 * field here as pipe-separated key:value pairs.
 */
package cn.zenrevik.tingshuls.tracker;

import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.util.AppInfoHelper;
import cn.zenrevik.tingshuls.util.HttpUtil;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.MarketUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class BookActionTask implements Runnable {
    private final String action;
    private final String catid;
    private final int bookId;
    private final String src;

    BookActionTask(String action, String catid, int bookId, String src) {
        this.action = action;
        this.catid = catid;
        this.bookId = bookId;
        this.src = src;
    }

    @Override
    public void run() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("appid", MarketUtils.getStringById(R.string.app_id)));
        nvps.add(new BasicNameValuePair("ver", AppInfoHelper.VERSION_NAME));
        nvps.add(new BasicNameValuePair("uid", AppInfoHelper.DEVICE_ID));
        nvps.add(new BasicNameValuePair("act", action));
        // For example catid 12, bookId 345 and src home give cat:12|bid:345|cnt:1|src:home; cnt is
        // always 1, and a null catid or src appears as the text null.
        String data = "cat:" + catid + "|bid:" + bookId +  "|cnt:1" + "|src:" +  src;
        nvps.add(new BasicNameValuePair("data", data));
        LogUtil.logInfo("UserActionTracker", nvps.toString());
        HttpUtil.postForm(UserActionTracker.url, nvps);
    }
}
