package com.telmemex.distribution.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InfoDetailBean extends BaseResponse {

    private InfoDetail returnVal;

    public InfoDetail getReturnVal() {
        return returnVal;
    }

    public void setReturnVal(InfoDetail returnVal) {
        this.returnVal = returnVal;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InfoDetail implements Serializable {
        private String title;
        private String publishDate;
        private String content;
        private ArrayList<InfoFile> files = new ArrayList<InfoFile>();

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public ArrayList<InfoFile> getFiles() {
            return files;
        }

        public void setFiles(ArrayList<InfoFile> files) {
            this.files = files;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InfoFile implements Serializable {
        private String filePath;
        private String fileName;

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
}
