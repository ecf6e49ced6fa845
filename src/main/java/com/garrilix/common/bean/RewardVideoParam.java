/*
 * Mutable holder for a reward video request; position and type are set through setters, while
 * taskId and did have no setters and nothing in this class fills them.
 */
package com.garrilix.common.bean;

/** A reward video to show: where it is shown, its type, task and ad id. */
public class RewardVideoParam {

    private int position;
    private int type;
    private String taskId;
    private String did;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getDid() {
        return did;
    }
}
