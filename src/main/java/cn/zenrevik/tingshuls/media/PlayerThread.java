/*
 * Thread that opens the given file in the controller's wrapper and plays it from the start
 * position in ms, off the caller's thread.
 */
package cn.zenrevik.tingshuls.media;

class PlayerThread extends Thread {

    final MediaPlayerController player;
    private final String path;
    private final int startPosition;

    PlayerThread(MediaPlayerController player, String path, int startPosition) {
        this.player = player;
        this.path = path;
        this.startPosition = startPosition;
    }

    @Override
    public void run() {
        player.innerPlayer.play(path, startPosition);
    }

}
