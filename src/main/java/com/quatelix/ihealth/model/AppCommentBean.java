package com.quatelix.ihealth.model;

import java.util.List;

/**
 * One page of an app version's comments, with the good and bad counts and whether this user commented on the
 * version ("1").
 */
public class AppCommentBean {
    public String good_evaluation;
    public String poor_evaluation;
    public String iscomment;
    public List<CommentItem> list;

    /** A comment; ishigh "1" = a good one. */
    public static class CommentItem {
        public String content;
        public String comment_username;
        public String comment_time;
        public String ishigh;
    }
}
