package cn.zenrevik.tingshuls.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台线程池：每种优先级一个执行器
 *
 */
public final class ThreadPool {
	/**
	 * At most two NORMAL tasks run at once; the rest wait in an unbounded queue.
	 */
	private static final ExecutorService normal = Executors.newFixedThreadPool(2, factory("normal"));
	private static final ExecutorService net = Executors.newFixedThreadPool(4, factory("net"));
	/**
	 * Every task starts at once: idle threads are reused and new ones are made without limit.
	 */
	private static final ExecutorService immediately = Executors.newCachedThreadPool(factory("immediately"));

	private ThreadPool() {
	}

	private static ThreadFactory factory(final String name) {
		// Numbering is per pool, for example ThreadPool-net-1, ThreadPool-net-2.
		final AtomicInteger count = new AtomicInteger();
		return new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "ThreadPool-" + name + "-" + count.incrementAndGet());
				// Pool threads never keep the process alive.
				t.setDaemon(true);
				return t;
			}
		};
	}

	/** 按优先级在后台执行任务 */
	public static void execute(TaskPriority priority, Runnable task) {
		switch (priority) {
		case NET:
			net.execute(task);
			break;
		case IMMEDIATELY:
			immediately.execute(task);
			break;
		default:
			normal.execute(task);
			break;
		}
	}

	/**
	 * submit and runThread behave exactly like execute.
	 */
	public static void submit(TaskPriority priority, Runnable task) {
		execute(priority, task);
	}

	public static void runThread(TaskPriority priority, Runnable task) {
		execute(priority, task);
	}
}
