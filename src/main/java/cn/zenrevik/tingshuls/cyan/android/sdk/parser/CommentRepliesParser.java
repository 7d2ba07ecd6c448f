package cn.zenrevik.tingshuls.cyan.android.sdk.parser;

import cn.zenrevik.tingshuls.cyan.android.sdk.parse.ResponseParser;

/**
 * 与 TopicCommentsParser 同一格式
 */
public class CommentRepliesParser extends TopicCommentsParser {

    /**
     * Returns the subclass instance; read is inherited unchanged from TopicCommentsParser.
     */
    public static ResponseParser create() {
        return new CommentRepliesParser();
    }
}
