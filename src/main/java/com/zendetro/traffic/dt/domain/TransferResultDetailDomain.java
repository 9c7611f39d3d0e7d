/*
 * Holds six string fields that describe one transfer result, each exposed through a getter and
 * setter that does no checks.
 */
package com.zendetro.traffic.dt.domain;

public class TransferResultDetailDomain {
	private String fline;

	private String fdirection;

	/**
	 * Stored on its own; nothing here checks that it matches the f-prefixed or s-prefixed fields
	 * around it.
	 */
	private String transferStation;

	private String sline;

	private String sdirection;

	/**
	 * Free-form string; this class enforces no set of allowed values.
	 */
	private String transferType;

	public String getFline() {
		return fline;
	}

	public void setFline(String fline) {
		this.fline = fline;
	}

	public String getFdirection() {
		return fdirection;
	}

	public void setFdirection(String fdirection) {
		this.fdirection = fdirection;
	}

	public String getTransferStation() {
		return transferStation;
	}

	public void setTransferStation(String transferStation) {
		this.transferStation = transferStation;
	}

	public String getSline() {
		return sline;
	}

	public void setSline(String sline) {
		this.sline = sline;
	}

	public String getSdirection() {
		return sdirection;
	}

	public void setSdirection(String sdirection) {
		this.sdirection = sdirection;
	}

	public String getTransferType() {
		return transferType;
	}

	public void setTransferType(String transferType) {
		this.transferType = transferType;
	}

}
