package com.quatelix.ihealth.model;

import java.util.List;

/** One page of the user's collected news. */
public class CollectionListBean {

    public List<CollectionItem> list;

    /** A news item as listed, and as stored locally with its read ("1"/"0") and collected ("1"/"0") flags. */
    public static class CollectionItem {
        public String newid;
        public String title;
        public String source;
        public String posttime;
        public String pic_url;
        public String content_url;
        public String isRead;
        public String isCollection;

        public static CollectionItem clone(NewsDetail detail) {
            CollectionItem item = new CollectionItem();
            item.newid = detail.newid;
            item.title = detail.title;
            item.source = detail.source;
            item.posttime = detail.posttime;
            item.pic_url = detail.pic_url;
            item.content_url = detail.content_url;
            item.isCollection = detail.collect;
            return item;
        }

        /** The same news item (by newid), whichever copy. */
        @Override
        public boolean equals(Object o) {
            return o instanceof CollectionItem && String.valueOf(newid).equals(((CollectionItem) o).newid);
        }

        @Override
        public int hashCode() {
            return String.valueOf(newid).hashCode();
        }
    }
}
