package cn.zenrevik.tingshuls.cyan.android.sdk.share;

/**
 * 客户端分享配置, 由CyanSdk.init传入
 */
public class ShareConfig {

	/** 评论条上是否显示分享按钮 */
	public boolean showShare;
}
