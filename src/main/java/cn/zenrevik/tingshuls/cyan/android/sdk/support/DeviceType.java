/*
 * Numeric device-type codes, implicitly public static final as interface fields.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.support;

/**
 * 提交评论用，设备类型
 */
public interface DeviceType {
    int IPHONE = 40;
    int IPAD = 41;
    int ANDROID = 42;
}
