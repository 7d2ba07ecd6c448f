package cn.zenrevik.tingshuls.cyan.android.sdk.parser;

import org.json.JSONObject;

import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.ReplyResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.BaseResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.parse.ResponseParser;

/**
 * topic/comments 与 comment/replies: id, total, comments
 */
public class TopicCommentsParser extends JsonParser {

    public static ResponseParser create() {
        return new TopicCommentsParser();
    }

    @Override
    BaseResponse read(JSONObject json) {
        ReplyResponse response = new ReplyResponse();
        // CommentRepliesParser reuses this read, so this id is not always a topic id.
        response.id = json.optLong("id");
        response.total = json.optInt("total");
        // A missing comments array gives an empty list. total is the server's figure, not
        // comments.size().
        response.comments = readComments(json.optJSONArray("comments"));
        return response;
    }
}
