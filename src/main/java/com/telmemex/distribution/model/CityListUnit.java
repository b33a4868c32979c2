package com.telmemex.distribution.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 省份及其城市，城市写作 "名称_级别"。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CityListUnit extends BaseResponse {

    private ArrayList<CityInfo> returnVal;

    public ArrayList<CityInfo> getReturnVal() {
        return returnVal;
    }

    public void setReturnVal(ArrayList<CityInfo> returnVal) {
        this.returnVal = returnVal;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CityInfo implements Serializable {
        private String provinceName;
        private ArrayList<String> cities;

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public ArrayList<String> getCities() {
            return cities;
        }

        public void setCities(ArrayList<String> cities) {
            this.cities = cities;
        }
    }
}
