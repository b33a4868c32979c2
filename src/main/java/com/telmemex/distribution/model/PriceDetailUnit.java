package com.telmemex.distribution.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PriceDetailUnit extends BaseResponse {

    private PriceDetail returnVal;

    public PriceDetail getReturnVal() {
        return returnVal;
    }

    public void setReturnVal(PriceDetail returnVal) {
        this.returnVal = returnVal;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PriceDetail implements Serializable {
        private String productCode;
        private String cost;
        private String spikePrice;
        private String endDate;
        private String stock;

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public String getSpikePrice() {
            return spikePrice;
        }

        public void setSpikePrice(String spikePrice) {
            this.spikePrice = spikePrice;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }
    }
}
