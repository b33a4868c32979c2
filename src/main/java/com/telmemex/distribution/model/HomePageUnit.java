/*
 * Models the home page reply. Unlike the other responses, it keeps its data at the top level
 * instead of under returnVal. That data is the rxTel, cxMsg, tzMsg and zcMsg strings, two price
 * strings, the fxs identity in FXSInfo and a list of BannarImage entries. Jackson fills each field
 * from the JSON key of the same name and ignores unknown keys.
 */
package com.telmemex.distribution.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomePageUnit extends BaseResponse {

    private String rxTel;
    private String cxMsg;
    private String tzMsg;
    private String zcMsg;
    /**
     * Both prices stay strings exactly as sent; nothing here parses or checks them, so a caller
     * doing arithmetic must convert them and handle bad text.
     */
    private String generalPrice;//一般代理价格
    private String specialPrice;//特殊代理价格
    /**
     * Null when the reply has no fxsInfo object, since no default is given.
     */
    private FXSInfo fxsInfo;
    /**
     * Initialised empty so getUrls is non-null when the key is missing; a JSON null or
     * setUrls(null) still makes it null.
     */
    private ArrayList<BannarImage> urls = new ArrayList<BannarImage>();

    public String getGeneralPrice() {
        return generalPrice;
    }

    public void setGeneralPrice(String generalPrice) {
        this.generalPrice = generalPrice;
    }

    public String getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(String specialPrice) {
        this.specialPrice = specialPrice;
    }

    public String getCxMsg() {
        return cxMsg;
    }
    public void setCxMsg(String cxMsg) {
        this.cxMsg = cxMsg;
    }
    public String getTzMsg() {
        return tzMsg;
    }
    public void setTzMsg(String tzMsg) {
        this.tzMsg = tzMsg;
    }
    public String getRxTel() {
        return rxTel;
    }
    public void setRxTel(String rxTel) {
        this.rxTel = rxTel;
    }
    public FXSInfo getFxsInfo() {
        return fxsInfo;
    }

    public void setFxsInfo(FXSInfo fxsInfo) {
        this.fxsInfo = fxsInfo;
    }

    public ArrayList<BannarImage> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<BannarImage> urls) {
        this.urls = urls;
    }


    public String getZcMsg() {
        return zcMsg;
    }

    public void setZcMsg(String zcMsg) {
        this.zcMsg = zcMsg;
    }
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FXSInfo implements Serializable {

        private String fxs_code;
        private String fxs_name;
        private String jxs_name;
        public String getFxs_code() {
            return fxs_code;
        }
        public void setFxs_code(String fxs_code) {
            this.fxs_code = fxs_code;
        }
        public String getFxs_name() {
            return fxs_name;
        }
        public void setFxs_name(String fxs_name) {
            this.fxs_name = fxs_name;
        }
        public String getJxs_name() {
            return jxs_name;
        }
        public void setJxs_name(String jxs_name) {
            this.jxs_name = jxs_name;
        }

    }

    /**
     * Each entry keeps two strings, url and imgUrl, with no check here that either is present or
     * well formed.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BannarImage implements Serializable {
        private String url;
        private String imgUrl;
        public String getUrl() {
            return url;
        }
        public void setUrl(String url) {
            this.url = url;
        }
        public String getImgUrl() {
            return imgUrl;
        }
        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

    }
}
