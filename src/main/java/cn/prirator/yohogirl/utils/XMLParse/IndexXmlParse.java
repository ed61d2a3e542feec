package cn.prirator.yohogirl.utils.XMLParse;

import cn.prirator.yohogirl.magazine.utils.Const;

import org.w3c.dom.Element;

/**
 * Reads the root index.xml of a magazine:
 * &lt;index&gt;&lt;docProps path="docProps/docProps.xml"/&gt;&lt;doc path="doc/doc.xml"/&gt;&lt;/index&gt;.
 * A path that is not given reads null.
 */
public class IndexXmlParse {
	private String mDocXmlPath;
	private String mDocPropsXmlPath;

	public IndexXmlParse(byte[] data) {
		parse(XmlParseUtil.getRoot(data));
	}

	/**
	 * Reads the given data, or the file at filePath when data is null.
	 */
	public IndexXmlParse(byte[] data, String filePath) {
		parse(data != null ? XmlParseUtil.getRoot(data) : XmlParseUtil.getRoot(filePath));
	}

	private void parse(Element root) {
		if (root == null) {
			return;
		}
		mDocXmlPath = getPath(root, Const.NodeKey.DOC);
		mDocPropsXmlPath = getPath(root, Const.NodeKey.DOCPROPS);
	}

	private String getPath(Element root, String tag) {
		Element elem = XmlParseUtil.child(root, tag);
		if (elem == null) {
			return null;
		}
		String path = XmlParseUtil.attr(elem, Const.NodeKey.PATH);
		return path == null || path.length() == 0 ? null : path;
	}

	public String getDocXmlPath() {
		return mDocXmlPath;
	}

	public String getDocPropsXmlPath() {
		return mDocPropsXmlPath;
	}
}
