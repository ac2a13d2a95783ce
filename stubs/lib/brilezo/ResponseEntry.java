// Stand-in for the Zong carrier-billing SDK response entry (brilezo.ResponseEntry), which is not available.
package brilezo;

import java.util.ArrayList;

public final class ResponseEntry {

	private String type;
	private String url;
	private String eventId;
	private String text;
	private ArrayList<RequestParam> params;

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ArrayList<RequestParam> getParams() {
		return params;
	}

	@SuppressWarnings("unchecked")
	public void setParams(ArrayList params) {
		this.params = params;
	}
}
