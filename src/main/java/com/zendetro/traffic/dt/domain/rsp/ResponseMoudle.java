package com.zendetro.traffic.dt.domain.rsp;

import java.io.Serializable;

/**
 * Reply base with a result code that subclasses can reach directly.
 */
public class ResponseMoudle implements Serializable {
	protected String resultCode;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

}
