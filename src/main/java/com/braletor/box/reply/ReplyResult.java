/*
 * Wraps a Reply element and parses it at construction. parseServiceInfo fills a ServiceInfo, and
 * parseItems builds one MessageInfo per Item element through ExtendedResultItem. Parse failures
 * are swallowed, so the getters may return null or partly filled data.
 */
package com.braletor.box.reply;

import com.braletor.box.device.MessageInfo;
import com.braletor.box.device.ServiceInfo;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ReplyResult {
	
	private Element root = null;
	
	String serviceKey = null;
	
	private ServiceInfo serviceInfo;
	
	private MessageInfo[] items = null;

	public ReplyResult(Element root) {
		this.root = root;
		parse();
	}

	private void parseServiceInfo() {
		try {
			// Fields are read by child position, and getChildNodes also counts whitespace text
			// nodes, so the ServiceInfo children must have no whitespace between them.
			NodeList nl = ((Element) root.getElementsByTagName("ServiceInfo").item(0)).getChildNodes();
			serviceInfo = new ServiceInfo();
			if (nl.item(0).getFirstChild() != null) {
				serviceInfo.setUid(nl.item(0).getFirstChild().getNodeValue());
			}
			// An empty uid element is allowed, but an empty later one throws and stops parsing,
			// leaving the remaining fields unset and MessageInfo.uid unchanged.
			serviceInfo.setResourceUpdateTime(nl.item(1).getFirstChild().getNodeValue());
			serviceInfo.setSessionId(nl.item(2).getFirstChild().getNodeValue());
			serviceInfo.setLastUpdate(nl.item(3).getFirstChild().getNodeValue());
			serviceKey = serviceInfo.getUid();
			// Static, so the uid from the most recently parsed reply is shared by all MessageInfo
			// objects.
			MessageInfo.uid = serviceKey;
		} catch (Exception e) {			
		}
	}
	
	private void parseItems() {
		try {
			NodeList nl = root.getElementsByTagName("Item");	
			// Sized by every Item element at any depth; if building one throws, it and the later
			// slots stay null.
			items = new MessageInfo[nl.getLength()];
			int len = nl.getLength();
			for (int i = 0; i < len; i++) {
				ExtendedResultItem rItem = new ExtendedResultItem(nl.item(i));
				items[i] = rItem.getInfo();
			}
		} catch (Exception e) {
		}
	}

	public ServiceInfo getServiceInfo() {		
		return serviceInfo;
	}
	
	public MessageInfo[] getItems() {		
		return items;
	}

	public Object parse() {
		parseServiceInfo();
		parseItems();
		return null;
	}
}
