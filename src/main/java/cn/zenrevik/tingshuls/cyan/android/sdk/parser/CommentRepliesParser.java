package cn.zenrevik.tingshuls.cyan.android.sdk.parser;

import cn.zenrevik.tingshuls.cyan.android.sdk.parse.ResponseType;

/**
 * 与 TopicCommentsParser 同一格式
 */
public class CommentRepliesParser extends TopicCommentsParser {

    public static ResponseType create() {
        return new CommentRepliesParser();
    }
}
