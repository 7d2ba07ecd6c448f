package cn.zenrevik.tingshuls.cyan.android.sdk.parser;

import org.json.JSONObject;

import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.TopicResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.BaseResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.parse.ResponseParser;

/**
 * topic/load: id, topic_id, title
 */
public class TopicLoadParser extends JsonParser {

    public static ResponseParser create() {
        return new TopicLoadParser();
    }

    @Override
    BaseResponse read(JSONObject json) {
        TopicResponse response = new TopicResponse();
        // Both id and topic_id are read, but TopicLoadCallback passes on only id.
        response.id = json.optLong("id");
        response.topicId = json.optLong("topic_id");
        // A missing title gives null, and missing ids give 0.
        response.title = json.optString("title", null);
        return response;
    }
}
