/*
 * Carries a binding-status reply: a BaseResponse whose returnVal is a Status holding the tip text,
 * the status string, fxs and jxs names, a rejection reason and a cancel time. Status exposes its
 * data both as public fields and through getters and setters. The field names match the JSON keys,
 * so Jackson binds each key of the same name to its field.
 */
package com.telmemex.distribution.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

public class BindStatus extends BaseResponse {
    private Status returnVal;

    public Status getReturnVal() {
        return returnVal;
    }

    public void setReturnVal(Status returnVal) {
        this.returnVal = returnVal;
    }

    /**
     * Unknown keys inside the status object are ignored rather than failing deserialization.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Status implements Serializable{
        /**
         * Stays 0 when the reply omits the key, as the int default, while every String field stays
         * null instead.
         */
        public int canCancle;
        public String showTip;
        public String status;
        public String fxs_code;
        public String fxs_name;
        public String reject_reason;
        public String cancel_time;

        public String jxs_name;

        public String getReject_reason() {
            return reject_reason;
        }

        public void setReject_reason(String reject_reason) {
            this.reject_reason = reject_reason;
        }

        public String getCancel_time() {
            return cancel_time;
        }

        public void setCancel_time(String cancel_time) {
            this.cancel_time = cancel_time;
        }

        public String getShowTip() {
            return showTip;
        }

        public void setShowTip(String showTip) {
            this.showTip = showTip;
        }

        /**
         * Returns the raw int as received; nothing here maps it to a boolean or checks its range.
         */
        public int getCanCancle() {
            return canCancle;
        }

        public void setCanCancle(int canCancle) {
            this.canCancle = canCancle;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getJxs_name() {
            return jxs_name;
        }

        public void setJxs_name(String jxs_name) {
            this.jxs_name = jxs_name;
        }

        public String getFxs_name() {
            return fxs_name;
        }

        public void setFxs_name(String fxs_name) {
            this.fxs_name = fxs_name;
        }

        public String getFxs_code() {
            return fxs_code;
        }

        public void setFxs_code(String fxs_code) {
            this.fxs_code = fxs_code;
        }
    }
}
