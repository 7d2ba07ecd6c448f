package cn.zenrevik.tingshuls.media;

/**
 * Declaration order sets ordinal(); callers compare states by identity.
 */
public enum PlayerState {

    /**
     * 停止
     */
    STOPPED,
    /**
     * 暂停
     */
    PAUSED,
    /**
     * 播放中
     */
    PLAYING,
    /**
     * 缓冲中
     */
    BUFFERING,
    /**
     * 准备中
     */
    PREPAREING,
    /**
     * 准备完成
     */
    PREPARED,
    /**
     * 一首放完
     */
    TRACKEND,
    /**
     * 进行快进或快退
     */
    SEEKING,

    /**
     * Download-complete state.
     */
    DLOADCOMPELETE,
    /**
     * 播放出错状态
     */
    ERROR,
    /**
     * 播放完成
     */
    COMPLETED
}
