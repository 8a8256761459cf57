package com.quatelix.ihealth.model;

/** The mall tab: the address of its page. */
public class MallBean {
    public String url;
}
