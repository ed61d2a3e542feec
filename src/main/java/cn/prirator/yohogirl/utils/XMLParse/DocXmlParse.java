package cn.prirator.yohogirl.utils.XMLParse;

import cn.prirator.yohogirl.magazine.utils.Const;
import cn.prirator.yohogirl.model.SectionBaseInfo;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads doc.xml, the sections of a magazine in reading order:
 * &lt;doc&gt;&lt;sections&gt;&lt;section content="sec1" thumbnail="doc/sec1/thumb.png" desc=".."/&gt;&lt;/sections&gt;&lt;/doc&gt;.
 * content is the section folder under doc/, thumbnail the full path of the thumbnail in the idf.
 */
public class DocXmlParse {

	/**
	 * @return the sections, or null when the data does not parse
	 */
	public ArrayList<SectionBaseInfo> getSectionsBaseInfoFromXML(byte[] data) {
		Element root = XmlParseUtil.getRoot(data);
		if (root == null) {
			return null;
		}
		ArrayList<SectionBaseInfo> sections = new ArrayList<SectionBaseInfo>();
		NodeList list = root.getElementsByTagName(Const.NodeKey.SECTION);
		for (int i = 0; i < list.getLength(); i++) {
			Element elem = (Element) list.item(i);
			SectionBaseInfo info = new SectionBaseInfo();
			info.setContentPath(XmlParseUtil.attr(elem, Const.NodeKey.CONTENT));
			info.setThumbnailFile(XmlParseUtil.attr(elem, Const.NodeKey.THUNBNAIL));
			info.setSectionDesc(XmlParseUtil.attr(elem, Const.NodeKey.DESC));
			sections.add(info);
		}
		return sections;
	}
}
