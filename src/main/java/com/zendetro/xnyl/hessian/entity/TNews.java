package com.zendetro.xnyl.hessian.entity;

import java.io.Serializable;

/**
 * A news item (the home screen's notice). It travels in Bundles and over Hessian.
 * Hessian copies fields by name, so the field names are the server's.
 */
public class TNews implements Serializable {
	private String newsTitle;
	private String newsContent;

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsContent() {
		return newsContent;
	}

	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}
}
