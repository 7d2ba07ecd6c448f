/*
 * Runs a MessageDispatch and catches any Throwable it throws, logging it together with the caller
 * stack string given at construction, so a failing observer does not escape the running thread.
 */
package cn.zenrevik.tingshuls.message;

import cn.zenrevik.tingshuls.App;
import cn.zenrevik.tingshuls.util.LogUtil;

/**
 * 异步事件分发任务
 *
 */
class AsyncTask implements Runnable {
	final EventBus manager;
	private final MessageDispatch task;
	private final String callerStack;

	AsyncTask(EventBus messageManager, MessageDispatch messageDispatch, String caller) {
		manager = messageManager;
		task = messageDispatch;
		callerStack = caller;
	}

	@Override
	public void run() {
		long startTm = System.currentTimeMillis();
		try {
			task.run();
		} catch (Throwable e) {
			LogUtil.logError("MessageManager", "异步调用崩溃，崩溃栈信息为：\r\n"
					+ LogUtil.getStackTraceString(e) + "\r\n异步调用来源栈信息：\r\n"
					+ callerStack);
		}
		long time = System.currentTimeMillis() - startTm;
		// Only runs on the main thread are checked: a run of over 150 ms, e.g. 200, logs the
		// caller stack and the elapsed time as warnings.
		if (time > 150 && Thread.currentThread().getId() == App.getMainThreadId()) {
			LogUtil.logWarn("MessageManager", this.callerStack);
			LogUtil.logWarn("MessageManager", "消息执行超时，time=" + time);
		}
	}

}
