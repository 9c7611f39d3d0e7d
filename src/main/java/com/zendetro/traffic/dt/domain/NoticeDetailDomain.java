/*
 * Serializable holder for one notice record, with six string fields, each read and written through
 * a plain getter and setter pair that does no checks or conversion.
 */
package com.zendetro.traffic.dt.domain;

import java.io.Serializable;

public class NoticeDetailDomain implements Serializable {
	String ID;
	/**
	 * Kept as a string like every other field here; nothing in this class parses or validates it.
	 */
	String RN;
	String CREATEUSERID;
	String CREATETIME;
	String CONTENT;
	String TITLE;
	
	public String getCREATEUSERID() {
		return CREATEUSERID;
	}
	public void setCREATEUSERID(String cREATEUSERID) {
		CREATEUSERID = cREATEUSERID;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getRN() {
		return RN;
	}
	public void setRN(String rN) {
		RN = rN;
	}
	public String getCREATETIME() {
		return CREATETIME;
	}
	public void setCREATETIME(String cREATETIME) {
		CREATETIME = cREATETIME;
	}
	public String getCONTENT() {
		return CONTENT;
	}
	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

}
