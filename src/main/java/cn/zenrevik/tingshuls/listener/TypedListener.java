/*
 * A no-op CategoryListener; the TYPE constants are distinct powers of two, so several categories
 * fit in one int as bit flags.
 */
package cn.zenrevik.tingshuls.listener;

/**
 * 默认空监听器
 * 
 *
 */
public class TypedListener implements CategoryListener {
	
	public static final int TYPE_HISTORY 	= 1;//播放历史
	public static final int TYPE_DOWNLOAD 	= 2;//下载
	public static final int TYPE_FAVOURITE 	= 4;//喜欢
	public static final int TYPE_LOCAL 		= 8;//本地收藏

	@Override
	public void onCategoryChanged(int category) {
		
	}
	
}
