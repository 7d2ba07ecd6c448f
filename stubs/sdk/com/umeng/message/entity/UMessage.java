// Stand-in for the Umeng push SDK's push message, UMessage: the fields the app reads.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    /** The message id. */
    public String msg_id;
    /** The custom content. */
    public String custom;
    /** The extra key/value pairs (e.g. MsgType). */
    public Map<String, String> extra;
}
