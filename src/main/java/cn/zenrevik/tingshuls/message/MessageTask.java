package cn.zenrevik.tingshuls.message;

/**
 * 基于任务分发模型的事件分发器基类
 *
 */
public abstract class MessageTask extends MessageDispatch {
	protected int code;
	
	@Override
	public abstract void handle();
	
	public MessageTask() {
	}
	
	public MessageTask(int code) {
		this();
		this.code = code;
	}

	/**
	 * Final so task-style messages never walk the observer list; handle runs once, then any waiter
	 * is woken, also when handle throws.
	 */
	@Override
	public final void run() {// 直接执行任务，不遍历观察者
		try {
		handle();
		} finally {
		notifyWaiter();
		}
	}

}
