package cn.prirator.yohogirl.model;

/**
 *  杂志 Base 信息
 *
 */
public class ZineBaseInfo {

	/**
	 * The fields have capitalized names, so the setters assign them without "this." because the
	 * lower-case parameter names do not shadow them.
	 */
	private String Title ;
	private String CoverPath;
	private String ThumbnailPath;
	private String ZineSize;
	private String Author;
	private String ToolVer;
	private String CopyRight;
	private String ZineDesc;
	private String IssueTime;
	private String CreateTime;
	/**
	 * docPropsXmlFile and docXmlFile hold file locations as text only; nothing here opens or
	 * checks them.
	 */
	private String docPropsXmlFile;
	private String docXmlFile;
	public String getDocPropsXmlFile() {
		return docPropsXmlFile;
	}
	public void setDocPropsXmlFile(String docPropsXmlFile) {
		this.docPropsXmlFile = docPropsXmlFile;
	}
	public String getDocXmlFile() {
		return docXmlFile;
	}
	public void setDocXmlFile(String docXmlFile) {
		this.docXmlFile = docXmlFile;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getCoverPath() {
		return CoverPath;
	}
	public void setCoverPath(String coverPath) {
		CoverPath = coverPath;
	}
	public String getThumbnailPath() {
		return ThumbnailPath;
	}
	public void setThumbnailPath(String thumbnailPath) {
		ThumbnailPath = thumbnailPath;
	}
	public String getZineSize() {
		return ZineSize;
	}
	public void setZineSize(String zineSize) {
		ZineSize = zineSize;
	}
	public String getAuthor() {
		return Author;
	}
	public void setAuthor(String author) {
		Author = author;
	}
	public String getToolVer() {
		return ToolVer;
	}
	public void setToolVer(String toolVer) {
		ToolVer = toolVer;
	}
	public String getCopyRight() {
		return CopyRight;
	}
	public void setCopyRight(String copyRight) {
		CopyRight = copyRight;
	}
	public String getZineDesc() {
		return ZineDesc;
	}
	public void setZineDesc(String zineDesc) {
		ZineDesc = zineDesc;
	}
	/**
	 * 杂志的发行时间
	 */
	public String getIssueTime() {
		return IssueTime;
	}
	public void setIssueTime(String issueTime) {
		IssueTime = issueTime;
	}
	/**
	 * 创建时间
	 */
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
}
