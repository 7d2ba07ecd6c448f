package cn.zenrevik.tingshuls.download;

/**
 * 下载消息类型
 *
 */
enum MessageType {

    /***
     * 状态变更
     */
    STATE_CHANGED,

    /***
     * 进度汇报
     */
    PROGRESS_REPORT,

    /***
     * 文件长度汇报
     */
    FILELENGTH_REPORT,

    /***
     * 异常汇报
     */
    ERROR
}
