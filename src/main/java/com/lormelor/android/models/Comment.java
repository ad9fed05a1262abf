package com.lormelor.android.models;

import java.util.ArrayList;
import java.util.Date;

public class Comment {
    private String author, text;
    private Date createdAt;

    public String getAuthor() {
        return author;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getText() {
        return text;
    }

    public static class Collection {
        private ArrayList<Comment> comments;

        public ArrayList<Comment> getComments() {
            return comments;
        }
    }

    public static class Root {
        private Comment comment;

        public Comment getComment() {
            return comment;
        }
    }
}
