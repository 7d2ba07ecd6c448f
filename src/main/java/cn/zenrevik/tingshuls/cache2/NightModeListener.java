/*
 * Receives the new night-mode flag each time NightModeManager sets it.
 */
package cn.zenrevik.tingshuls.cache2;

public interface NightModeListener {
    void onNightModeChanged(boolean z);
}
