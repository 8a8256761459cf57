package com.quatelix.ihealth.model;

/**
 * A news item's detail as the server answers it: the share link, the praise count, and whether this user
 * praised ("1"/"0") and collected ("1"/"0") it; also the fields its local copy keeps.
 */
public class NewsDetail {
    public String newid;
    public String title;
    public String share_url;
    public int praise;
    public String ispraise;
    public String collect;
    public String pic_url;
    public String source;
    public String posttime;
    public String content_url;
}
