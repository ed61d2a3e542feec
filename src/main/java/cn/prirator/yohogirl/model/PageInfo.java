/*
 * Page description that extends SectionBaseInfo, so a page also carries the inherited content
 * path, thumbnail file and description. It holds two groups of fields. The first is a page type
 * with OperateActionList actions and RegionShowInfo entries to display. The second is a name,
 * appear and disappear strings, a background colour, page dimensions, an on-load action id and
 * RegionSimpleInfo entries. Every field starts as null or 0 until its setter runs.
 */
package cn.prirator.yohogirl.model;

import java.util.ArrayList;

public class PageInfo extends SectionBaseInfo{

    

    //页类型
    private String mPageType;
    
    //页对象操作列表
    private ArrayList<OperateActionList> actionsForPage;
    
    //页面要显示的区块信息
    private ArrayList<RegionShowInfo> regionsToShow;

    public String getPageType() {
        return mPageType;
    }

    public void setPageType(String pageType) {
        this.mPageType = pageType;
    }

    /**
     * Returns the stored list itself, not a copy; it is null until setActionsForPage is called.
     */
    public ArrayList<OperateActionList> getActionsForPage() {
        return actionsForPage;
    }

    public void setActionsForPage(ArrayList<OperateActionList> actionsForPage) {
        this.actionsForPage = actionsForPage;
    }

    public ArrayList<RegionShowInfo> getRegionsToShow() {
        return regionsToShow;
    }

    public void setRegionsToShow(ArrayList<RegionShowInfo> regionsToShow) {
        this.regionsToShow = regionsToShow;
    }

    
    
    private String name;
    private String onAppear;
    private String onDisAppear;
    /**
     * Background colour kept as a single int, 0 until set.
     */
    private int bgColor;
    /**
     * Width and height are plain ints with no range check; both stay 0 until set.
     */
    private int pageWidth;
    private int pageHeight;
    /**
     * Action id kept as a String; this class does not look it up in actionsForPage.
     */
    private String pageOnLoadActionID;
    /**
     * RegionSimpleInfo entries held apart from regionsToShow; neither list is derived from the
     * other, and nothing here keeps them in step.
     */
    private ArrayList<RegionSimpleInfo> regions;
            
            
    /**
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name 要设置的 name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return onAppear
     */
    public String getOnAppear() {
        return onAppear;
    }

    /**
     * @param onAppear 要设置的 onAppear
     */
    public void setOnAppear(String onAppear) {
        this.onAppear = onAppear;
    }

    /**
     * @return onDisAppear
     */
    public String getOnDisAppear() {
        return onDisAppear;
    }

    /**
     * @param onDisAppear 要设置的 onDisAppear
     */
    public void setOnDisAppear(String onDisAppear) {
        this.onDisAppear = onDisAppear;
    }

    /**
     * @return bgColor
     */
    public int getBgColor() {
        return bgColor;
    }

    /**
     * @param bgColor 要设置的 bgColor
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * @return pageWidth
     */
    public int getPageWidth() {
        return pageWidth;
    }

    /**
     * @param pageWidth 要设置的 pageWidth
     */
    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    /**
     * @return pageHeight
     */
    public int getPageHeight() {
        return pageHeight;
    }

    /**
     * @param pageHeight 要设置的 pageHeight
     */
    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    /**
     * @return pageOnLoadActionID
     */
    public String getPageOnLoadActionID() {
        return pageOnLoadActionID;
    }

    /**
     * @param pageOnLoadActionID 要设置的 pageOnLoadActionID
     */
    public void setPageOnLoadActionID(String pageOnLoadActionID) {
        this.pageOnLoadActionID = pageOnLoadActionID;
    }

    /**
     * @return regions
     */
    public ArrayList<RegionSimpleInfo> getRegions() {
        return regions;
    }

    /**
     * @param regions 要设置的 regions
     */
    public void setRegions(ArrayList<RegionSimpleInfo> regions) {
        this.regions = regions;
    }
    
    
    
    
    

}
