package cn.zenrevik.tingshuls.message;

import java.util.ArrayList;

/**
 * 事件分发基类
 *
 */
public abstract class MessageDispatch implements Runnable {
	protected MessageTag current;

	public EventType mode = EventType.OBSERVER_ID_RESERVE;

	public boolean waiting = false;
	
	public abstract void handle();

	/**
	 * Only notifies when a sender set waiting; the sender must wait on this same object.
	 */
	protected final void notifyWaiter() {
		if (waiting) {
			synchronized (this) {
				notify();
			}
		}
	}

	@Override
	public void run() {
		// When the bus is stopped no observer is visited, but waiters are still notified below so
		// a blocked sender wakes up; a throwing observer still releases the frame and the waiter.
		try {
		if (EventBus.stopped == false) {
			int idx = mode.ordinal();
			ArrayList<MessageTag> list = EventBus.listsByMode.get(idx);
			// A frame holds this dispatch's cursor and limit, so nested dispatches and listener
			// removals during a dispatch adjust the index.
			MessageFrame frame = MessagePool.acquire(idx, list.size());
			try {
			while (frame.cursor < frame.limit) {
				current = list.get(frame.cursor);
				handle();
				frame.cursor++;
			}
			} finally {
			current = null;
			MessagePool.release();
			}
		}
		} finally {
		notifyWaiter();
		}
	}
	
}
