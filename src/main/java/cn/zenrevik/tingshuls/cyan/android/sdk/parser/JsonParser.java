package cn.zenrevik.tingshuls.cyan.android.sdk.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.tingshuls.cyan.android.sdk.entity.CommentThread;
import cn.zenrevik.tingshuls.cyan.android.sdk.entity.UserDetail;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.BaseResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.parse.ResponseParser;

/**
 * 解析器基类: 每个应答都带 error_code(0为成功) 和 error_msg
 */
abstract class JsonParser implements ResponseParser {

    @Override
    public Object parse(JSONObject json) throws JSONException {
        // read runs first, and the error fields are then set on whatever it returned, so read must
        // not return null.
        BaseResponse response = read(json);
        // An absent error_code is treated as 0, and an absent error_msg becomes null rather than
        // an empty string.
        response.errorCode = json.optInt("error_code", 0);
        response.errorMessage = json.optString("error_msg", null);
        return response;
    }

    /**
     * Must return a non-null BaseResponse subclass for parse to fill in.
     */
    abstract BaseResponse read(JSONObject json) throws JSONException;

    /** 评论列表: content, user{name, avatar}, create_time, score, reply_count, attachments, children */
    static ArrayList readComments(JSONArray array) {
        ArrayList list = new ArrayList();
        // A null array gives an empty list rather than null.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            CommentThread comment = new CommentThread();
            comment.content = item.optString("content", null);
            comment.createTime = item.optLong("create_time");
            comment.score = (float) item.optDouble("score", 0);
            comment.replyCount = item.optInt("reply_count");
            JSONObject user = item.optJSONObject("user");
            if (user != null) {
                comment.user = new UserDetail();
                comment.user.name = user.optString("name", null);
                comment.user.avatar = user.optString("avatar", null);
                // author and avatar copy the user's fields and stay null when there is no user
                // object.
                comment.author = comment.user.name;
                comment.avatar = comment.user.avatar;
            }
            // attachments is always a list, and it is empty when the field is missing.
            comment.attachments = new ArrayList();
            JSONArray urls = item.optJSONArray("attachments");
            for (int j = 0; urls != null && j < urls.length(); j++) {
                comment.attachments.add(urls.optString(j));
            }
            // Recursion ends because a missing children array gives an empty list.
            comment.children = readComments(item.optJSONArray("children"));
            list.add(comment);
        }
        return list;
    }
}
