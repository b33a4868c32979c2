/*
 * Holds the reply to binding a new fxs: a BaseResponse whose returnVal is an Info carrying the
 * fxsCode and jxsCode strings, which Jackson fills and callers read through the plain getters.
 */
package com.telmemex.distribution.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * With ignoreUnknown, Jackson skips JSON keys that have no matching property here instead of
 * failing the whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BindNewFxsBean extends BaseResponse {

    private  Info returnVal;

    public Info getReturnVal() {
        return returnVal;
    }

    public void setReturnVal(Info returnVal) {
        this.returnVal = returnVal;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Info implements Serializable{
        private String fxsCode;
        private String jxsCode;

        public String getFxsCode() {
            return fxsCode;
        }

        public void setFxsCode(String fxsCode) {
            this.fxsCode = fxsCode;
        }

        public String getJxsCode() {
            return jxsCode;
        }

        public void setJxsCode(String jxsCode) {
            this.jxsCode = jxsCode;
        }
    }
}
