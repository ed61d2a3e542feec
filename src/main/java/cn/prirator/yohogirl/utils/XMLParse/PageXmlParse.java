package cn.prirator.yohogirl.utils.XMLParse;

import android.graphics.Color;

import cn.prirator.yohogirl.magazine.utils.Const;
import cn.prirator.yohogirl.model.ConstEnum;
import cn.prirator.yohogirl.model.OperateActionList;
import cn.prirator.yohogirl.model.PageInfo;
import cn.prirator.yohogirl.model.RegionSimpleInfo;
import cn.prirator.yohogirl.model.SectionInfo;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a page xml:
 * &lt;page name=".." width_s="640" height_s="960" bgColor="#FFFFFF" onload="action@a1" onAppear=".." onDisappear=".."&gt;
 * &lt;regions&gt;&lt;region include="region@r1" display="0" src=".."/&gt;...&lt;/regions&gt;&lt;/page&gt;.
 * Region and action ids are qualified by the section path. Defaults: the section's width and
 * height for an absent page size, opaque white for an absent colour, display 1.
 */
public class PageXmlParse {

	public static final int DEFAULT_BG_COLOR = 0xFFFFFFFF;

	/**
	 * @return the page, or null when the data does not parse
	 */
	public PageInfo getPageInfoFromXML(byte[] data, SectionInfo section, String sectionPath) {
		Element root = XmlParseUtil.getRoot(data);
		if (root == null) {
			return null;
		}
		PageInfo page = new PageInfo();
		page.setName(XmlParseUtil.attr(root, Const.NodeElem.NAME));
		int sectionWidth = section != null ? section.getmWidth() : 0;
		int sectionHeight = section != null ? section.getmHeight() : 0;
		page.setPageWidth(XmlParseUtil.intAttr(root, Const.NodeElem.WIDTH_SRC, sectionWidth));
		page.setPageHeight(XmlParseUtil.intAttr(root, Const.NodeElem.HEIGHT_SRC, sectionHeight));
		page.setBgColor(getColor(XmlParseUtil.attr(root, Const.NodeElem.BGCOLOR)));

		// onload first: the reader runs the first list when the page is built
		ArrayList<OperateActionList> actions = new ArrayList<OperateActionList>();
		ArrayList<String> ids = XmlParseUtil.getIds(XmlParseUtil.attr(root, Const.NodeElem.ONLOAD), sectionPath);
		page.setPageOnLoadActionID(ids.size() > 0 ? ids.get(0) : null);
		addActions(actions, ids, ConstEnum.PageEventType.PAGEEVENTTYPE_ONLOAD);
		ids = XmlParseUtil.getIds(XmlParseUtil.attr(root, Const.NodeElem.ONAPPEAR), sectionPath);
		page.setOnAppear(ids.size() > 0 ? ids.get(0) : null);
		addActions(actions, ids, ConstEnum.PageEventType.PAGEEVENTTYPE_ONAPPEAR);
		ids = XmlParseUtil.getIds(XmlParseUtil.attr(root, Const.NodeElem.ONDISAPPEAR), sectionPath);
		page.setOnDisAppear(ids.size() > 0 ? ids.get(0) : null);
		addActions(actions, ids, ConstEnum.PageEventType.PAGEEVENTTYPE_ONDISAPPEAR);
		page.setActionsForPage(actions);

		ArrayList<RegionSimpleInfo> regions = new ArrayList<RegionSimpleInfo>();
		NodeList list = root.getElementsByTagName(Const.NodeKey.REGION);
		for (int i = 0; i < list.getLength(); i++) {
			Element elem = (Element) list.item(i);
			ids = XmlParseUtil.getIds(XmlParseUtil.attr(elem, Const.NodeElem.INCLUDE), sectionPath);
			if (ids.size() == 0) {
				continue;
			}
			RegionSimpleInfo region = new RegionSimpleInfo();
			region.regionID = ids.get(0);
			region.regionPath = XmlParseUtil.attr(elem, Const.NodeElem.SRC);
			region.isDiaplay = XmlParseUtil.intAttr(elem, Const.NodeElem.DISPLAY, 1);
			regions.add(region);
		}
		page.setRegions(regions);
		return page;
	}

	private void addActions(ArrayList<OperateActionList> actions, ArrayList<String> ids,
			ConstEnum.PageEventType event) {
		for (int i = 0; i < ids.size(); i++) {
			OperateActionList action = new OperateActionList();
			action.setActionID(ids.get(i));
			action.setPageEvent(event);
			actions.add(action);
		}
	}

	/** "#RRGGBB" (opaque) or "#AARRGGBB"; absent or unreadable gives opaque white. */
	private int getColor(String value) {
		if (value == null) {
			return DEFAULT_BG_COLOR;
		}
		try {
			return Color.parseColor(value.trim());
		} catch (IllegalArgumentException e) {
			return DEFAULT_BG_COLOR;
		}
	}
}
