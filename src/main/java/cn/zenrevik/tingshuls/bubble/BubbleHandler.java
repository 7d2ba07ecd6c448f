/*
 * While the bubble switch preference is on, each check shows the bubble only when a launcher is in
 * front, then re-posts itself one second later. Turning the preference off ends the loop at the
 * next check.
 */
package cn.zenrevik.tingshuls.bubble;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.zenrevik.tingshuls.util.PreferenceUtil;

class BubbleHandler extends Handler {

    final BubbleService service;

    BubbleHandler(BubbleService s) {
        super();
        service = s;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case BubbleService.MSG_CHECK_BUBBLE:
                if (PreferenceUtil.getBoolean("sp_buble_control", false)) {

                    // Messages run on the looper of the thread that built the service, so the
                    // first one, sent from onCreate, runs after onCreate has inflated
                    // bubbleLayout.
                    if (service.isHomeForeground()) {
                        service.bubbleLayout.setVisibility(View.VISIBLE);
                    } else {
                        service.bubbleLayout.setVisibility(View.GONE);
                    }
                    service.handler.sendEmptyMessageDelayed(BubbleService.MSG_CHECK_BUBBLE, 1000L);
                }
                break;
            default:
                break;
        }
    }
}
