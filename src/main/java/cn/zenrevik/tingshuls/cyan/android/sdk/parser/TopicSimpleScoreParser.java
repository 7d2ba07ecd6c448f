package cn.zenrevik.tingshuls.cyan.android.sdk.parser;

import cn.zenrevik.tingshuls.cyan.android.sdk.parse.ResponseType;

/**
 * 与 TopicScoreParser 同一格式
 */
public class TopicSimpleScoreParser extends TopicScoreParser {

    public static ResponseType create() {
        return new TopicSimpleScoreParser();
    }
}
