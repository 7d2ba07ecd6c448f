/*
 * Process-wide settings and UI flags kept in public static fields that other code reads and writes
 * directly, with no synchronization and no persistence.
 */
package cn.zenrevik.tingshuls.util;

/**
 * 存储一些配置项
 */
public class AppState { 

	// 缓存文件的数量
	public static int SUB_FILE_COUNT = 0;

	/**
	 * 下载时移动网络提示界面是否显示
	 */
	public static boolean DOWNLOAD_MOBILE_TIP = false;
	/**
	 * 播放时移动网络提示界面是否显示
	 */
	public static boolean PLAY_MOBILE_TIP = false;

	public static boolean SEARCH_RESULT_CLOSED = true;

	/*
	 * 书籍详情/是否在界面上点击下载
	 */
	public static boolean IS_CLICK_BOOKDETAIL_DOWNLOAD = true;
	// 是否点击了暂停
	public static boolean IS_CLICK_PAUSE = false;
	/*
	 * 提示信息是否已显示
	 */
	public static boolean VIEW_MENU_SHOWED = false;
	public static boolean VIEW_LIST_SHOWED = false;
	public static boolean INIT_SHOWED1 = false;
	
	// 定时播放
	public static int SLEEP_TIME_MODE = -1;
	public static int SLEEP_CHP_MODE = -1;
	
	/**
	 * The time countdown starts at -1 but the chapter countdown starts at 0, so the two have
	 * different unset values.
	 */
	public static int SLEEP_TIME_LEFT = -1;
	public static int SLEEP_CHP_LEFT = 0;
	
	// 耳机拔出是否发消息
	public static boolean SEND_HEADSET_MSG = false;

}
