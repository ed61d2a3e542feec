package cn.prirator.yohogirl.utils.XMLParse;

import static cn.prirator.yohogirl.utils.PublicFunction.toFloat;
import static cn.prirator.yohogirl.utils.PublicFunction.toInteger;

import cn.prirator.yohogirl.magazine.utils.Const;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * DOM helpers shared by the idf xml parsers. A file that does not parse gives a null root.
 */
final class XmlParseUtil {

	private XmlParseUtil() {
	}

	static Element getRoot(byte[] data) {
		if (data == null || data.length <= 0) {
			return null;
		}
		return getRoot(new ByteArrayInputStream(data));
	}

	static Element getRoot(String filePath) {
		if (filePath == null) {
			return null;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
			return getRoot(is);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static Element getRoot(InputStream is) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Block external entities, as ActionXmlParse does
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		try {
			return dbf.newDocumentBuilder().parse(is).getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The attribute's value, or null when it is absent. */
	static String attr(Element elem, String name) {
		return elem.hasAttribute(name) ? elem.getAttribute(name) : null;
	}

	static int intAttr(Element elem, String name, int def) {
		return elem.hasAttribute(name) ? toInteger(elem.getAttribute(name)) : def;
	}

	static float floatAttr(Element elem, String name, float def) {
		return elem.hasAttribute(name) ? toFloat(elem.getAttribute(name)) : def;
	}

	/** First descendant element named tag, or null. */
	static Element child(Element parent, String tag) {
		if (parent == null) {
			return null;
		}
		NodeList list = parent.getElementsByTagName(tag);
		return list.getLength() > 0 ? (Element) list.item(0) : null;
	}

	/** Trimmed text of the first descendant element named tag, or null. */
	static String childText(Element parent, String tag) {
		Element elem = child(parent, tag);
		return elem == null ? null : elem.getTextContent().trim();
	}

	/**
	 * Turns a reference list such as "action@a1,action@a2" into ids qualified by their section:
	 * the text after '@' of each entry, prefixed with sectionPath. Null gives an empty list.
	 */
	static ArrayList<String> getIds(String refs, String sectionPath) {
		ArrayList<String> ids = new ArrayList<String>();
		if (refs == null) {
			return ids;
		}
		String[] items = refs.split(",");
		for (int i = 0; i < items.length; i++) {
			String ref = items[i].trim();
			if (ref.length() > 0) {
				ids.add(sectionPath + ref.substring(ref.indexOf(Const.AT) + 1));
			}
		}
		return ids;
	}
}
