/*
 * Callback type for code that wants a call on each HideTimer time slice.
 */
package cn.zenrevik.tingshuls.util;

public interface TimerListener
{
    /**
     * 每个时间片到时的回调函数
     *
     * @param timer
     */
    void onTick(HideTimer timer);
}
