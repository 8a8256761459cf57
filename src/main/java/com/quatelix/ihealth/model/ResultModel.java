package com.quatelix.ihealth.model;

/**
 * The version check's reply: a newer version, its description and its package url; url is empty when
 * the app is up to date. A refused check carries code 1 and the message in res.
 */
public class ResultModel {

	public int code;
	public String res;
	public String version;
	public String desc;
	public String url;
}
