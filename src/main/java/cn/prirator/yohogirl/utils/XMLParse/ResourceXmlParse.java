package cn.prirator.yohogirl.utils.XMLParse;

import cn.prirator.yohogirl.magazine.utils.Const;
import cn.prirator.yohogirl.model.ConstEnum.ActivityType;
import cn.prirator.yohogirl.model.ConstEnum.GalleryPlayType;
import cn.prirator.yohogirl.model.ConstEnum.ResourceType;
import cn.prirator.yohogirl.model.ResourceInfo;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Reads a resource xml. The root element names the kind:
 * &lt;image src="media/a.png" width="640" height="960"/&gt;, &lt;text text=".."/&gt; (or element text),
 * &lt;html5 url=".."/&gt; (or &lt;embeded&gt;, or element text for inline html), &lt;video src=".." autoPlay loop playType/&gt;,
 * &lt;audio src=".."/&gt;, &lt;gsf imgs="a.png,b.png" interval="100" autoPlay loop playType active/&gt;,
 * &lt;isr src=".." activeType="0"/&gt;, &lt;gallery imgs="a.png,b.png" style="0|1"/&gt;.
 * content (src) stays relative to the section folder; the imgs of resList are prefixed with path.
 * Never returns null: an unknown or unreadable resource has no type. Defaults: gsf interval 100 ms,
 * gallery style 0 (slide).
 */
public class ResourceXmlParse {

	public static final long DEFAULT_INTERVAL = 100;

	public ResourceInfo getResInfoFromXML(byte[] data, String path) {
		ResourceInfo info = new ResourceInfo();
		Element root = XmlParseUtil.getRoot(data);
		if (root == null) {
			return info;
		}
		String tag = root.getTagName();
		ResourceType type = null;
		if (Const.NodeKey.IMAGE.equals(tag)) {
			type = ResourceType.RESOURCETYPE_IAMGE;
		} else if (Const.NodeElem.TEXT.equals(tag)) {
			type = ResourceType.RESOURCETYPE_TEXT;
		} else if ("html5".equals(tag) || Const.NodeKey.EMBEDED.equals(tag)) {
			type = ResourceType.RESOURCETYPE_HTML5;
		} else if (Const.NodeKey.VIDEO.equals(tag)) {
			type = ResourceType.RESOURCETYPE_VIDEO;
		} else if (Const.NodeKey.AUDIO.equals(tag)) {
			type = ResourceType.RESOURCETYPE_AUDIO;
		} else if ("gsf".equals(tag)) {
			type = ResourceType.RESOURCETYPE_GSF;
		} else if ("isr".equals(tag)) {
			type = ResourceType.RESOURCETYPE_ISR;
			info.setActivityType(ActivityType.ACTIVITYTYPE_WIPE);
		} else if ("gallery".equals(tag)) {
			type = ResourceType.RESOURCETYPE_GALLERY;
			info.setGalleryPlayType(XmlParseUtil.intAttr(root, Const.NodeElem.STYPE, 0) == 1
					? GalleryPlayType.GALLERYTYPE_3DWallInOut : GalleryPlayType.GALLERYTYPE_SlideInOut);
		}
		info.setResType(type);

		String content = XmlParseUtil.attr(root, Const.NodeElem.SRC);
		if (type == ResourceType.RESOURCETYPE_TEXT) {
			content = XmlParseUtil.attr(root, Const.NodeElem.TEXT);
		} else if (type == ResourceType.RESOURCETYPE_HTML5) {
			content = XmlParseUtil.attr(root, Const.NodeElem.URL);
		}
		if (content == null && (type == ResourceType.RESOURCETYPE_TEXT || type == ResourceType.RESOURCETYPE_HTML5)) {
			content = root.getTextContent().trim();
		}
		info.setContent(content);

		info.setResWidth(XmlParseUtil.intAttr(root, Const.NodeElem.WIDTH, 0));
		info.setResHeight(XmlParseUtil.intAttr(root, Const.NodeElem.HEIGHT, 0));
		info.setAutoPlay(XmlParseUtil.attr(root, Const.NodeElem.AUTOPLAY));
		info.setPlayType(XmlParseUtil.attr(root, Const.NodeElem.PLAYTYPE));
		info.setLoop(XmlParseUtil.attr(root, Const.NodeElem.LOOP));
		info.setActive(XmlParseUtil.attr(root, Const.NodeElem.ACTIVE));
		info.setInterval(XmlParseUtil.intAttr(root, Const.NodeElem.INTERVAL, (int) DEFAULT_INTERVAL));

		String imgs = XmlParseUtil.attr(root, Const.NodeElem.IMGS);
		if (imgs != null) {
			ArrayList<String> resList = new ArrayList<String>();
			String[] items = imgs.split(",");
			for (int i = 0; i < items.length; i++) {
				if (items[i].trim().length() > 0) {
					resList.add(path + items[i].trim());
				}
			}
			info.setResList(resList);
		}
		return info;
	}
}
