/*
 * Serializable comment record with content, author details, UTC times, score, floor, reply count
 * and images. Its child comments sit in a raw list, and linkChildren chains them behind this
 * comment through next.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentThread implements Serializable {

    private static final long serialVersionUID = -1761479568486768761L;
    public String content;// 文本内容
    public UserDetail user;//作者信息
    public long createTime; // 创建时间（UTC）
    public long updateTime; // 修改时间（UTC）
    public boolean hidden; // 评论是否可见
    public String title;// 标题，title存在默认认为评论为聚合评论
    public String author; // 作者
    public int level; //父评论Level id
    public int depth;  //展开层级
    public String avatar;//作者头像
    public float score; // 评论得分
    public String location; // 评论楼层（0为沙发）
    public int replyCount;// 回复数
    public ArrayList attachments;//评论的图片列表

    public ArrayList children;// 子评论集合
    public CommentThread next;// 下一个评论

    /**
     * Links this comment and its direct children into one chain in list order. For children [a,
     * b], this.next becomes a and a.next becomes b, while b.next keeps its old value.
     * Grandchildren are not visited. A null or empty list leaves next untouched, and an element
     * that is not a CommentThread throws ClassCastException.
     */
    public void linkChildren() {
        if (children != null && children.size() > 0) {
            CommentThread itemCmt = this;
            for (int i = 0; i < children.size(); i++) {
                itemCmt.next = (CommentThread) children.get(i);
                itemCmt = itemCmt.next;
            }
        }
    }

}
