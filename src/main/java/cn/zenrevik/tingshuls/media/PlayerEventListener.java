/*
 * Receives wrapper state changes, exceptions and MediaPlayer error codes.
 */
package cn.zenrevik.tingshuls.media;

public interface PlayerEventListener {

    void onStateChanged(PlayerState playerState);

    void onError(Exception e);

    boolean canContinue(int what, int extra);
}
