package com.jallaren.antivirus.cloud.model.cellinfo;

/**
 * Identity of the serving cell as text: country code, network code, area code and cell id.
 */
public class CellInfo {

	private String mcc;
	private String mnc;
	private String lac;
	private String cid;

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public void setLac(String lac) {
		this.lac = lac;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
