package cn.zenrevik.tingshuls.message;

import android.os.Handler;
import android.os.Looper;

import cn.zenrevik.tingshuls.util.LogUtil;

import java.util.ArrayList;

/**
 * 应用内唯一的观察者总线。每种EventType一个观察者列表，MessageDispatch在主线程遍历它。
 * 注册、注销和分发都在主线程进行；其他线程的调用转到主线程。
 *
 */
public final class EventBus {
	/** 停止后不再访问观察者 */
	static boolean stopped = false;
	/** 每种EventType的观察者列表，按ordinal索引 */
	static final ArrayList<ArrayList<MessageTag>> listsByMode = new ArrayList<ArrayList<MessageTag>>();
	/** 跨线程同步分发时等待主线程的最长时间 */
	private static final long SYNC_WAIT_MS = 3000;
	private static EventBus instance;

	static {
		for (int i = 0; i < EventType.values().length; i++) {
			listsByMode.add(new ArrayList<MessageTag>());
		}
	}

	private final Handler handler;

	private EventBus() {
		// May first be called on a worker thread, so the main looper is named explicitly.
		handler = new ThreadMessageHandler(Looper.getMainLooper()).getHandler();
	}

	public static synchronized EventBus getInstance() {
		if (instance == null) {
			instance = new EventBus();
		}
		return instance;
	}

	private static boolean onMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/** 注册观察者；已在列表中的不再加入 */
	public void register(final EventType type, final MessageTag observer) {
		if (!onMainThread()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					register(type, observer);
				}
			});
			return;
		}
		ArrayList<MessageTag> list = listsByMode.get(type.ordinal());
		if (observer == null || list.contains(observer)) {
			return;
		}
		list.add(observer);
		// A dispatch of this type in progress also reaches the new observer.
		MessagePool.raiseLimit(type.ordinal());
	}

	public void attach(EventType type, MessageTag observer) {
		register(type, observer);
	}

	public void addObserver(EventType type, MessageTag observer) {
		register(type, observer);
	}

	/** 注销观察者 */
	public void unregister(final EventType type, final MessageTag observer) {
		if (!onMainThread()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					unregister(type, observer);
				}
			});
			return;
		}
		ArrayList<MessageTag> list = listsByMode.get(type.ordinal());
		int index = list.indexOf(observer);
		if (index < 0) {
			return;
		}
		list.remove(index);
		// A dispatch in progress moves its cursor and limit past the removed observer.
		MessagePool.lowerLimit(type.ordinal(), index);
	}

	public void detach(EventType type, MessageTag observer) {
		unregister(type, observer);
	}

	public void removeObserver(EventType type, MessageTag observer) {
		unregister(type, observer);
	}

	/** 同步通知type的观察者：主线程上立即执行，其他线程等待主线程执行完 */
	public void dispatch(EventType type, MessageDispatch task) {
		task.mode = type;
		if (onMainThread()) {
			task.run();
			return;
		}
		synchronized (task) {
			task.waiting = true;
			handler.post(new SyncTask(this, task, LogUtil.captureStackTrace()));
			try {
				task.wait(SYNC_WAIT_MS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public void sendMessage(EventType type, MessageDispatch task) {
		dispatch(type, task);
	}

	/** 异步通知type的观察者：投递到主线程执行 */
	public void asyncNotify(EventType type, MessageDispatch task) {
		task.mode = type;
		post(task);
	}

	public void post(EventType type, MessageDispatch task) {
		asyncNotify(type, task);
	}

	/** 异步在主线程执行任务 */
	public void post(MessageDispatch task) {
		handler.post(new AsyncTask(this, task, LogUtil.captureStackTrace()));
	}
}
