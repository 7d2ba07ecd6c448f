package cn.zenrevik.tingshuls.cyan.android.sdk.parser;

import org.json.JSONObject;

import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.SubmitResult;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.BaseResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.parse.ResponseParser;

/**
 * comment/submit: id (新评论id)
 */
public class SubmitCommentParser extends JsonParser {

    public static ResponseParser create() {
        return new SubmitCommentParser();
    }

    @Override
    BaseResponse read(JSONObject json) {
        SubmitResult response = new SubmitResult();
        // A missing id gives 0. JsonParser.parse sets the error fields afterwards.
        response.id = json.optLong("id");
        return response;
    }
}
