package cn.zenrevik.tingshuls.cyan.android.sdk.http.response;

import java.util.ArrayList;

/**
 * 一页评论: topic的评论(id为topicId)或某条评论的回复(id为评论id)
 */
public class ReplyResponse extends BaseResponse {

    public long id;

    public int total;

    /**
     * Never null, because it starts empty and readComments always returns a list.
     */
    public ArrayList comments = new ArrayList(); // CommentThread
}
