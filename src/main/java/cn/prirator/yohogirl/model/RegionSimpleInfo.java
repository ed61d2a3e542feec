/*
 * Plain holder of a region id, path and display flag, exposed as public fields with no accessors.
 */
package cn.prirator.yohogirl.model;

public class RegionSimpleInfo {

    public String regionID;
    public String regionPath;
    //单页区域是否显示
    public int isDiaplay;

}
