package cn.prirator.yohogirl.utils.XMLParse;

import cn.prirator.yohogirl.magazine.utils.Const;
import cn.prirator.yohogirl.model.ZineBaseInfo;

import org.w3c.dom.Element;

/**
 * Reads docProps.xml, the magazine's base information: &lt;docProps&gt; with the child elements
 * title, author, tool_version, issue_time, create_time, copy_right, desc, size, cover/path and
 * thumbnail/path. Absent elements read null.
 */
public class DocPropsXmlParse {

	public ZineBaseInfo getZineInfoFromXML(byte[] data) {
		return getZineInfo(XmlParseUtil.getRoot(data));
	}

	public ZineBaseInfo getZineInfoFromXML(String filePath) {
		return getZineInfo(XmlParseUtil.getRoot(filePath));
	}

	private ZineBaseInfo getZineInfo(Element root) {
		if (root == null) {
			return null;
		}
		ZineBaseInfo info = new ZineBaseInfo();
		info.setTitle(XmlParseUtil.childText(root, Const.NodeKey.TITLE));
		info.setAuthor(XmlParseUtil.childText(root, Const.NodeKey.AUTHOR));
		info.setToolVer(XmlParseUtil.childText(root, Const.NodeKey.TOOL_VER));
		info.setIssueTime(XmlParseUtil.childText(root, Const.NodeKey.ISSUE_TIME));
		info.setCreateTime(XmlParseUtil.childText(root, Const.NodeKey.CREATE_TIME));
		info.setCopyRight(XmlParseUtil.childText(root, Const.NodeKey.COPY_RIGHT));
		info.setZineDesc(XmlParseUtil.childText(root, Const.NodeKey.DESC));
		info.setZineSize(XmlParseUtil.childText(root, Const.NodeKey.SIZE));
		info.setCoverPath(XmlParseUtil.childText(
				XmlParseUtil.child(root, Const.NodeKey.COVER), Const.NodeKey.PATH));
		info.setThumbnailPath(XmlParseUtil.childText(
				XmlParseUtil.child(root, Const.NodeKey.THUNBNAIL), Const.NodeKey.PATH));
		return info;
	}
}
