package com.zendetro.traffic.dt.domain;

/**
 * One public place of the getPublicPlant.action reply: its name and its position as text. Fields
 * keep the reply's upper-case names, as in NoticeDetailDomain, because Gson maps by field name.
 */
public class PoiDetailDomain {
	String PLANTNAME;
	String LATITUDE;
	String LONGITUDE;

	public String getPLANTNAME() {
		return PLANTNAME;
	}

	public String getLATITUDE() {
		return LATITUDE;
	}

	public String getLONGITUDE() {
		return LONGITUDE;
	}
}
