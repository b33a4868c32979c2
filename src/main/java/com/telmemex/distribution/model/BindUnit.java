/*
 * Models a reply that returns fxs data for binding: returnVal is an FxsInfo holding codes and
 * names plus a list of RegistFromInfo value/name pairs. FxsInfo keeps snake_case fields (fxs_code,
 * fxs_name, jxs_name, jxs_code) beside camelCase ones (fxsCode, fxsName, jxsCode). Jackson treats
 * each spelling as its own JSON key, so only the ones the server sends get filled and the rest
 * stay null. Callers must read the accessor that matches the key the reply used.
 */
package com.telmemex.distribution.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BindUnit extends BaseResponse {

    private FxsInfo returnVal;

    public FxsInfo getReturnVal() {
        return returnVal;
    }

    public void setReturnVal(FxsInfo returnVal) {
        this.returnVal = returnVal;
    }

    /**
     * Each entry pairs a constantValue with its constantName, both kept as strings; unknown keys
     * are skipped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RegistFromInfo implements Serializable{
        private String constantValue;
        private String constantName;

        public String getConstantValue() {
            return constantValue;
        }

        public void setConstantValue(String constantValue) {
            this.constantValue = constantValue;
        }

        public String getConstantName() {
            return constantName;
        }

        public void setConstantName(String constantName) {
            this.constantName = constantName;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FxsInfo implements Serializable{

        private String fxs_code;
        private String fxs_name;
        private String jxs_name;
        private String jxs_code;
        /**
         * Separate from fxs_code above: a reply carrying "fxsCode" fills this field and leaves
         * fxs_code null, and a reply carrying "fxs_code" does the reverse.
         */
        private String fxsCode;
        private String fxsName;
        private String jxsCode;
        /**
         * Starts as an empty list, so getSourceList is non-null when the reply has no sourceList
         * key. An explicit JSON null or setSourceList(null) still replaces it with null.
         */
        private ArrayList<RegistFromInfo> sourceList = new ArrayList<RegistFromInfo>();

        public String getFxsCode() {
            return fxsCode;
        }

        public void setFxsCode(String fxsCode) {
            this.fxsCode = fxsCode;
        }

        public String getFxsName() {
            return fxsName;
        }

        public void setFxsName(String fxsName) {
            this.fxsName = fxsName;
        }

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
        public String getJxs_code() {
            return jxs_code;
        }
        public void setJxs_code(String jxs_code) {
            this.jxs_code = jxs_code;
        }
        public ArrayList<RegistFromInfo> getSourceList() {
            return sourceList;
        }
        public void setSourceList(ArrayList<RegistFromInfo> sourceList) {
            this.sourceList = sourceList;
        }

        public String getJxsCode() {
            return jxsCode;
        }

        public void setJxsCode(String jxsCode) {
            this.jxsCode = jxsCode;
        }
    }
}
