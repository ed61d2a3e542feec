package cn.prirator.yohogirl.utils.XMLParse;

import cn.prirator.yohogirl.magazine.utils.Const;
import cn.prirator.yohogirl.model.SectionInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a section.xml:
 * &lt;section version=".." createTime=".." width="640" height="960" page_type=".."&gt;
 * &lt;index&gt;&lt;item id="p1" path="pages/p1.xml"/&gt;...&lt;/index&gt;
 * &lt;pages&gt;&lt;page include="page@p1"/&gt;...&lt;/pages&gt;&lt;/section&gt;.
 * Every id is qualified by its section: the index map is keyed by sectionPath + id (value: the
 * path relative to the section folder), and the pages list holds sectionPath + page id in order.
 */
public class SectionXmlParse {

	public SectionInfo getSectionsInfoFromXML(byte[] data, String sectionPath) {
		SectionInfo info = new SectionInfo();
		HashMap<String, String> indexMap = new HashMap<String, String>();
		ArrayList<String> pages = new ArrayList<String>();
		info.setIndexMap(indexMap);
		info.setmPages(pages);

		Element root = XmlParseUtil.getRoot(data);
		if (root == null) {
			return info;
		}
		info.setmVersion(XmlParseUtil.attr(root, Const.NodeElem.VERSION));
		info.setmCreateTime(XmlParseUtil.attr(root, Const.NodeElem.CREATETIME));
		info.setmWidth(XmlParseUtil.intAttr(root, Const.NodeElem.WIDTH, 0));
		info.setmHeight(XmlParseUtil.intAttr(root, Const.NodeElem.HEIGHT, 0));
		info.setPageType(XmlParseUtil.attr(root, Const.NodeElem.PAGE_TYPE));

		NodeList items = root.getElementsByTagName(Const.NodeKey.ITEM);
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			String id = XmlParseUtil.attr(item, "id");
			if (id != null) {
				indexMap.put(sectionPath + id, XmlParseUtil.attr(item, Const.NodeKey.PATH));
			}
		}

		NodeList pageList = root.getElementsByTagName(Const.NodeKey.PAGE);
		for (int i = 0; i < pageList.getLength(); i++) {
			Element page = (Element) pageList.item(i);
			pages.addAll(XmlParseUtil.getIds(XmlParseUtil.attr(page, Const.NodeElem.INCLUDE), sectionPath));
		}
		return info;
	}
}
