/*
 * Gson target for the server's wallpaper list: a records array whose items carry an id, a title, a
 * category, a source url and a type code. Gson fills the fields by reflection, so the class only
 * needs getters.
 */
package com.calvoro.wall;

import java.util.List;

/**
 * One page of wallpapers as the wallpaper server answers it.
 */
public class WallPaperSourceBean {
    /**
     * Stays null when the answer has no records field.
     */
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean {
        private String id;
        private String title;
        private String categoryName;
        private String sourceUrl;
        private int type;//1 为视频
        private String wpEntry;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public int getType() {
            return type;
        }

        public void setWpEntry(String wpEntry) {
            this.wpEntry = wpEntry;
        }
    }
}
