/*
 * Holds one action entry: its id, an operation type and a page event type from ConstEnum, and a
 * list of ActionInfo entries. Every field is set and read directly, with no checks or defaults, so
 * the list and both enums stay null until their setters run.
 */
package cn.prirator.yohogirl.model;

import java.util.ArrayList;

public class OperateActionList {

    private String actionID;
    private ConstEnum.OperateType opType;
    
    /**
     * 为了兼容解析方式，存储可以对应的所有类型的数据结构
     */
    private ArrayList<ActionInfo> actionInfoes;
    
    private ConstEnum.PageEventType pageEvent;

    /**
     * @return actionID
     */
    public String getActionID() {
        return actionID;
    }

    /**
     * @param actionID 要设置的 actionID
     */
    public void setActionID(String actionID) {
        this.actionID = actionID;
    }


    /**
     * @return opType
     */
    public ConstEnum.OperateType getOpType() {
        return opType;
    }

    /**
     * @param opType 要设置的 opType
     */
    public void setOpType(ConstEnum.OperateType opType) {
        this.opType = opType;
    }

    /**
     * @return pageEvent
     */
    public ConstEnum.PageEventType getPageEvent() {
        return pageEvent;
    }

    /**
     * @param pageEvent 要设置的 pageEvent
     */
    public void setPageEvent(ConstEnum.PageEventType pageEvent) {
        this.pageEvent = pageEvent;
    }

    /**
     * @return actionInfoes
     */
    public ArrayList<ActionInfo> getActionInfoes() {
        // Returns the stored list itself, not a copy, so changes made by the caller show up in
        // this object.
        return actionInfoes;
    }

    /**
     * @param actionInfoes 要设置的 actionInfoes
     */
    public void setActionInfoes(ArrayList<ActionInfo> actionInfoes) {
        this.actionInfoes = actionInfoes;
    }
    
    
}
