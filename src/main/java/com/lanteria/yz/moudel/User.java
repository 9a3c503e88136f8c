package com.lanteria.yz.moudel;

/**
 * Gson target of the login replies: the logged-in member.
 */
public class User {
    private String errorCode;
    private DataBean data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String Member_ID;
        private String Parent_ID;
        private String NickName;
        private String headimgurl;
        private String Mobile;
        private String Bit_auth;
        private String IM_PassWord;
        private String IM_PassWord_Tx;
        private String Job_business;

        public String getMember_ID() {
            return Member_ID;
        }

        public void setMember_ID(String Member_ID) {
            this.Member_ID = Member_ID;
        }

        public String getParent_ID() {
            return Parent_ID;
        }

        public void setParent_ID(String Parent_ID) {
            this.Parent_ID = Parent_ID;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public String getBit_auth() {
            return Bit_auth;
        }

        public void setBit_auth(String Bit_auth) {
            this.Bit_auth = Bit_auth;
        }

        public String getIM_PassWord() {
            return IM_PassWord;
        }

        public void setIM_PassWord(String IM_PassWord) {
            this.IM_PassWord = IM_PassWord;
        }

        public String getIM_PassWord_Tx() {
            return IM_PassWord_Tx;
        }

        public void setIM_PassWord_Tx(String IM_PassWord_Tx) {
            this.IM_PassWord_Tx = IM_PassWord_Tx;
        }

        public String getJob_business() {
            return Job_business;
        }

        public void setJob_business(String Job_business) {
            this.Job_business = Job_business;
        }
    }
}
