package com.quatelix.ihealth.model;

import java.util.List;

/** The discovery channels (tabs): each a name and a code. */
public class DiscoClassflyModel {
    public List<TypeItem> typelist;

    public static class TypeItem {
        public String name;
        public String en_code;
    }
}
