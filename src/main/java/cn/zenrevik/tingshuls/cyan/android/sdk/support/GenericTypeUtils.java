/*
 * Uses reflection to read the class arguments a subclass gave to its generic superclass, falling
 * back to Object.class whenever no concrete Class can be found.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.support;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 获取父类声明的泛型参数类型
 */
public class GenericTypeUtils {

    /**
     * 在类的声明时传递过来的参数是 Class
     * @param clazz 待处理的类
     * @return Class
     */
    public static Class getSuperTypeArgument(Class clazz) {
        return getSuperTypeArgumentAt(clazz, 0);
    }

    public static Class getSuperTypeArgumentAt(Class clazz, int index) {
        Type genType = clazz.getGenericSuperclass();

        // A raw or non-generic superclass, such as one extended without type arguments, gives no
        // ParameterizedType.
        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        if ((index >= params.length) || (index < 0)) {
            return Object.class;
        }
        // Type variables, wildcards or nested types such as List<String> are not Class instances,
        // so they also yield Object.class.
        if (!(params[index] instanceof Class)) {
            return Object.class;
        }
        return (Class) params[index];
    }
}
