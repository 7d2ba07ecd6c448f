/*
 * Carries one buffered Message to observers: handle() passes the controller's current duration and
 * the message's what field to onBufferProgress of the current MediaListener.
 */
package cn.zenrevik.tingshuls.media;

import android.os.Message;

import cn.zenrevik.tingshuls.listener.MediaListener;
import cn.zenrevik.tingshuls.message.MessageDispatch;

class DispatchMessageTask extends MessageDispatch {
    final PlayerMessageHandler handler;
    private final Message message;

    DispatchMessageTask(PlayerMessageHandler handler, Message message) {
       this.handler = handler;
       this.message = message;
    }

    @Override
    public void handle() {
        ((MediaListener) current).onBufferProgress(handler.player.getDuration(), message.what);
    }
}
