/*
 * Models the filter-condition reply: returnVal is a FilterCondition holding price ranges and stock
 * ranges as string arrays, plus a list of FilterType name/value pairs for class types. Jackson
 * fills it from JSON and skips unknown keys at every level.
 */
package com.telmemex.distribution.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterConditionUnit extends BaseResponse {
    private FilterCondition returnVal;

    public FilterCondition getReturnVal() {
        return returnVal;
    }

    public void setReturnVal(FilterCondition returnVal) {
        this.returnVal = returnVal;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FilterType {
        private String typeName;
        private String typeValue;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeValue() {
            return typeValue;
        }

        public void setTypeValue(String typeValue) {
            this.typeValue = typeValue;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FilterCondition implements Serializable {
        /**
         * No default is set, so priceArea, classType and stockArea are all null when the reply
         * omits them, and callers must check before iterating.
         */
        private String[] priceArea;
        private ArrayList<FilterType> classType;
        private String[] stockArea;

        public String[] getStockArea() {
            return stockArea;
        }

        public void setStockArea(String[] stockArea) {
            this.stockArea = stockArea;
        }

        public ArrayList<FilterType> getClassType() {
            return classType;
        }

        public void setClassType(ArrayList<FilterType> classType) {
            this.classType = classType;
        }

        public String[] getPriceArea() {
            return priceArea;
        }

        public void setPriceArea(String[] priceArea) {
            this.priceArea = priceArea;
        }
    }
}
