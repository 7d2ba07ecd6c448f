package cn.zenrevik.tingshuls.cyan.android.sdk.support;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 签名用的参数串
 */
public class MapUtils {

    /**
     * 按键排序后拼成 k1=v1&k2=v2, 作为HMAC签名的原文
     */
    public static String toSignString(Map params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts by the keys' natural order, so keys must be mutually comparable: {b=2,
        // a=1, c=null} gives a=1&b=2&c=.
        Iterator iterator = new TreeMap(params).entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }

    /**
     * 应用key原样作为签名密钥
     */
    public static String encodeKey(String key) {
        return key == null ? "" : key;
    }
}
