package cn.prirator.yohogirl.model;

/**
 * Base class of PageInfo. All three paths and descriptions are null until set, and the accessors
 * drop the m prefix of the fields.
 */
public class SectionBaseInfo {

    //mContentPath 表示单个内容单元的路径
    private String mContentPath;
    //文件夹下默认缩略图文件的路径
    private String mThumbnailFile;
    //内容描述
    private String mSectionDesc;


    /**
     * @return contentPath
     */
    public String getContentPath() {
        return mContentPath;
    }
    /**
     * @param contentPath 要设置的 contentPath
     */
    public void setContentPath(String contentPath) {
        this.mContentPath = contentPath;
    }
    /**
     * @return thumbnailFile
     */
    public String getThumbnailFile() {
        return mThumbnailFile;
    }
    /**
     * @param thumbnailFile 要设置的 thumbnailFile
     */
    public void setThumbnailFile(String thumbnailFile) {
        this.mThumbnailFile = thumbnailFile;
    }
    /**
     * @return sectionDesc
     */
    public String getSectionDesc() {
        return mSectionDesc;
    }
    /**
     * @param sectionDesc 要设置的 sectionDesc
     */
    public void setSectionDesc(String sectionDesc) {
        this.mSectionDesc = sectionDesc;
    }
    
}
