/*
 * Turns an action XML document, read from a file path or from a byte array, into a flat list of
 * ActionInfo objects. Both getActionInfoFromXML overloads configure a DOM parser with external
 * entities disabled and parse the input. They then collect the elements named hide, show, move,
 * link and play in that order, passing each NodeList to getActionInfoList with the matching
 * ActionType. getActionInfoList reads each element's optional attributes and nested item children,
 * using getLinkType to map the scheme attribute by suffix. The last list built is kept in
 * mActionInfo, which getSectionsInfo returns.
 */
package cn.prirator.yohogirl.utils.XMLParse;

import static cn.prirator.yohogirl.utils.PublicFunction.toFloat;
import static cn.prirator.yohogirl.utils.PublicFunction.toInteger;

import cn.prirator.yohogirl.model.ActionInfo;
import cn.prirator.yohogirl.model.ConstEnum.ActionType;
import cn.prirator.yohogirl.model.ConstEnum.EaseType;
import cn.prirator.yohogirl.model.ConstEnum.LinkType;
import cn.prirator.yohogirl.model.ConstEnum.TransitionType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ActionXmlParse {
	/**
	 * Result of the most recent getActionInfoFromXML call; null before any call and after a parse
	 * that produced no document.
	 */
	private ArrayList<ActionInfo> mActionInfo;
	/**
	 * Element names searched under the root; each maps to one ActionType.
	 */
	private final String HIDE = "hide";
	private final String SHOW = "show";
	private final String MOVE = "move";
	private final String LINK = "link";
	private final String PLAY = "play";
	
	/**
	 * Suffixes matched against the scheme attribute by getLinkType; TEL matches "phone".
	 */
	private final String ZINE = "zine";
	private final String HTTP = "http";
	private final String LHTTP = "lhttp";
	private final String SMS = "sms";
	private final String EMAIL = "email";
	private final String TEL = "phone";
	private final String APP = "app";

	public ArrayList<ActionInfo> getSectionsInfo() {
		return mActionInfo;
	}
	
	/**
	 * strActionsPath is prefixed to every id taken from an item's include attribute.
	 */
	public ArrayList<ActionInfo> getActionInfoFromXML(final String strXmlPath, String strActionsPath) {
		File file = new File(strXmlPath);
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();   
		// Block external entities; parsers that don't know these features are left as they are
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		DocumentBuilder db = null;   
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();;
		}
		Document doc = null;   
		try {
			doc = db.parse(file);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	      
		// If parsing failed, doc is null and getDocumentElement throws inside this try before
		// actionInfoList is created, so null is stored and returned. An exception after that point
		// keeps the actions gathered so far.
		ArrayList<ActionInfo> actionInfoList = null;
		try {
		    Element root =  doc.getDocumentElement(); // 根节
		    ArrayList<ActionInfo> actionList = null;
		    actionInfoList = new ArrayList<ActionInfo>();
		    
			NodeList actions = null;
			
			// getElementsByTagName matches descendants at any depth in document order. The list
			// therefore holds all hide actions first, then show, move, link and play.
			actions =  root.getElementsByTagName(HIDE);   
			actionList = getActionInfoList(actions, ActionType.ACTIONTYPE_HIDE,  strActionsPath);
			if (actionList != null) {
				actionInfoList.addAll(actionList);
			}
				
			actions =  root.getElementsByTagName(SHOW);   
			actionList = getActionInfoList(actions, ActionType.ACTIONTYPE_SHOW,  strActionsPath);
			if (actionList != null) {
				actionInfoList.addAll(actionList);
			}
			
			actions =  root.getElementsByTagName(MOVE);   
			actionList = getActionInfoList(actions, ActionType.ACTIONTYPE_MOVE,  strActionsPath);
			if (actionList != null) {
				actionInfoList.addAll(actionList);
			}

			actions =  root.getElementsByTagName(LINK);   
			actionList = getActionInfoList(actions, ActionType.ACTIONTYPE_LINK,  strActionsPath);
			if (actionList != null) {
				actionInfoList.addAll(actionList);
			}
			
			actions =  root.getElementsByTagName(PLAY);   
			actionList = getActionInfoList(actions, ActionType.ACTIONTYPE_PLAY,  strActionsPath);
			if (actionList != null) {
				actionInfoList.addAll(actionList);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		mActionInfo = actionInfoList;
		
		return mActionInfo;
	}
	
	/**
	 * Same steps as the file overload, reading from memory instead. A null or empty array returns
	 * null at once and leaves mActionInfo unchanged.
	 */
	public ArrayList<ActionInfo> getActionInfoFromXML(final byte[] data, String strActionsPath) {

		if (data == null || data.length <= 0) {
			return null;
		}
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();   
		// Block external entities; parsers that don't know these features are left as they are
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		DocumentBuilder db = null;   
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();;
		}
		InputStream is = new ByteArrayInputStream(data);
		Document doc = null;   
		try {
			doc = db.parse(is);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	      
		ArrayList<ActionInfo> actionInfoList = null;
		try {
		    Element root =  doc.getDocumentElement(); // 根节
		    ArrayList<ActionInfo> actionList = null;
		    actionInfoList = new ArrayList<ActionInfo>();
		    
			NodeList actions = null;
			
			actions =  root.getElementsByTagName(HIDE);   
			actionList = getActionInfoList(actions, ActionType.ACTIONTYPE_HIDE,  strActionsPath);
			if (actionList != null) {
				actionInfoList.addAll(actionList);
			}
				
			actions =  root.getElementsByTagName(SHOW);   
			actionList = getActionInfoList(actions, ActionType.ACTIONTYPE_SHOW,  strActionsPath);
			if (actionList != null) {
				actionInfoList.addAll(actionList);
			}
			
			actions =  root.getElementsByTagName(MOVE);   
			actionList = getActionInfoList(actions, ActionType.ACTIONTYPE_MOVE,  strActionsPath);
			if (actionList != null) {
				actionInfoList.addAll(actionList);
			}

			actions =  root.getElementsByTagName(LINK);   
			actionList = getActionInfoList(actions, ActionType.ACTIONTYPE_LINK,  strActionsPath);
			if (actionList != null) {
				actionInfoList.addAll(actionList);
			}
			
			actions =  root.getElementsByTagName(PLAY);   
			actionList = getActionInfoList(actions, ActionType.ACTIONTYPE_PLAY,  strActionsPath);
			if (actionList != null) {
				actionInfoList.addAll(actionList);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		mActionInfo = actionInfoList;
		
		return mActionInfo;
	}
	
	/**
	 * Builds one ActionInfo per element, or returns null rather than an empty list when there are
	 * none; this is why callers check for null before addAll.
	 */
	private ArrayList<ActionInfo> getActionInfoList(NodeList actions, ActionType actionType, String strActionsPath) {
		int iLen = actions.getLength();
		if (iLen > 0) {
			ArrayList<ActionInfo> actionInfoList = new ArrayList<ActionInfo>(iLen);
			for (int i = 0; i < iLen; i++) {
				ActionInfo actionInfo = new ActionInfo();
				Element elemt = (Element) actions.item(i);
				
				actionInfo.setActionType(actionType);
				
				// transition and ease are integer codes converted through the enums' own
				// valueOf(int).
				if (elemt.hasAttribute("transition")) {
					TransitionType transType = TransitionType.valueOf(toInteger(elemt.getAttribute("transition")));
					actionInfo.setTransType(transType);
				}
				
				if (elemt.hasAttribute("ease")) {
					EaseType easeType = EaseType.valueOf(toInteger(elemt.getAttribute("ease")));
					actionInfo.setEaseType(easeType);
				}
				
				if (elemt.hasAttribute("scheme")) {
					String strLinkTye = elemt.getAttribute("scheme");

					LinkType linkType = getLinkType(strLinkTye);
					actionInfo.setLinkType(linkType);
				}
				
				if (elemt.hasAttribute("duration")) {
					// Seconds are turned into milliseconds and truncated by the cast. For example,
					// "1.5" gives 1500 and "0.0015" gives 1.
					float duration = toFloat(elemt.getAttribute("duration")); // in second
					long temp = (long) (duration * 1000);
					actionInfo.setDuration(temp); // milliseconds
				}
				
				if (elemt.hasAttribute("sequence")) {
					int sequence = toInteger(elemt.getAttribute("sequence"));
					actionInfo.setSequence(sequence);
				}
				
				if (elemt.hasAttribute("delay")) {
					float delay = toFloat(elemt.getAttribute("delay"));// in second
					long temp = (long) (delay * 1000);
					actionInfo.setDelay(temp); // milliseconds
				}
				// The x and y targets are set only when present, so an absent one keeps whatever
				// ActionInfo already holds.
				int dest_x = 0, dest_y = 0;
				if (elemt.hasAttribute("dest_x_s")) {
					dest_x = toInteger(elemt.getAttribute("dest_x_s"));
					actionInfo.setDest_x(dest_x);
				}
				
				if (elemt.hasAttribute("dest_y_s")) {
					dest_y = toInteger(elemt.getAttribute("dest_y_s"));
					actionInfo.setDest_y(dest_y);
				}
				
				// Width and height are always set, to -1 when the attribute is absent.
				int dest_w = -1;
				if (elemt.hasAttribute("dest_width")) {
					dest_w = toInteger(elemt.getAttribute("dest_width"));
					actionInfo.setDest_w(dest_w);
				} else {
					actionInfo.setDest_w(dest_w);
				}
				
				int dest_h = -1;
				if (elemt.hasAttribute("dest_height")) {
					dest_h = toInteger(elemt.getAttribute("dest_height"));
					actionInfo.setDest_h(dest_h);
				} else {
					actionInfo.setDest_h(dest_h);
				}
				
				if (elemt.hasAttribute("url")) {
					String strUrl = elemt.getAttribute("url");
					actionInfo.setUrl(strUrl);
				}
				
				// Items are matched at any depth below this element.
				NodeList items =  elemt.getElementsByTagName("item");   
				int iIDsLen = items.getLength();
				if (iIDsLen > 0) {
					ArrayList<String> IDs = new ArrayList<String>(iIDsLen);
					for (int j = 0; j < iIDsLen; j++) {
						Element elemtItem = (Element) items.item(j);
						String refID = elemtItem.getAttribute("include");
						if (refID != null) {
							// Keeps the text after the first '@'; with no '@', indexOf gives -1
							// and the whole value is kept. For example, include "@img/a" with path
							// "act/" gives "act/img/a".
							refID = refID.substring(refID.indexOf("@") + 1);
							IDs.add(strActionsPath + refID);
						}
					}
					// Every element is added whether or not it has items; IDs are set only when at
					// least one item exists.
					actionInfo.setIDs(IDs);
					actionInfoList.add(actionInfo);
				} else {
					actionInfoList.add(actionInfo);
				}
			}
			return actionInfoList;
		}
		return null;
	}

	/**
	 * Tests suffixes in a fixed order and returns null when none matches, for example for "https",
	 * which ends in "ttps" rather than "http". That null is then stored as the action's link type.
	 */
	private LinkType getLinkType(final String strLinkTye) {
		LinkType linkType = null;
		// "lhttp" also ends with "http", so it is checked first
		if (strLinkTye.endsWith(APP)) {
			linkType = LinkType.LINKTYPE_APP;
		} else if (strLinkTye.endsWith(EMAIL)) {
			linkType = LinkType.LINKTYPE_EMAIL;
		} else if (strLinkTye.endsWith(LHTTP)) {
			linkType = LinkType.LINKTYPE_LHTTP;
		} else if (strLinkTye.endsWith(HTTP)) {
			linkType = LinkType.LINKTYPE_HTTP;
		} else if (strLinkTye.endsWith(SMS)) {
			linkType = LinkType.LINKTYPE_SMS;
		} else if (strLinkTye.endsWith(TEL)) {
			linkType = LinkType.LINKTYPE_TEL;
		} else if (strLinkTye.endsWith(ZINE)) {
			linkType = LinkType.LINKTYPE_ZINE;
		}
		return linkType;
	}
	
}
