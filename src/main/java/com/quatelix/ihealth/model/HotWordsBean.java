/*
 * keylist starts empty, not null; toString appends the list's text to the class name.
 */
package com.quatelix.ihealth.model;

import java.util.ArrayList;
import java.util.List;

/** The search page's hot words. */
public class HotWordsBean {
    public List<String> keylist = new ArrayList<String>();

    @Override
    public String toString() {
        return "HotWordsBean" + keylist;
    }
}
