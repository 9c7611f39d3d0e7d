package com.zendetro.xnyl.hessian.entity;

import java.io.Serializable;

/**
 * An attached picture: attachname is the file name under the server's file root.
 * Hessian copies fields by name, so the field names are the server's.
 */
public class Attachfiles implements Serializable {
	private String attachname;

	public String getAttachname() {
		return attachname;
	}

	public void setAttachname(String attachname) {
		this.attachname = attachname;
	}
}
