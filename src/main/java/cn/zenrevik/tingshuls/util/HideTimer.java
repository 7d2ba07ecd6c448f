package cn.zenrevik.tingshuls.util;

/**
 * 定时器：每隔interval毫秒回调一次监听器，回调times次后自动停止；在调用start的线程上回调（需有Looper）
 *
 */
public class HideTimer {
	/** 由TimerHandler维护：是否已登记 */
	boolean scheduled;
	/** 回调间隔，毫秒 */
	int interval;

	private final TimerListener listener;
	private int times;
	private int ticks;

	public HideTimer(TimerListener listener) {
		this.listener = listener;
	}

	/**
	 * @param intervalMs 间隔毫秒
	 * @param times 回调次数，小于1时不停止
	 */
	public void start(int intervalMs, int times) {
		// Cancelling first means a restart never leaves the timer registered twice.
		cancel();
		this.interval = intervalMs;
		this.times = times;
		// Counting restarts at zero. With times 3, the third tick cancels.
		this.ticks = 0;
		TimerHandler.schedule(this);
	}

	public void cancel() {
		if (scheduled) {
			TimerHandler.cancel(this);
		}
	}

	/** TimerHandler每个间隔调用一次 */
	void tick() {
		ticks++;
		// Cancelled before the callback, so the listener may start the timer again.
		if (times > 0 && ticks >= times) {
			TimerHandler.cancel(this);
		}
		// With no listener, the timer only counts and stops.
		if (listener != null) {
			listener.onTick(this);
		}
	}
}
