package com.telmemex.distribution.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionCheckBean extends BaseResponse {

    private VersionInfo returnVal;

    public VersionInfo getReturnVal() {
        return returnVal;
    }

    public void setReturnVal(VersionInfo returnVal) {
        this.returnVal = returnVal;
    }

    /**
     * newVersion 为 "true" 时有新版本，url 为安装包地址。
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VersionInfo implements Serializable {
        private String newVersion;
        private String url;

        public String getNewVersion() {
            return newVersion;
        }

        public void setNewVersion(String newVersion) {
            this.newVersion = newVersion;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
