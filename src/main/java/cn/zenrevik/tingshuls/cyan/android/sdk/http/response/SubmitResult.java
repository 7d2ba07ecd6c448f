package cn.zenrevik.tingshuls.cyan.android.sdk.http.response;

/**
 * 发表评论的结果: 新评论的id
 */
public class SubmitResult extends BaseResponse {

    /**
     * TopicLoadCallback and TopicIdLoadCallback also reuse this class to carry a topic id.
     */
    public long id;
}
