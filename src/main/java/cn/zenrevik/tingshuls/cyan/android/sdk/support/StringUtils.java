package cn.zenrevik.tingshuls.cyan.android.sdk.support;

/**
 * 关于字符串的工具
 */
public class StringUtils {

    /**
     * 判断字符串是否为空
     * @param str 字符串
     * @return 判断结果
     */
    public static boolean isEmpty(String str) {
        // Whitespace counts as content, so " " is not empty.
        return str == null || "".equals(str);
    }

    /**
     * 判断字符串是否不为空
     * @return 判断结果
     */
    public static boolean isNotEmpty(String str) {
        return str != null && !"".equals(str);
    }
}
