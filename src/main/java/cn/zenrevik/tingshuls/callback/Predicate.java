package cn.zenrevik.tingshuls.callback;

/**
 * Single-object filter used to accept or reject an item.
 */
public interface Predicate {

    /**
     * 判断输入是否满足条件
     * @param input 输入的object
     * @return boolean
     */
    boolean test(Object input);
}
