package com.telmemex.distribution.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InfoListUnit extends BaseResponse {

    private InfoList returnVal;

    public InfoList getReturnVal() {
        return returnVal;
    }

    public void setReturnVal(InfoList returnVal) {
        this.returnVal = returnVal;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InfoList implements Serializable {
        private ArrayList<InfoListItem> root = new ArrayList<InfoListItem>();
        private int pageIndex;
        private int totalPages;

        public ArrayList<InfoListItem> getRoot() {
            return root;
        }

        public void setRoot(ArrayList<InfoListItem> root) {
            this.root = root;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InfoListItem implements Serializable {
        private String id;
        private String title;
        private String publishDate;
        private String readFlg;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(String publishDate) {
            this.publishDate = publishDate;
        }

        public String getReadFlg() {
            return readFlg;
        }

        public void setReadFlg(String readFlg) {
            this.readFlg = readFlg;
        }

        /**
         * readFlg 为 "1" 表示已读
         */
        public boolean isRead() {
            return "1".equals(readFlg);
        }
    }
}
