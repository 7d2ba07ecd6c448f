/*
 * Null-tolerant helpers over raw Lists: searching with a Predicate, shallow copying, and visiting
 * each element through a BinaryFunction. A null or empty list means nothing to do, so the search
 * methods return null or -1 and the traversal methods return at once.
 */
package cn.zenrevik.tingshuls.util;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.tingshuls.callback.BinaryFunction;
import cn.zenrevik.tingshuls.callback.Predicate;

public class ListUtils {

    /**
     * 返回第一个找到的元素，如果找不到返回null。
     *
     * @param list         容器
     * @param predicate    查找条件，如果为null，则返回第一个元素。
     */
    public static Object findFirst(List list, Predicate predicate){

        if(list == null || list.size() == 0)
            return null;

        for (Object obj : list) {
            // With a null predicate the first element matches, so findFirst returns the list's
            // first element.
            if(predicate == null || predicate.test(obj))
                return obj;
        }

        return null;
    }

    /**
     * 复制列表
     *
     * @param list
     * @return
     */
    public static List copyList(List list) {

        if (list == null)
            return null;

        // The new list holds the same element references, so a change inside an element is seen
        // through both lists, while adding or removing entries is not.
        List retList = new ArrayList();

        retList.addAll(list);

        return retList;
    }


    /**
     * 遍历列表中的所有元素，依次调用回调函数中的apply方法。
     *
     * @param list
     * @param function
     */
    public static void forEach(List list, BinaryFunction function) {
        forEachDirectional(list, function, true);
    }

    public static void forEachDirectional(List list, BinaryFunction function, boolean forward) {

        if (list == null || list.size() == 0)
            return;

        if (function != null) {
            if (forward) {
                for (Object obj : list) {
                    // The second argument is always null; the callback only receives the element.
                    function.apply(obj, null);
                }
            } else {
                // Backward traversal walks by index from size()-1 down to 0.
                for (int i = list.size() - 1; i >= 0; i--) {
                    function.apply(list.get(i), null);
                }
            }
        }
    }

    /**
     * 根据条件查找元素并返回首次匹配的位置。
     *
     * @param list       容器
     * @param predicate  查找条件，如果为null，则返回0。
     * @return 不存在返回-1，否则返回首次匹配条目的索引。
     */
    public static int indexOf(List list, Predicate predicate){

        if(list == null || list.size() == 0)
            return -1;

        int index = 0;
        for (Object obj : list) {
            if(predicate == null || predicate.test(obj))
                return index;

            // index moves in step with the for-each loop; example: a match on the third element
            // returns 2.
            index++;
        }

        return -1;
    }

}
