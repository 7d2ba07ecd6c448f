package cn.zenrevik.tingshuls.callback;

/**
 * Generic two-argument callback. The returned value may be ignored by callers.
 */
public interface BinaryFunction {

    /**
     * apply的时候执行处理方法
     * @param input 输入的object
     * @param params 附加参数
     */
    Object apply(Object input, Object params);
}
