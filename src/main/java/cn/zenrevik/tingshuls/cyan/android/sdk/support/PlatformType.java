/*
 * Numeric platform codes, implicitly public static final as interface fields.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.support;

/**
 * 评论平台
 */
public interface PlatformType {
    int PLATFORM_QQ = 3;
    int PLATFORM_WEIBO = 2;
    int PLATFORM_SOHU = 11;
}
