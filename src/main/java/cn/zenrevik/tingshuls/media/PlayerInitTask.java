/*
 * Event-bus task, posted by the controller's constructor, that requests audio focus and starts
 * listening for phone calls when handled.
 */
package cn.zenrevik.tingshuls.media;

import cn.zenrevik.tingshuls.message.MessageTask;

class PlayerInitTask extends MessageTask {

    final MediaPlayerController player;

    PlayerInitTask(MediaPlayerController player) {
        this.player = player;
    }

    @Override
    public void handle() {
        player.requestAudioFocus();
        player.listenPhoneState();
    }

}
