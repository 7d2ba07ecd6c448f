package cn.zenrevik.tingshuls.cyan.android.sdk.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 网络请求参数工具
 */
public class ParamUtils {

    /**
     * 连接一个集合内容
     * @param coll 集合
     * @param separator 分隔符
     * @return 结果
     */
    public static String join(Collection coll, String separator) {
        // Each element goes through String.valueOf, so a null element becomes "null". A null
        // collection throws when asked for its iterator.
        StringBuffer values = new StringBuffer();
        Iterator iterator = coll.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            values.append(String.valueOf(obj)).append(separator);
        }
        // An empty collection leaves the buffer empty and returns "".
        if (values.length() > 0) {
            values.delete(values.length() - separator.length(), values.length());
        }
        return values.toString();
    }

    /**
     * Returns a list containing only the specified object.
     * @param obj 返回只包含指定对象的Arraylist
     * @return ArrayList
     */
    public static List singletonList(Object obj) {
        List list = new ArrayList(1);
        list.add(obj);
        return list;
    }

    /**
     * 判断集合不为空
     */
    public static boolean isNotEmpty(Collection arg) {
        // A null collection counts as empty, so this is always the negation of isEmpty.
        return (arg != null) && (arg.size() > 0);
    }

    /**
     * 判断集合为空
     */
    public static boolean isEmpty(Collection arg) {
        return (arg == null) || (arg.size() <= 0);
    }
}
