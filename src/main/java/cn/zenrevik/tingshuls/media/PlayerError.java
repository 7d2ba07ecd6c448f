/*
 * Kinds of playback failure reported through the controller; the numbers in the comments count
 * from 1, while ordinal() counts from 0.
 */
package cn.zenrevik.tingshuls.media;

public enum PlayerError {

    /**
     * 1：文件不存在
     */
    File_NotFound,
    /**
     * 2：文件类型不支持
     */
    FileType_NotSupported,
    /**
     * 3：重试失败
     */
    RETRY_FAILED,
    /**
     * 4：播放器错误
     */
    MediaPlayer_Error,
    /**
     * 5：网络连接错误
     */
    Network_Error,
    /**
     * 6：SD卡错误
     */
    SD_Error,
    /**
     * 7：SD卡剩余空间不足
     */
    Not_Enough_Space
}
