/*
 * Holds one animation or link action as a plain mutable bean: type, easing, timing, order,
 * transition target and size, link target and the IDs it applies to. It has no logic; every value
 * is stored and returned unchanged, and isActionDone lets the caller mark an action as executed.
 */
package cn.prirator.yohogirl.model;

import java.util.ArrayList;

public class ActionInfo {

    /** 动作类型 */
    private ConstEnum.ActionType actionType;
    // 缓动类型
    private ConstEnum.EaseType easeType;
    // 动画持续时长
    private long duration;
    // 延迟时间,默认值0
    private long delay;
    // 动效执行顺序
    private int sequence;
    // 转换动画类型
    private ConstEnum.TransitionType transType;
    // 转换动画目标坐标
    private int dest_x;
    /**
     * Target Y coordinate, paired with dest_x for the move target.
     */
    private int dest_y;
    
    /**
     * Target width, exposed through getDest_w and setDest_w.
     */
    private int dest_width;
    /**
     * Target height, exposed through getDest_h and setDest_h.
     */
    private int dest_hieght;
    // linkto跳转类型
    private ConstEnum.LinkType linkType;
    // linkto跳转链接
    private String url;
    // 动画标识列表
    private ArrayList<String> IDs;
    // 标识命令是否已经执行（默认未执行false）
    private boolean isActionDone;

    /**
     * False until a caller sets it, since boolean fields start false.
     */
    public boolean isActionDone() {
        return isActionDone;
    }

    public void setActionDone(boolean isActionDone) {
        this.isActionDone = isActionDone;
    }

    public ConstEnum.ActionType getActionType() {
        return actionType;
    }

    public void setActionType(ConstEnum.ActionType actionType) {
        this.actionType = actionType;
    }

    public ConstEnum.EaseType getEaseType() {
        return easeType;
    }

    public void setEaseType(ConstEnum.EaseType easeType) {
        this.easeType = easeType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public ConstEnum.TransitionType getTransType() {
        return transType;
    }

    public void setTransType(ConstEnum.TransitionType transType) {
        this.transType = transType;
    }

    public int getDest_x() {
        return dest_x;
    }

    public void setDest_x(int dest_x) {
        this.dest_x = dest_x;
    }

    public int getDest_y() {
        return dest_y;
    }

    public void setDest_y(int dest_y) {
        this.dest_y = dest_y;
    }

    public ConstEnum.LinkType getLinkType() {
        return linkType;
    }

    public void setLinkType(ConstEnum.LinkType linkType) {
        this.linkType = linkType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored list reference itself, so changes made by the caller change this object's
     * list.
     */
    public ArrayList<String> getIDs() {
        return IDs;
    }

    /**
     * Keeps the passed list reference; later changes to that list show here.
     */
    public void setIDs(ArrayList<String> iDs) {
        IDs = iDs;
    }

    /**
     * Getter and setter names use the short "w" and "h" while the fields hold the full names.
     */
    public int getDest_w() {
        return dest_width;
    }

    public void setDest_w(int dest_w) {
        this.dest_width = dest_w;
    }

    public int getDest_h() {
        return dest_hieght;
    }

    public void setDest_h(int dest_h) {
        this.dest_hieght = dest_h;
    }

}
