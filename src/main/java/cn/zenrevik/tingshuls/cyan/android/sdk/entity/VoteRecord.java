/*
 * Serializable record of one vote: the voter, the target and topic ids, a weight and the creation
 * time, each with a getter and a setter.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.entity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class VoteRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    private long userId;
    private long targetId;
    private long topicId;
    private float weight;
    private Date createdDate;

    /**
     * Leaves createdDate null and every number zero until the setters run.
     */
    public VoteRecord() {

    }

    /**
     * The short weight widens to float, so 3 is stored as 3.0f. createdDate is stamped with the
     * current instant, which setCreatedDate can later replace.
     */
    public VoteRecord(long userId, long targetId, long topicId, short weight) {
        this.userId = userId;
        this.targetId = targetId;
        this.topicId = topicId;
        this.weight = weight;
        this.createdDate = Calendar.getInstance().getTime();
    }


    public long getUserId() {
        return this.userId;
    }


    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }


    public float getWeight() {
        return this.weight;
    }


    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public long getTargetId() {
        return this.targetId;
    }


    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public long getTopicId() {
        return this.topicId;
    }


    public Date getCreatedDate() {
        return this.createdDate;
    }
}
