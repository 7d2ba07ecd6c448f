// Stand-in for the Umeng push SDK's push message (the name the app's code gives it, a_2): the fields it reads.
package com.umeng.message.a;

import java.util.Map;

public class a_2 {
    /** The message id. */
    public String f;
    /** The custom content. */
    public String l;
    /** The extra key/value pairs (e.g. MsgType). */
    public Map<String, String> s;
}
