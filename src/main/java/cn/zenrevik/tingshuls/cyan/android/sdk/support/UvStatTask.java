/*
 * Background thread that sends one usage-statistics GET request carrying the client id, the uuid
 * and a fixed platform value. ReportUtils.sendUvStat creates and starts it.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.support;

import android.util.Log;

import cn.zenrevik.tingshuls.cyan.android.sdk.http.HttpHelper;
import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;

import java.util.HashMap;
import java.util.Map;

/**
 * the async http and report stat.
 */
class UvStatTask extends Thread {

    private final String clientId;

    private final String uuid;

    /**
     * ctor of UvStatTask
     * @param clientId param
     * @param uuid param
     */
    UvStatTask(String clientId, String uuid) {
        super();
        this.clientId = clientId;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("client_id", this.clientId);
        param.put("uuid", this.uuid);
        param.put("platform", "mobile_sdk");

        // The request runs on this worker thread, so the caller is never blocked; a CyanException
        // is only logged at debug level and no result reaches anyone.
        try {
            HttpHelper.httpGet(ApiUrls.STAT_URL, param);
        } catch (CyanException e) {
            Log.d(CyanConstants.LOG_TAG, "stat error");
        }
    }
}
