/*
 * Rate-limits actions per key: a call succeeds only if the same key last succeeded at least the
 * interval ago, with the timestamps kept in one shared Hashtable.
 */
package cn.zenrevik.tingshuls.util;

import java.util.Dictionary;
import java.util.Hashtable;

public class Throttle {

    private static long minIntervalMs = 500;

    private static Dictionary lastTimes = new Hashtable();

    /**
     * 尝试获取执行权限，相同问题默认500ms内只允许执行一次。
     *
     * @param key 相同key则受到阻流控制。
     * @return
     */
    public static Boolean tryAcquire(String key) {
        return tryAcquire(key, minIntervalMs);
    }

    /**
     * 尝试获取执行权限，相同key在两次操作间不能小于minIntervalMs。
     *
     * @param key
     * @param minIntervalMs
     * @return
     */
    public static Boolean tryAcquire(String key, long minIntervalMs) {

        // Entries are stored under the key's hash code, so two strings with equal hashCode share
        // one timestamp.
        int what = key.hashCode();
        long currentTime = System.currentTimeMillis();

        if (lastTimes.get(what) != null) {
            long time = (Long) lastTimes.get(what);
            // A rejected call does not update the time; with 500 ms, a success at 1000, a
            // rejection at 1300 and another success at 1500.
            if (currentTime - time < minIntervalMs)
                return false;
            else
                lastTimes.put(what, currentTime);
        } else {
            lastTimes.put(what, currentTime);
        }

        return true;
    }
}
