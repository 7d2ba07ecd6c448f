package cn.zenrevik.tingshuls.listener;

import cn.zenrevik.tingshuls.message.MessageTag;

/**
 * 应用状态观察者（OBSERVER_APP）
 *
 */
public interface AppObserver extends MessageTag {

	/** 网络可用或Wi-Fi状态改变 */
	void onNetworkChanged(boolean netAvailable, boolean wifiAvailable);

	/** 系统内存不足 */
	void onLowMemory();

	/** 播放服务已连接 */
	void onServiceConnected();

	/** 界面状态已保存 */
	void onStateSaved();

	/** 应用退出 */
	void onAppExit();

}
