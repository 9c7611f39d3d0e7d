/*
 * Request parameter map that starts with empty username and password entries; setReqData adds or
 * replaces the reqData entry.
 */
package com.zendetro.traffic.dt.domain.req;

import java.util.HashMap;

public class IHashMap extends HashMap<String, Object> {

	public IHashMap(){
		this.put("username" , "");
    	this.put("password" , "");
	}
	public void setReqData(String reqData){
		this.put("reqData" , reqData);
	}
}
