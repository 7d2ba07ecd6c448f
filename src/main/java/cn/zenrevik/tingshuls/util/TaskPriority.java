package cn.zenrevik.tingshuls.util;

/**
 * ThreadPool任务的优先级
 *
 */
public enum TaskPriority {
	/**
	 * Any value other than NET or IMMEDIATELY runs on ThreadPool's two-thread pool.
	 */
	NORMAL,// 本地读写等一般任务，排队执行
	NET,// 网络请求
	IMMEDIATELY// 立即在新线程执行
}
