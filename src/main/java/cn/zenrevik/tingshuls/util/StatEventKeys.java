/*
 * String event ids for UmengHelper's analytics calls such as countEvent. The string values, not
 * the field names, are what gets sent, so changing a value records later events under a different
 * id. PLAY_SRC and CATEGORY_SRC are counted by UmengHelper.reportPlaySource.
 */
package cn.zenrevik.tingshuls.util;

/**
 * 友盟统计事件参数模型
 * 
 * 
 */
public class StatEventKeys {

	public static final String DOWNLOAD_LINK = "DownloadLink";

	/**
	 * 友盟事件参数：播放来源
	 */
	public static final String PLAY_SRC = "PlaySrc";
	/**
	 * 友盟事件参数：是否存在KwTingShu应用
	 */
	public static final String EXIST_KWTINGSHU = "Exist_KwTingShu";
	/**
	 * 分享次数
	 */
	public static final String SHARE_COUNT = "ShareCount";

	/**
	 * 广点通广告界面展示次数
	 */
	public static final String GDT_AD_COUNT = "GDT_AD_Count";

	/**
	 * 用户点击欢迎页广告次数
	 */
	public static final String WELCOME_AD_CLICK = "Welcome_Ad_Click";
	/**
	 * 友盟事件参数：分类来源
	 */
	public static final String CATEGORY_SRC = "CategorySrc";
	/**
	 * 友盟事件参数：睡眠模式进入次数
	 */
	public static final String SLEEP_MODE_COUNT = "SleepModeCount";
	/*
	 * 下载包次数
	 */
	public static final String BUNDLE_DOWN_COUNT = "Bundle_Down_Count";

	/*
	 * 设置页面，finish activities次数
	 */
	public static final String SETTING_FINISH_ACTIVITIES = "SettingFinishActivities";

	/**
	 * 友盟事件参数：推送通知展示次数
	 */
	public static final String PUSH_NOTIFICATION_EVENT = "PushNotification";
	
	// 是否打开市场
	public static final String OPEN_MARKET = "OpenMarket";

	public static final String LOGIN_TYPE = "LoginType";

	/**
	 * 友盟事件参数：标记收藏的数量
	 */
	public static final String MARK_FAV = "MarkFav";

	/**
	 * 友盟事件参数：详情页面FM源
	 */
	public static final String FIND_BOOK_SOURCE = "BookDetailFmSource";
}
