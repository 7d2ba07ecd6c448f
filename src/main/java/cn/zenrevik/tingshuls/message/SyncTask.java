/*
 * Runs a MessageDispatch sent to another thread for a synchronous call, catching any Throwable and
 * logging it with the caller's stack string instead of letting it propagate.
 */
package cn.zenrevik.tingshuls.message;

import cn.zenrevik.tingshuls.util.LogUtil;

/**
 * 同步事件分发任务
 *
 */
class SyncTask implements Runnable {
	final EventBus manager;
	private final MessageDispatch task;
	private final String callerStack;

	SyncTask(EventBus messageManager, MessageDispatch messageDispatch, String caller) {
		manager = messageManager;
		task = messageDispatch;
		callerStack = caller;
	}

	@Override
	public void run() {
		try {
			task.run();
		} catch (Throwable e) {
			LogUtil.logError("MessageManager", "同步跨线程调用崩溃，崩溃栈信息为：\r\n"
					+ LogUtil.getStackTraceString(e) + "\r\n同步调用来源栈信息：\r\n"
					+ callerStack);
		}
	}

}
