/*
 * Drives HideTimer callbacks from one Handler per thread, kept in a ThreadLocal. Each timer gets a
 * TimerEntry whose countdown drops by 50 ms on every tick message; when it runs out, the timer's
 * tick() runs and the countdown restarts from the interval. Unregistering only nulls the entry's
 * listener, and the entry's next expiry removes it and decrements timerCount. With no timers left,
 * the loop keeps ticking for 200 idle ticks, about 10 seconds, before clearing itself and dropping
 * the thread's instance.
 */
package cn.zenrevik.tingshuls.util;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 定时器的内部处理辅助类
 */
class TimerHandler extends Handler {

    private static final int TICK_MESSAGE = 1001;

    private ArrayList timers = new ArrayList();

    private int timerCount;

    private boolean scheduled;

    private int idleCount;


    private static ThreadLocal instances;


    public static void schedule(HideTimer timer) {
        getInstance().register(timer);
    }

    public static void cancel(HideTimer timer) {
        getInstance().unregister(timer);

    }

    private static TimerHandler getInstance() {

        if (instances == null) {
            instances = new ThreadLocal();
        }

        // The Handler is created on the calling thread, so schedule must be called on a thread
        // that has a Looper.
        TimerHandler handler = (TimerHandler) instances.get();
        if (handler == null) {
            handler = new TimerHandler();
            instances.set(handler);
        }
        return handler;
    }


    private TimerHandler() {
    }


    private void register(HideTimer timer) {

        timer.scheduled = true;

        TimerEntry timerEntry = new TimerEntry();
        timerEntry.listener = (timer);
        timerEntry.interval = (timer.interval);
        timerEntry.countdown = (timer.interval);

        timers.add(timerEntry);
        timerCount++;
        idleCount = 0;

        LogUtil.logDebug("KwTimer", "add timer,total:" + timerCount);


        // At most one tick message is in flight, and scheduled stays true until the idle shutdown.
        if (!scheduled) {
            scheduled = true;
            sendEmptyMessageDelayed(TICK_MESSAGE, 50);
        }

    }


    private void unregister(HideTimer timer) {

        LogUtil.logDebug("KwTimer", "remove timer,total:" + (timerCount - 1));

        timer.scheduled = false;

        for (Iterator it = timers.iterator(); it.hasNext(); ) {
            TimerEntry entry = (TimerEntry) it.next();
            if (entry.listener == timer) {
                entry.listener = null;
                break;
            }
        }

    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == TICK_MESSAGE) {
            tickAll();

            if (timerCount > 0) {
                sendEmptyMessageDelayed(TICK_MESSAGE, 50);
            } else {
                // register resets idleCount, so a new timer within about 10 s reuses this handler
                // and its running loop.
                if (idleCount < 200) {
                    sendEmptyMessageDelayed(TICK_MESSAGE, 50);
                    idleCount++;
                } else {
                    scheduled = false;
                    timers.clear();
                    // Removing the ThreadLocal value makes the next schedule on this thread create
                    // a fresh handler.
                    instances.remove();
                    LogUtil.logDebug("KwTimer", "KwTimer threadLocal removed");
                }
            }
        }
    }


    private void tickAll() {

        for (Iterator it = timers.iterator(); it.hasNext(); ) {
            TimerEntry entry = (TimerEntry) it.next();
            entry.countdown -= 50;
            // The threshold of 25 rounds to the nearest 50 ms step: an interval of 120 goes 70,
            // then 20, and fires after 2 ticks (100 ms), while 130 fires after 3 ticks (150 ms).
            if (entry.countdown <= 25) {
                entry.countdown = (entry.interval);

                if (entry.listener != null) {
                    entry.listener.tick();
                } else {
                    // Removal goes through the iterator, which is what allows changing the list
                    // during the loop.
                    it.remove();
                    timerCount--;
                }

            }
        }
    }
}
