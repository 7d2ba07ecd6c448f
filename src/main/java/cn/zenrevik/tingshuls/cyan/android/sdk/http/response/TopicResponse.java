package cn.zenrevik.tingshuls.cyan.android.sdk.http.response;

/**
 * topic/load 的应答
 */
public class TopicResponse extends BaseResponse {

    /**
     * Only this id, not topicId, reaches listeners through TopicLoadCallback.
     */
    public long id;

    public long topicId;

    public String title;
}
