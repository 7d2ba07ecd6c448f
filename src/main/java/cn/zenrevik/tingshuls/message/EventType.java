package cn.zenrevik.tingshuls.message;

/**
 * 观察者类型；每种类型在EventBus中有一个观察者列表，按ordinal索引
 *
 */
public enum EventType {
	OBSERVER_ID_RESERVE,// 保留，未设置类型的分发
	OBSERVER_APP,// 应用状态：AppObserver
	OBSERVER_PLAYER,// 播放器：MediaListener
	OBSERVER_DOWNLOAD,// 下载：StateListener
	OBSERVER_PLAYLIST// 列表：CategoryListener
}
