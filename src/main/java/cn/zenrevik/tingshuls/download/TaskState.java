package cn.zenrevik.tingshuls.download;

/**
 * 下载任务状态
 *
 */
public enum TaskState {

    /**
     * 等待中
     */
    WAITING,

    /**
     * 准备
     */
    PREPARING,

    /***
     * 完成
     */
    COMPELETED,

    /***
     * 下载中
     */
    DOWNLODING,

    /***
     * 失败
     */
    FAILED,

    /***
     * 暂停中
     */
    PAUSE,

    /***
     * 删除
     */
    DELET,
}
