package cn.zenrevik.tingshuls.download;

/***
 * 下载异常
 *
 */
public enum DownloadError {

    /***
     * 网络中断
     */
    NETWORK_DISCONNECTED,

    /***
     * 无法识别的文件大小
     */
    UNKOWN_FILE_LENGTH,

    /***
     * 网络协议错误
     */
    PROTOCOL_ERROR,

    /***
     * URL地址获取失败
     */
    URL_GET_ERROR,

    /***
     * URL解析错误
     */
    URL_PARSE_ERROR,

    /***
     * 打开连接错误
     */
    OPEN_CONNECTION_ERROR,

    /***
     * 文件下载失败
     */
    DOWNLOAD_WEB_ERROR,

    /***
     * 文件写入错误
     */
    FILE_IO_ERROR,

    /***
     * 下载IO错误
     */
    DOWNLOAD_IO_ERROR,

    /***
     * 获取网络资源流失败
     */
    GET_NETSTREAM_ERROR,

    /***
     * 文件未找到
     */
    FILE_NOT_FOUND,

    /***
     * 参数错误
     */
    PARAM_ERROR,

    /***
     * 没有足够空间
     */
    NOT_ENOUGH_SPACE,

    /***
     * web错误
     */
    NET_ERROR_404,

    /***
     * 下载达到最大上限
     */
    LIMITED

}
