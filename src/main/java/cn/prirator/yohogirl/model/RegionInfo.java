/*
 * Holds one region's position, size, alpha, anchor, rotation, display mode, resource id and action
 * list as plain fields with getters and setters. It computes nothing, so every value is exactly
 * what its setter received.
 */
package cn.prirator.yohogirl.model;

import java.util.ArrayList;

/**
 * 区块信息：一个region.xml解析后的数据结构。坐标和宽高是页面设计尺寸下的值，
 * regionResourceID 和 actionForOP 里的 actionID 都已带上所在section的路径。
 */
public class RegionInfo {

    /**
     * Position and size are ints, so they cannot hold fractional values.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * alpha defaults to 0, not 1, so a region built without setAlpha reads fully transparent.
     */
    private float alpha;
    /**
     * The anchor fields keep their underscores, so their accessors are getAnchor_x and
     * getAnchor_y.
     */
    private float anchor_x;
    private float anchor_y;
    private String rotateType;
    /**
     * display_mode is a bare int that defaults to 0.
     */
    private int display_mode;
    //区块引用的资源id，没有资源时为null
    private String regionResourceID;
    //区块的操作列表
    private ArrayList<OperateActionList> actionForOP;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAnchor_x() {
        return anchor_x;
    }

    public void setAnchor_x(float anchor_x) {
        this.anchor_x = anchor_x;
    }

    public float getAnchor_y() {
        return anchor_y;
    }

    public void setAnchor_y(float anchor_y) {
        this.anchor_y = anchor_y;
    }

    public String getRotateType() {
        return rotateType;
    }

    public void setRotateType(String rotateType) {
        this.rotateType = rotateType;
    }

    public int getDisplay_mode() {
        return display_mode;
    }

    public void setDisplay_mode(int display_mode) {
        this.display_mode = display_mode;
    }

    public String getRegionResourceID() {
        return regionResourceID;
    }

    public void setRegionResourceID(String regionResourceID) {
        this.regionResourceID = regionResourceID;
    }

    public ArrayList<OperateActionList> getActionForOP() {
        return actionForOP;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getActionForOP.
     */
    public void setActionForOP(ArrayList<OperateActionList> actionForOP) {
        this.actionForOP = actionForOP;
    }
}
