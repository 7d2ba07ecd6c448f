package cn.zenrevik.tingshuls.cyan.android.sdk.support;

/**
 * 上报cyan统计接口的工具类
 */
public class ReportUtils {

    /**
     * 上报
     * @param clientId 用户的 client_id
     * @param uuid 用户唯一识别码
     */
    public static void sendUvStat(String clientId, String uuid) {
        (new UvStatTask(clientId, uuid)).start();
    }

}
