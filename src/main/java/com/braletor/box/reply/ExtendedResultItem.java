/*
 * Builds a MessageInfo for one Item element through the base class's per-attribute getters rather
 * than reading attributes directly. It also sets the timestamp, state, end time and count that the
 * base load() leaves unset.
 */
package com.braletor.box.reply;

import com.braletor.box.device.MessageInfo;

import org.w3c.dom.Node;

public class ExtendedResultItem extends ResultItem {

	public ExtendedResultItem(Node node) {
		super(node);
	}

	/**
	 * Runs from the ResultItem constructor through dynamic dispatch and replaces the base load();
	 * each getter yields "" or 0 when its value is missing.
	 */
	@Override
	public Object load() {
		info = new MessageInfo();
		try {
		info.setTimestamp(getUpdateTime());
		info.setState(getCommentCount());
		
		info.setSourceName(getBrief());
		info.setContent(getLogoUrl());
		info.setRawTitle(getName());
		info.setMessageType(getProductType());
		info.setPriority(getDataType());
		info.setWidth(getRecStatus());
		
		info.setHint(getOutlinkUrl());
		info.setImagePath(getSize());
		info.setUrl(getUid());
		info.setFileName(getUrl());
		info.setTargetPage(getVer());
		info.setButtonText(getLevel());	
		info.setSummary(getElementName());
		
		info.setTag(getDescriptor());
		info.setText(getRecommendTip());
		info.setEndTime(getPreviewUrl());
		info.setCount(getDCount());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
