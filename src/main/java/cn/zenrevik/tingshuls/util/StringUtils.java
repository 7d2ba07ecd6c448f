/*
 * Null-tolerant emptiness checks: isBlank also treats a whitespace-only string such as "  " as
 * empty, where isEmpty returns false.
 */
package cn.zenrevik.tingshuls.util;

public class StringUtils {
    public static boolean isEmpty(String str)
    {
    	return str == null ||  "".equals(str);
    }
    public static boolean isBlank(String str)
    {
    	return str == null ||  "".equals(str) || "".equals(str.trim());
    }
	public static String Empty = "";

}
