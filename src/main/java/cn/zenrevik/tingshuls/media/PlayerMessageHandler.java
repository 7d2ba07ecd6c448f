/*
 * Forwards each handled Message to player observers through EventBus as a DispatchMessageTask;
 * Message.obtain copies it because the Looper recycles the original after handleMessage returns.
 */
package cn.zenrevik.tingshuls.media;

import android.os.Handler;
import android.os.Message;

import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.message.EventType;

/**
 * 将播放器消息转发给观察者
 */
class PlayerMessageHandler extends Handler {
    final MediaPlayerController player;

    PlayerMessageHandler(MediaPlayerController player) {
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        EventBus.getInstance().post(EventType.OBSERVER_PLAYER, new DispatchMessageTask(this, Message.obtain(msg)));
    }
}
