/*
 * The outer class only scopes the nested Episodes type. Episodes extends BaseModel so it can sit
 * in the history card lists. The details screen shows its title as the name, its season through
 * the search_season string, and movie_image as the poster. movie_image has only a getter.
 */
package com.ixsalin.iptv.android.models;

public class SeriesInfoModel {

    /** One episode of a series, as the history lists it. */
    public static class Episodes extends BaseModel {
        private String id;
        private String title;
        /**
         * Kept as a string and put straight into the search_season text.
         */
        private String season;
        private String movie_image;
        private String container_extension;
        private boolean watched;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getSeason() { return season; }
        public void setSeason(String season) { this.season = season; }
        public String getMovie_image() { return movie_image; }
        public String getContainer_extension() { return container_extension; }
        public void setContainer_extension(String container_extension) { this.container_extension = container_extension; }
        public boolean isWatched() { return watched; }
        public void setWatched(boolean watched) { this.watched = watched; }
    }
}
