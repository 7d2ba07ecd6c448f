package cn.zenrevik.tingshuls.util;

/**
 * 友盟统计点击事件参数模型
 * 
 * 
 */
public class ClickEventKeys {
	/**
	 * 友盟事件参数：更新
	 */
	public static final String UPDATE = "update";

	/**
	 * 友盟事件参数：全局按钮点击统计
	 */
	public static final String GLOBAL_BUTTON = "GlobalButton";

	/**
	 * 查找的具体页面
	 */
	public static final String SEARCH_LIST = "SearchList";

	/**
	 * 单本下载流程各个环节点击量
	 */
	public static final String DOWNLOAD_SINGLE = "DownloadSingle";

	/**
	 * 批量下载流程各个环节点击量
	 */
	public static final String DOWNLOAD_BATCH = "DownloadBatch";
	
	/**
	 * 设置界面点击次数
	 */
	public static final String STTING_WND = "SttingWnd";

}
