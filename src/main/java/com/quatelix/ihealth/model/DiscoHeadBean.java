package com.quatelix.ihealth.model;

import java.util.List;

/**
 * A banner: the slides of a header (slidelist), each a picture (pic_url) that opens its page
 * (content_url), with a title.
 */
public class DiscoHeadBean {
	public List<DiscoHeadBean> slidelist;
	public String pic_url;
	public String content_url;
	public String title;
}
