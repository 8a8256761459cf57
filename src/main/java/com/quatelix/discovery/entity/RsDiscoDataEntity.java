package com.quatelix.discovery.entity;

/**
 * One item of the discovery feed, as the server sends it. categoryType 19 is an app, redirect 1 a plain web
 * page; anything else opens the news detail. linkUrl is the page the item opens.
 */
public class RsDiscoDataEntity {

	private String id;
	private String title;
	private String source;
	private String imageUrl;
	private String linkUrl;
	private int categoryType;
	private int redirect;

	public String getID() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSource() {
		return source;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public int getCategoryType() {
		return categoryType;
	}

	public int getRedirect() {
		return redirect;
	}
}
