package com.telmemex.distribution.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegistUnit extends BaseResponse {

    private UserInfo returnVal;

    public UserInfo getReturnVal() {
        return returnVal;
    }

    public void setReturnVal(UserInfo returnVal) {
        this.returnVal = returnVal;
    }

    /**
     * status 为绑定状态，与 CoWorkerSetting 的编号相同（2 申请中，5 注册被拒）。adress 与服务器的字段名一致。
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserInfo implements Serializable {
        private String status;
        private String fxsCode;
        private String fxsName;
        private String jxsCode;
        private String jxsName;
        private String phone;
        private String person;
        private String adress;
        private String email;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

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

        public String getJxsCode() {
            return jxsCode;
        }

        public void setJxsCode(String jxsCode) {
            this.jxsCode = jxsCode;
        }

        public String getJxsName() {
            return jxsName;
        }

        public void setJxsName(String jxsName) {
            this.jxsName = jxsName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPerson() {
            return person;
        }

        public void setPerson(String person) {
            this.person = person;
        }

        public String getAdress() {
            return adress;
        }

        public void setAdress(String adress) {
            this.adress = adress;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
