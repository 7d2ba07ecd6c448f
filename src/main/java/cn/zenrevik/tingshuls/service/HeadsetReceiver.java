/*
 * Reacts to headset plug broadcasts, but only while the "sp_headphone_pause" preference is on
 * (default true). Unplugging pauses the shared media controller, and plugging in asks the owning
 * KwService to register the media button receiver again.
 */
package cn.zenrevik.tingshuls.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.tingshuls.media.MediaPlayerController;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.PreferenceUtil;

class HeadsetReceiver extends BroadcastReceiver {
    final KwService service;

    HeadsetReceiver(KwService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the preference is off, the method returns before reading the intent, so plugging in
        // does not re-register the media button either.
        boolean headSetPause = PreferenceUtil.getBoolean("sp_headphone_pause", true);// 拔耳机暂停
        if (!headSetPause) {
            return;
        }
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
            // A missing extra defaults to 4, which reaches the default branch and does nothing.
            int state = intent.getIntExtra("state", 4);
            switch (state) {
                case 0:
                    MediaPlayerController.getInstance().pause();
                    break;

                case 1:
                    LogUtil.logError("MediaButtonReceiver", "耳机插入");
                    service.registerMediaButton();
                    break;

                default:
                    break;
            }
        }
    }

}
