/*
 * Plain coordinate holder; ok starts false and nothing here sets it.
 */
package com.zendetro.traffic.dt.util;

public class BaiduLocation {
	public float baidux;
	public float baiduy;
	public boolean ok;
	public float gpsx;
	public float gpsy;
	
	public BaiduLocation(){
		this.ok = false;
	}
}
