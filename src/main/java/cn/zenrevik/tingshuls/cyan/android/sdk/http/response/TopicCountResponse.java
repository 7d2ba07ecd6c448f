package cn.zenrevik.tingshuls.cyan.android.sdk.http.response;

import java.util.HashMap;
import java.util.Map;

/**
 * topic评论数: 以请求的topicSourceId、topicUrl或topicId为键, 值为TopicCount
 */
public class TopicCountResponse extends BaseResponse {

    /**
     * Values are TopicCount, and the map stays empty when the response has no result object.
     */
    public Map topics = new HashMap();
}
