/*
 * Serializable holder for a reply total plus a title and summary.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.entity;

import java.io.Serializable;

public class ReplyInfo implements Serializable {

    private static final long serialVersionUID = -3962597227163732000L;
    public int total;
    public String title;
    public String summary;


}
