/*
 * Carries a member's profile reply: an errorCode plus a list of Data rows. The rows' private
 * fields are named like the reply keys, are filled reflectively and are read only through getters.
 * Both classes are Serializable, so the bean can be written through Java serialization. Neither
 * class declares a serialVersionUID, so adding or removing a field changes the computed one, and
 * copies serialized earlier will no longer read back.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for a member's personal info: data, its first item is the member.
 */
public class PersonalInfoBean implements Serializable {
    /**
     * Null when the reply has no data key, so check it before taking the first item.
     */
    private List<Data> data;
    private String errorCode;

    public List<Data> getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Static, so instances can be built and serialized without an enclosing PersonalInfoBean.
     */
    public static class Data implements Serializable {
        private String Address;
        /**
         * Kept as a String here, while RewardBean reads a key of the same name as a boolean, so
         * the two beans hold that value in different types.
         */
        private String bit_auth;
        private String Class_Name;
        private String CompanyName;
        private String Email;
        /**
         * Int fields such as this one read 0 when the key is absent, so a missing value cannot be
         * told apart from a real 0.
         */
        private int HasInvite;
        private String headimgurl;
        private String Icon;
        private int int_auth_status;
        private int int_type_news;
        private String Job_business;
        private String Job_position;
        private String Mobile;
        private String NickName;
        private int Sex;
        private String Tel;
        private String WeiXin;
        private int Account_ID_admin;
        private String AuthType;
        private int bit_state;
        private String Card_ID;
        private int GetNickNameDays;
        private String IsMyClient;
        private int IsRole;
        private String IsVideoPhone;
        /**
         * Held as an int here but as a String in ResumerBean and ShopOrderDetailBean, so comparing
         * it across those beans needs a conversion.
         */
        private int Member_ID_Parent;
        private int OrderUnHandleNum;
        private String Realname;
        /**
         * Balance and integral arrive as Strings, so any arithmetic on them needs parsing first.
         */
        private String User_Balance_Total;
        private String User_Integral;

        public String getAddress() {
            return Address;
        }

        public String getBit_auth() {
            return bit_auth;
        }

        public String getClass_Name() {
            return Class_Name;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public String getEmail() {
            return Email;
        }

        public int getHasInvite() {
            return HasInvite;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getIcon() {
            return Icon;
        }

        public int getInt_auth_status() {
            return int_auth_status;
        }

        public int getInt_type_news() {
            return int_type_news;
        }

        public String getJob_business() {
            return Job_business;
        }

        public String getJob_position() {
            return Job_position;
        }

        public String getMobile() {
            return Mobile;
        }

        public String getNickName() {
            return NickName;
        }

        public int getSex() {
            return Sex;
        }

        public String getTel() {
            return Tel;
        }

        public String getWeiXin() {
            return WeiXin;
        }

        public int getAccount_ID_admin() {
            return Account_ID_admin;
        }

        public String getAuthType() {
            return AuthType;
        }

        public int getBit_state() {
            return bit_state;
        }

        public String getCard_ID() {
            return Card_ID;
        }

        public int getGetNickNameDays() {
            return GetNickNameDays;
        }

        public String getIsMyClient() {
            return IsMyClient;
        }

        public int getIsRole() {
            return IsRole;
        }

        public String getIsVideoPhone() {
            return IsVideoPhone;
        }

        public int getMember_ID_Parent() {
            return Member_ID_Parent;
        }

        public int getOrderUnHandleNum() {
            return OrderUnHandleNum;
        }

        public String getRealname() {
            return Realname;
        }

        public String getUser_Balance_Total() {
            return User_Balance_Total;
        }

        public String getUser_Integral() {
            return User_Integral;
        }
    }
}
