package cn.prirator.yohogirl.utils.XMLParse;

import cn.prirator.yohogirl.magazine.utils.Const;
import cn.prirator.yohogirl.model.ConstEnum.OperateType;
import cn.prirator.yohogirl.model.OperateActionList;
import cn.prirator.yohogirl.model.RegionInfo;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Reads a region xml:
 * &lt;region x_s="40" y_s="840" width_s="200" height_s="80" alpha="1" anchor_x="0" anchor_y="0" rotate="0"
 * display_mode="0" include="res@res1" onTap="action@a1,action@a2" onLongPress=".."/&gt;.
 * Never returns null. Defaults: 0 for position, size, anchors and display mode, alpha 1, rotate "0",
 * no resource (a touch-only region), no actions. The resource id and action ids are qualified by
 * the section path.
 */
public class RegionXmlParse {

	private static final String[] OP_ATTRS = { Const.NodeElem.ONTAP, Const.NodeElem.ONDOUBLETAP,
			Const.NodeElem.ONLONGPRESS, Const.NodeElem.ONSLIDE, Const.NodeElem.ONSLIDERIGHT,
			Const.NodeElem.ONSLIDELEFT, Const.NodeElem.ONSLIDEUP, Const.NodeElem.ONSLIDEDOWN,
			Const.NodeElem.ONZOOMIN, Const.NodeElem.ONZOOMOUT };
	private static final OperateType[] OP_TYPES = { OperateType.OPEVENTTYPE_TAP,
			OperateType.OPEVENTTYPE_DOUBLETAP, OperateType.OPEVENTTYPE_LONGPRESS,
			OperateType.OPEVENTTYPE_SLIDE, OperateType.OPEVENTTYPE_SLIDERIGHT,
			OperateType.OPEVENTTYPE_SLIDELEFT, OperateType.OPEVENTTYPE_SLIDEUP,
			OperateType.OPEVENTTYPE_SLIDEDOWN, OperateType.OPEVENTTYPE_ZOOMIN,
			OperateType.OPEVENTTYPE_ZOOMOUT };

	public RegionInfo getRegionInfoFromXML(byte[] data, String sectionPath) {
		RegionInfo info = new RegionInfo();
		info.setAlpha(1.0F);
		info.setRotateType("0");
		ArrayList<OperateActionList> actions = new ArrayList<OperateActionList>();
		info.setActionForOP(actions);

		Element root = XmlParseUtil.getRoot(data);
		if (root == null) {
			return info;
		}
		info.setX(XmlParseUtil.intAttr(root, Const.NodeElem.X_S, 0));
		info.setY(XmlParseUtil.intAttr(root, Const.NodeElem.Y_S, 0));
		info.setWidth(XmlParseUtil.intAttr(root, Const.NodeElem.WIDTH_SRC, 0));
		info.setHeight(XmlParseUtil.intAttr(root, Const.NodeElem.HEIGHT_SRC, 0));
		info.setAlpha(XmlParseUtil.floatAttr(root, Const.NodeElem.ALPHA, 1.0F));
		info.setAnchor_x(XmlParseUtil.floatAttr(root, Const.NodeElem.ANCHOR_X, 0));
		info.setAnchor_y(XmlParseUtil.floatAttr(root, Const.NodeElem.ANCHOR_Y, 0));
		if (root.hasAttribute(Const.NodeElem.ROTATE)) {
			info.setRotateType(root.getAttribute(Const.NodeElem.ROTATE));
		}
		info.setDisplay_mode(XmlParseUtil.intAttr(root, Const.NodeElem.DISPLAY_MODE, 0));

		ArrayList<String> ids = XmlParseUtil.getIds(XmlParseUtil.attr(root, Const.NodeElem.INCLUDE), sectionPath);
		info.setRegionResourceID(ids.size() > 0 ? ids.get(0) : null);

		for (int i = 0; i < OP_ATTRS.length; i++) {
			ids = XmlParseUtil.getIds(XmlParseUtil.attr(root, OP_ATTRS[i]), sectionPath);
			for (int j = 0; j < ids.size(); j++) {
				OperateActionList action = new OperateActionList();
				action.setActionID(ids.get(j));
				action.setOpType(OP_TYPES[i]);
				actions.add(action);
			}
		}
		return info;
	}
}
