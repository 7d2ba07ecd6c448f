/*
 * Per-timer bookkeeping that TimerHandler counts down in 50 ms steps and resets from interval.
 */
package cn.zenrevik.tingshuls.util;

/**
 * 定时器参数
 */
class TimerEntry {

    public HideTimer listener;

    /**
     * 设定的时间间隔，单位毫秒
     */
   public int interval;
    
    /**
     * 剩余时间，单位毫秒，会不断动态减少
     */
   public int countdown;
}
