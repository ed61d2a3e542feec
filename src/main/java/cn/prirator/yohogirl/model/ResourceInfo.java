/*
 * Holds the parsed settings of one resource as plain fields with getters and setters: its type,
 * content, full path, playback flags, frame interval, activity and gallery modes, frame list and
 * size. Nothing here parses or checks a value, so each getter returns exactly what was set.
 */
package cn.prirator.yohogirl.model;

import java.util.List;

/**
 * 资源信息：一个资源xml解析后的数据结构。content 是相对section文件夹的路径（文字和h5为内容本身），
 * resList 里的路径已带上section路径。
 */
public class ResourceInfo {

    /**
     * resType, activityType and galleryPlayType are enums nested in ConstEnum, and each stays null
     * until set.
     */
    private ConstEnum.ResourceType resType;
    private String content;
    //资源在idf打包前的完整路径
    private String mFullPath;
    /**
     * autoPlay, playType, loop and active are kept as strings, so checks on them compare text, not
     * booleans or numbers.
     */
    private String autoPlay;
    private String playType;
    private String loop;
    //序列帧的间隔，毫秒
    private long interval;
    private String active;
    private ConstEnum.ActivityType activityType;
    private ConstEnum.GalleryPlayType galleryPlayType;
    /**
     * resList is stored as the very list passed to setResList, so later edits to that list show
     * through.
     */
    private List<String> resList;
    /**
     * resWidth and resHeight read 0 when they were never set.
     */
    private int resWidth;
    private int resHeight;

    public ConstEnum.ResourceType getResType() {
        return resType;
    }

    public void setResType(ConstEnum.ResourceType resType) {
        this.resType = resType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getmFullPath() {
        return mFullPath;
    }

    public void setmFullPath(String mFullPath) {
        this.mFullPath = mFullPath;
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

    public String getLoop() {
        return loop;
    }

    public void setLoop(String loop) {
        this.loop = loop;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * Stores any value unchanged, including 0 or a negative number.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public ConstEnum.ActivityType getActivityType() {
        return activityType;
    }

    public void setActivityType(ConstEnum.ActivityType activityType) {
        this.activityType = activityType;
    }

    public ConstEnum.GalleryPlayType getGalleryPlayType() {
        return galleryPlayType;
    }

    public void setGalleryPlayType(ConstEnum.GalleryPlayType galleryPlayType) {
        this.galleryPlayType = galleryPlayType;
    }

    public List<String> getResList() {
        return resList;
    }

    public void setResList(List<String> resList) {
        this.resList = resList;
    }

    public int getResWidth() {
        return resWidth;
    }

    public void setResWidth(int resWidth) {
        this.resWidth = resWidth;
    }

    public int getResHeight() {
        return resHeight;
    }

    public void setResHeight(int resHeight) {
        this.resHeight = resHeight;
    }
}
