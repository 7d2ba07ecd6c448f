/*
 * Keeps the night-mode flag: setNightMode stores it in preferences under sp_night_model, then
 * tells the single registered listener.
 */
package cn.zenrevik.tingshuls.cache2;

import cn.zenrevik.tingshuls.util.PreferenceUtil;

public class NightModeManager {
    private static NightModeManager instance;
    private NightModeListener listener;

    public static synchronized NightModeManager getInstance() {
        synchronized (NightModeManager.class) {
            if (instance == null) {
                instance = new NightModeManager();
            }
            return instance;
        }
    }

    /**
     * Replaces any earlier listener, since only one is kept; null turns notification off.
     */
    public final void setListener(NightModeListener nightModeListener) {
        this.listener = nightModeListener;
    }

    public final void setNightMode(boolean z) {
        PreferenceUtil.putBoolean("sp_night_model", z);
        if (this.listener != null) {
            this.listener.onNightModeChanged(z);
        }
    }
}
