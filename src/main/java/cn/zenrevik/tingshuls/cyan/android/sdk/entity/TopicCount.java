/*
 * Serializable counters for one topic, identified by topicId and sid, with sum, comment, share,
 * like and participant totals.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.entity;

import java.io.Serializable;

public class TopicCount implements Serializable {

    private static final long serialVersionUID = -7740966888063456797L;

    public long topicId;

    public String sid;

    public int sum;

    public int comments;// 评论总数

    public int shares;


    public int likes;

    public int parts;// 参与用户


	/**
	 * Prints topicId under the label id. With topicId 7, sid null and all counts 0, this gives
	 * "TopicCount {id=7, sid=null, sum=0, comments=0, shares=0, likes=0, parts=0}".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("TopicCount {id=");
		sb.append(topicId);
		sb.append(", sid=");
		sb.append(sid);
		sb.append(", sum=");
		sb.append(sum);
		sb.append(", comments=");
		sb.append(comments);
		sb.append(", shares=");
		sb.append(shares);
		sb.append(", likes=");
		sb.append(likes);
		sb.append(", parts=");
		sb.append(parts);
		sb.append("}");
		return sb.toString();
	}
}
