/*
 * Keeps one sig string per cache key in preferences; writes and removals skip empty keys or
 * values, while reads pass the key through unchanged.
 */
package cn.zenrevik.tingshuls.api;

import cn.zenrevik.tingshuls.util.PreferenceUtil;
import cn.zenrevik.tingshuls.util.StringUtils;

public class HttpCacheUtil
{
    public static String readCache(String key)
    {
        return PreferenceUtil.getString(key);
    }

    public static void removeCache(String key)
    {
        if (!StringUtils.isEmpty(key))
            PreferenceUtil.remove(key);
    }

    public static void writeCache(String key, String value)
    {
        if ((!StringUtils.isEmpty(key)) && (!StringUtils.isEmpty(value)))
            PreferenceUtil.putString(key, value);
    }
}
