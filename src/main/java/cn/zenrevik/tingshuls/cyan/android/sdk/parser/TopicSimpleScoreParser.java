package cn.zenrevik.tingshuls.cyan.android.sdk.parser;

import cn.zenrevik.tingshuls.cyan.android.sdk.parse.ResponseParser;

/**
 * 与 TopicScoreParser 同一格式
 */
public class TopicSimpleScoreParser extends TopicScoreParser {

    /**
     * Uses the same read as TopicScoreParser; only the factory and the class differ.
     */
    public static ResponseParser create() {
        return new TopicSimpleScoreParser();
    }
}
