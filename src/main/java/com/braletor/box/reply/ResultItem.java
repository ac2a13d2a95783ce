/*
 * Wraps one Item DOM element and copies its attributes, plus the CDATA text of its Descriptor and
 * RecommendTip children, into a MessageInfo. The constructor calls load(), so a subclass that
 * overrides load() replaces this mapping. The public getters read the same attributes one at a
 * time, each returning "" or 0 instead of throwing, and ExtendedResultItem.load() uses them. The
 * int fields hold values parsed by this class's own load() only.
 */
package com.braletor.box.reply;

import com.braletor.box.device.MessageInfo;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ResultItem {
	
	/**
	 * Cast from the constructor's Node; a non-Element node fails with ClassCastException before
	 * load() runs.
	 */
	protected Element element = null;
	
	protected MessageInfo info = null;
	
	int dataType = 0;
	
	int productType = 0;
	
	int recStatus = 0;
	

	public ResultItem(Node node) {
		element = (Element) node;
		load();
	}
	
	public MessageInfo getInfo() {
		return info;
	}
	
	/**
	 * 读取Item元素内容到消息信息
	 */
	public Object load() {
		try {
		info = new MessageInfo();	
		info.setSourceName(element.getAttribute("brief"));
	
		// dtype is parsed only when present. A non-numeric value such as "x" throws past the inner
		// try into the outer catch, leaving info with only its source name set.
		if(!(element.getAttribute("dtype")).equals(""))dataType=Integer.parseInt(element.getAttribute("dtype"));
		// ptype and recstatus share one try, so a bad value in either zeroes both: ptype="5" with
		// recstatus missing gives productType 0, not 5.
		try {
		productType = Integer.parseInt(element.getAttribute("ptype"));
		recStatus=Integer.parseInt(element.getAttribute("recstatus"));
		}
		catch (Exception e) {
			recStatus = 0;	
			productType = 0;	
		}
		info.setMessageType(productType);
		info.setPriority(dataType);
		info.setWidth(recStatus);
		
		info.setContent(element.getAttribute("logourl"));
		info.setRawTitle(element.getAttribute("name"));
		info.setHint(element.getAttribute("outlinkurl"));
		
		info.setImagePath(element.getAttribute("size"));
		info.setUrl(element.getAttribute("uid"));
		info.setFileName(element.getAttribute("url"));
		
		info.setTargetPage(element.getAttribute("ver"));
		info.setButtonText(element.getAttribute("level"));
		info.setSummary(element.getAttribute("elementName"));
		// The first child of Descriptor must be a CDATA section. If it is plain text, such as
		// whitespace, the cast fails, the outer catch runs and RecommendTip is never read.
		Element Descriptor = (Element) element.getElementsByTagName("Descriptor").item(0);
		if(Descriptor!=null)
		{
			CDATASection value = (CDATASection) Descriptor.getChildNodes().item(0);
			info.setTag(value.getNodeValue());
		}
		
		Descriptor = (Element) element.getElementsByTagName("RecommendTip").item(0);
		if(Descriptor!=null)
		{
			CDATASection value = (CDATASection) Descriptor.getChildNodes().item(0);
			info.setText(value.getNodeValue());
		}
		
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Each getter catches any failure, such as a null element, and returns its default;
	 * getAttribute itself gives "" for a missing attribute.
	 */
	public String getUrl() {
		String url = "";
		try {
		url = element.getAttribute("url");
		}
		catch (Exception e) {	}
		return url;		
	}
	
	public String getName() {
		String name = "";
		try {
		name = element.getAttribute("name");
		}
		catch (Exception e) {	}
		return name;		
	}
	
	public String getUid() {
		String uid = "";
		try {
		uid = element.getAttribute("uid");
		}
		catch (Exception e) {	}
		return uid;		
	}
	
	public String getCommentCount() {
		String commentCount = "";
		try {
			commentCount = element.getAttribute("commentCount");
		}
		catch (Exception e) {	}
		return commentCount;		
	}
	
	public String getLogoUrl() {
		String logourl = "";
		try {
		logourl = element.getAttribute("logourl");
		}
		catch (Exception e) {	}
		return logourl;		
	}
	
	public String getSize() {
		String size = "";
		try {
		size = element.getAttribute("size");
		}
		catch (Exception e) {	}
		return size;		
	}
	
	public String getLevel() {
		String level = "";
		try {
		level = element.getAttribute("level");
		}
		catch (Exception e) {	}
		return level;		
	}
	
	public String getOutlinkUrl() {
		String outlinkUrl = "";
		try {
		outlinkUrl = element.getAttribute("outlinkurl");
		}
		catch (Exception e) {	}
		return outlinkUrl;		
	}
	
	public String getVer() {
		String ver = "";
		try {
		ver = element.getAttribute("ver");
		}
		catch (Exception e) {	}
		return ver;		
	}
	
	public String getUpdateTime() {
		String updatetime = "";
		try {
		updatetime = element.getAttribute("updatetime");
		}
		catch (Exception e) {	}
		return updatetime;		
	}
	
	/**
	 * Same CDATA rule as in load(), but a failure here only yields "" for this one field.
	 */
	public String getDescriptor() {
		String descriptor = "";
		try {
		Element Descriptor = (Element) element.getElementsByTagName("Descriptor").item(0);
	
		if(Descriptor!=null)
		{
			CDATASection value = (CDATASection) Descriptor.getChildNodes().item(0);
			descriptor = value.getNodeValue();
		}
		}
		catch (Exception e) {	}
		return descriptor;		
	}
	
	public String getRecommendTip() {
		String recommendTip = "";
		try {
		Element Descriptor = (Element) element.getElementsByTagName("RecommendTip").item(0);
		if(Descriptor!=null)
		{
			CDATASection value = (CDATASection) Descriptor.getChildNodes().item(0);
			recommendTip = value.getNodeValue();
		}
		}
		catch (Exception e) {	}
		return recommendTip;		
	}
	
	public String getBrief() {
		String brief = "";
		try {
			brief = element.getAttribute("brief");
		}
		catch (Exception e) {	}
		return brief;		
	}
	
	public String getElementName() {
		String elementName = "";
		try {
			elementName = element.getAttribute("elementName");
		}
		catch (Exception e) {	}
		return elementName;		
	}
	
	/**
	 * A missing attribute parses as "" and fails, so the numeric getters return 0 for both absent
	 * and non-numeric values. Unlike in load(), each number is parsed independently.
	 */
	public int getDataType() {
		int dtype = 0;
		try {
		dtype = Integer.parseInt(element.getAttribute("dtype"));
		}
		catch (Exception e) {	}
		return dtype;		
	}
	
	public int getProductType() {
		int ptype = 0;
		try {
		ptype = Integer.parseInt(element.getAttribute("ptype"));
		}
		catch (Exception e) {	}
		return ptype;		
	}
	
	public int getRecStatus() {
		int recstatus = 0;
		try {
		recstatus = Integer.parseInt(element.getAttribute("recstatus"));
		}
		catch (Exception e) {	}
		return recstatus;		
	}
	
	public int getDCount() {
		int dcount = 0;
		try {
		dcount = Integer.parseInt(element.getAttribute("dcount"));
		}
		catch (Exception e) {	}
		return dcount;		
	}
	
	public String getPreviewUrl() {
		String previewUrl = "";
		try {
			previewUrl = element.getAttribute("previewurl");
		}
		catch (Exception e) {	}
		return previewUrl;		
	}
}
