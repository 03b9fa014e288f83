package com.bradanor.mobilemet.modules.config.models.pages;

import java.util.List;

/**
 * A page of RSS categories, as the app's config holds it: one entry per feed.
 */
public class CategoriesPageModel {
    public List<FeedEntry> feed_list;

    public static class FeedEntry {
        public Feed feed;
    }

    public static class Feed {
        public long _id;
        public String title;
    }
}
