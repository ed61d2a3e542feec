/*
 * Mutable description of one region on a page. It covers position and size, rotation type, anchor
 * and alpha, and the resource it shows: a type, a content string, a list of resource strings and
 * their pixel size. It also holds gallery and activity settings, playback strings, page background
 * values and the actions bound to the region. Nothing is validated or derived: every getter
 * returns exactly what its setter stored, and lists are kept by reference. Some flags are Strings
 * (active, loop, autoPlay, playType) and others ints (isDiaplay, display_mode), so their values
 * must be compared in those types.
 */
package cn.prirator.yohogirl.model;

import java.util.ArrayList;
import java.util.List;

public class RegionShowInfo {

    private ConstEnum.GalleryPlayType galleryPlayType;
    private ConstEnum.ActivityType activityType;
    private String active;
    private String loop;
    /**
     * Interval kept as a long, 0 until set.
     */
    private long interval;
    /**
     * Held by reference, so a caller that edits the list after setResList changes what this region
     * reports.
     */
    private List<String> resList;
    private String regionID;
    private ConstEnum.ResourceType resType;
    private String content;
    private int width;
    private int height;
    /**
     * Position as ints, starting at 0 and 0 until set.
     */
    private int x;
    private int y;
    private String rotateType;
    /**
     * Anchor coordinates and alpha are floats with no range check here; a new instance starts with
     * all three at 0.0.
     */
    private float anchor_x;
    private float anchor_y;
    private float alpha;
    /**
     * Int mode with no constants declared for it here; 0 until set.
     */
    private int display_mode;
    private String pageBgImage;
    /**
     * Int background colour stored next to pageBgImage; both are plain values, and nothing here
     * chooses between them.
     */
    private int pageBgColor;
    private String autoPlay;
    private String playType;

    /**
     * 为了兼容解析方式，存储可以对应的所有类型的数据结构
     */
    private ArrayList<OperateActionList> opActions;
    /**
     * Pixel size of the resource itself, stored apart from the region's width and height; neither
     * pair is computed from the other.
     */
    private int resWidth;
    private int resHeight;

    /**
     * 单页区域是否显示
     */
    private int isDiaplay;

    /**
     * @return galleryPlayType
     */
    public ConstEnum.GalleryPlayType getGalleryPlayType() {
        return galleryPlayType;
    }

    /**
     * @param galleryPlayType
     *            要设置的 galleryPlayType
     */
    public void setGalleryPlayType(ConstEnum.GalleryPlayType galleryPlayType) {
        this.galleryPlayType = galleryPlayType;
    }

    /**
     * @return activityType
     */
    public ConstEnum.ActivityType getActivityType() {
        return activityType;
    }

    /**
     * @param activityType
     *            要设置的 activityType
     */
    public void setActivityType(ConstEnum.ActivityType activityType) {
        this.activityType = activityType;
    }

    /**
     * @return active
     */
    public String getActive() {
        return active;
    }

    /**
     * @param active
     *            要设置的 active
     */
    public void setActive(String active) {
        this.active = active;
    }

    /**
     * @return loop
     */
    public String getLoop() {
        return loop;
    }

    /**
     * @param loop
     *            要设置的 loop
     */
    public void setLoop(String loop) {
        this.loop = loop;
    }

    /**
     * @return interval
     */
    public long getInterval() {
        return interval;
    }

    /**
     * @param interval
     *            要设置的 interval
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * @return resList
     */
    public List<String> getResList() {
        return resList;
    }

    /**
     * @param resList
     *            要设置的 resList
     */
    public void setResList(List<String> resList) {
        this.resList = resList;
    }

    /**
     * @return resWidth
     */
    public int getResWidth() {
        return resWidth;
    }

    /**
     * @param resWidth
     *            要设置的 resWidth
     */
    public void setResWidth(int resWidth) {
        this.resWidth = resWidth;
    }

    /**
     * @return resHeight
     */
    public int getResHeight() {
        return resHeight;
    }

    /**
     * @param resHeight
     *            要设置的 resHeight
     */
    public void setResHeight(int resHeight) {
        this.resHeight = resHeight;
    }

    /**
     * @return regionID
     */
    public String getRegionID() {
        return regionID;
    }

    /**
     * @param regionID
     *            要设置的 regionID
     */
    public void setRegionID(String regionID) {
        this.regionID = regionID;
    }

    /**
     * @return isDiaplay
     */
    public int getIsDiaplay() {
        // Returns the int display flag, 0 until set. RegionSimpleInfo has a public field with the
        // same name, and nothing here copies between the two.
        return isDiaplay;
    }

    /**
     * @param isDiaplay
     *            要设置的 isDiaplay
     */
    public void setIsDiaplay(int isDiaplay) {
        this.isDiaplay = isDiaplay;
    }

    /**
     * @return opActions
     */
    public ArrayList<OperateActionList> getOpActions() {
        // Returns the stored list itself, not a copy; it is null until setOpActions is called.
        return opActions;
    }

    /**
     * @param opActions
     *            要设置的 opActions
     */
    public void setOpActions(ArrayList<OperateActionList> opActions) {
        this.opActions = opActions;
    }

    /**
     * @return resType
     */
    public ConstEnum.ResourceType getResType() {
        return resType;
    }

    /**
     * @param resType
     *            要设置的 resType
     */
    public void setResType(ConstEnum.ResourceType resType) {
        this.resType = resType;
    }

    /**
     * @return content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content
     *            要设置的 content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @param width
     *            要设置的 width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * @return height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @param height
     *            要设置的 height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @return x
     */
    public int getX() {
        return x;
    }

    /**
     * @param x
     *            要设置的 x
     */
    public void setX(int x) {
        this.x = x;
    }

    /**
     * @return y
     */
    public int getY() {
        return y;
    }

    /**
     * @param y
     *            要设置的 y
     */
    public void setY(int y) {
        this.y = y;
    }

    /**
     * @return rotateType
     */
    public String getRotateType() {
        return rotateType;
    }

    /**
     * @param rotateType
     *            要设置的 rotateType
     */
    public void setRotateType(String rotateType) {
        this.rotateType = rotateType;
    }

    /**
     * @return anchor_x
     */
    public float getAnchor_x() {
        return anchor_x;
    }

    /**
     * @param anchor_x
     *            要设置的 anchor_x
     */
    public void setAnchor_x(float anchor_x) {
        this.anchor_x = anchor_x;
    }

    /**
     * @return anchor_y
     */
    public float getAnchor_y() {
        return anchor_y;
    }

    /**
     * @param anchor_y
     *            要设置的 anchor_y
     */
    public void setAnchor_y(float anchor_y) {
        this.anchor_y = anchor_y;
    }

    /**
     * @return alpha
     */
    public float getAlpha() {
        return alpha;
    }

    /**
     * @param alpha
     *            要设置的 alpha
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getDisplay_mode() {
        return display_mode;
    }

    public void setDisplay_mode(int display_mode) {
        this.display_mode = display_mode;
    }

    public String getPageBgImage() {
        return pageBgImage;
    }

    public void setPageBgImage(String pageBgImage) {
        this.pageBgImage = pageBgImage;
    }

    public int getPageBgColor() {
        return pageBgColor;
    }

    public void setPageBgColor(int pageBgColor) {
        this.pageBgColor = pageBgColor;
    }

    public String getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(String autoPlay) {
        this.autoPlay = autoPlay;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

}
