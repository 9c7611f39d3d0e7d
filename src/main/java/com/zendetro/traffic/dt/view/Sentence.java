/*
 * Holds one notice line's text with its index; only the text is read back, through getName.
 */
package com.zendetro.traffic.dt.view;

/**
 * 滚动公告的一行
 */
public class Sentence {
	private int index;
	private String name;

	public Sentence(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
