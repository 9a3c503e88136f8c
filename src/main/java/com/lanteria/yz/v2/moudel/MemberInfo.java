/*
 * Holds the member profile response that MemberInfoCallback builds with Gson: an errorCode string
 * and a list of Data records, each a flat set of profile fields with paired getters and setters.
 * Gson fills the fields by reflection, matching each JSON key to the field with exactly the same
 * name, so the mixed casing of the field names is part of the wire format. Nothing here validates
 * or converts values; callers read whatever the response carried.
 */
package com.lanteria.yz.v2.moudel;

import java.util.List;

public class MemberInfo {

    /**
     * Kept as a String, so a numeric code in the JSON is stored as its text and callers must
     * compare strings.
     */
    private String errorCode;
    /**
     * Null when the response has no data key; an empty JSON array gives an empty list instead.
     */
    private List<Data> data;

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public List<Data> getData() {
        return data;
    }


    /**
     * Declared as a non-static inner class, so code outside MemberInfo needs an enclosing
     * MemberInfo instance to construct one; its values normally come from Gson filling the data
     * list.
     */
    public class Data {

        /**
         * Primitive number fields stay 0 when their key is absent or null, so 0 cannot be told
         * from a missing value. A quoted number such as "5" is accepted, but a non-numeric value
         * makes Gson throw, and MemberInfoCallback then returns null for the whole response.
         */
        private int ID;
        private int Account_ID;
        /**
         * user_Group_ID starts in lower case while Account_ID starts in upper case; because Gson
         * matches case-sensitively, the JSON keys must use exactly the same casing.
         */
        private int user_Group_ID;
        private int Member_ID_Parent;
        private int int_Article_count_10;
        private int Account_ID_admin;
        /**
         * String fields are null when their key is absent, and Gson stores a JSON number or
         * boolean sent for one of them as its text.
         */
        private String mobile;
        private String realname;
        private String Card_ID;
        private int int_type_news;
        /**
         * bit_auth is a String while flags such as IsAttention and IsRole are ints, so those must
         * arrive as whole numbers or numeric strings, but this field accepts any number, string or
         * boolean.
         */
        private String bit_auth;
        /**
         * CertifiedImage, headimgurl and icon hold image references as plain text; nothing in this
         * class loads or checks them.
         */
        private String CertifiedImage;
        private String color_shop_Back;
        private String nickName;
        private String Role_Arr;
        private String Role_Arr_FunctionList;
        private int sex;
        private String job_business;
        private String Address;
        /**
         * Address_X and Address_Y are doubles, so they accept integral or fractional JSON numbers
         * and default to 0.0 when absent.
         */
        private double Address_X;
        private double Address_Y;
        private String user_area_Name;
        private int user_area_ID;
        private String Email;
        private String CompanyName;
        private String job_position;
        private String headimgurl;
        private String shareUrl;
        private int AttentionCount;
        private int FunsCount;
        /**
         * user_Integral is text, unlike the int counters around it, so callers must parse it
         * before doing arithmetic.
         */
        private String user_Integral;
        /**
         * IsAttention and IsRole must be whole numbers; a fractional value such as 1.5 makes Gson
         * throw, and the whole response then parses to null.
         */
        private int IsAttention;
        private int IsRole;
        /**
         * Only the int_Article_count_ suffixes declared here are read; Gson skips any JSON key
         * that has no field of the same name.
         */
        private int int_Article_count_1;
        private int int_Article_count_2;
        private int int_Article_count_5;
        private int int_Article_count_6;
        private int int_Article_count_7;
        private int int_Article_count_8;
        private int int_Article_count_9;
        private int int_Article_count_101;
        private int int_Member_Article;
        private String Class_Name;
        private String icon;
        /**
         * IsMyClient is a String while IsCompanyNameShow and bit_state are ints, so callers
         * compare the first as text and the others as numbers.
         */
        private String IsMyClient;
        private int IsCompanyNameShow;
        private int bit_state;
        private int OrderUnHandleNum;
        private int int_products;
        private int int_Sevices;
        /**
         * A double, so amounts carry binary floating-point rounding; for example 0.1 + 0.2
         * evaluates to 0.30000000000000004, not exactly 0.3.
         */
        private double user_Balance_Total;
        private int GetNickNameDays;
        /**
         * Kept as the raw text sent by the server; nothing here parses it as a date.
         */
        private String NickName_edit_date;
        private int isVideoPhone;
        private String Tel;
        private String weiXin;
        private String introduce;

        /**
         * The accessors for introduce, AuthType, weiXin, Tel, GetNickNameDays, NickName_edit_date
         * and isVideoPhone sit here at the top, apart from the two long setter and getter blocks
         * below.
         */
        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getAuthType() {
            return AuthType;
        }

        public void setAuthType(String authType) {
            AuthType = authType;
        }

        /**
         * Declared after its own accessors, which Java allows; setAuthType writes it without this
         * because its parameter name differs only in case.
         */
        private String AuthType;

        public void setWeiXin(String weiXin) {
            this.weiXin = weiXin;
        }

        public String getWeiXin() {
            return weiXin;
        }

        public void setTel(String Tel) {
            this.Tel = Tel;
        }

        public String getTel() {
            return Tel;
        }

        /**
         * The accessor name simply puts get or set before the field name, which gives
         * getGetNickNameDays for this field.
         */
        public void setGetNickNameDays(int GetNickNameDays) {
            this.GetNickNameDays = GetNickNameDays;
        }

        public int getGetNickNameDays() {
            return GetNickNameDays;
        }

        public void setNickName_edit_date(String NickName_edit_date) {
            this.NickName_edit_date = NickName_edit_date;
        }

        public String getNickName_edit_date() {
            return NickName_edit_date;
        }

        public void setIsVideoPhone(int isVideoPhone) {
            this.isVideoPhone = isVideoPhone;
        }

        public int getIsVideoPhone() {
            return isVideoPhone;
        }

        /**
         * Setters only assign, with no range or null checks, and Gson does not call them because
         * it writes the fields directly.
         */
        public void setID(int ID) {
            this.ID = ID;
        }

        public void setAccount_ID(int Account_ID) {
            this.Account_ID = Account_ID;
        }

        public void setUser_Group_ID(int user_Group_ID) {
            this.user_Group_ID = user_Group_ID;
        }

        public void setMember_ID_Parent(int Member_ID_Parent) {
            this.Member_ID_Parent = Member_ID_Parent;
        }

        public void setInt_Article_count_10(int int_Article_count_10) {
            this.int_Article_count_10 = int_Article_count_10;
        }

        public void setAccount_ID_admin(int Account_ID_admin) {
            this.Account_ID_admin = Account_ID_admin;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public void setCard_ID(String Card_ID) {
            this.Card_ID = Card_ID;
        }

        public void setInt_type_news(int int_type_news) {
            this.int_type_news = int_type_news;
        }

        public void setBit_auth(String bit_auth) {
            this.bit_auth = bit_auth;
        }

        public void setCertifiedImage(String CertifiedImage) {
            this.CertifiedImage = CertifiedImage;
        }

        public void setColor_shop_Back(String color_shop_Back) {
            this.color_shop_Back = color_shop_Back;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRole_Arr(String Role_Arr) {
            this.Role_Arr = Role_Arr;
        }

        public void setRole_Arr_FunctionList(String Role_Arr_FunctionList) {
            this.Role_Arr_FunctionList = Role_Arr_FunctionList;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setJob_business(String job_business) {
            this.job_business = job_business;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public void setAddress_X(double Address_X) {
            this.Address_X = Address_X;
        }

        public void setAddress_Y(double Address_Y) {
            this.Address_Y = Address_Y;
        }

        public void setUser_area_Name(String user_area_Name) {
            this.user_area_Name = user_area_Name;
        }

        public void setUser_area_ID(int user_area_ID) {
            this.user_area_ID = user_area_ID;
        }

        public void setEmail(String Email) {
            this.Email = Email;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }

        public void setJob_position(String job_position) {
            this.job_position = job_position;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setAttentionCount(int AttentionCount) {
            this.AttentionCount = AttentionCount;
        }

        public void setFunsCount(int FunsCount) {
            this.FunsCount = FunsCount;
        }

        public void setUser_Integral(String user_Integral) {
            this.user_Integral = user_Integral;
        }

        public void setIsAttention(int IsAttention) {
            this.IsAttention = IsAttention;
        }

        public void setIsRole(int IsRole) {
            this.IsRole = IsRole;
        }

        public void setInt_Article_count_1(int int_Article_count_1) {
            this.int_Article_count_1 = int_Article_count_1;
        }

        public void setInt_Article_count_2(int int_Article_count_2) {
            this.int_Article_count_2 = int_Article_count_2;
        }

        public void setInt_Article_count_5(int int_Article_count_5) {
            this.int_Article_count_5 = int_Article_count_5;
        }

        public void setInt_Article_count_6(int int_Article_count_6) {
            this.int_Article_count_6 = int_Article_count_6;
        }

        public void setInt_Article_count_7(int int_Article_count_7) {
            this.int_Article_count_7 = int_Article_count_7;
        }

        public void setInt_Article_count_8(int int_Article_count_8) {
            this.int_Article_count_8 = int_Article_count_8;
        }

        public void setInt_Article_count_9(int int_Article_count_9) {
            this.int_Article_count_9 = int_Article_count_9;
        }

        public void setInt_Article_count_101(int int_Article_count_101) {
            this.int_Article_count_101 = int_Article_count_101;
        }

        public void setInt_Member_Article(int int_Member_Article) {
            this.int_Member_Article = int_Member_Article;
        }

        public void setClass_Name(String Class_Name) {
            this.Class_Name = Class_Name;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIsMyClient(String IsMyClient) {
            this.IsMyClient = IsMyClient;
        }

        public void setIsCompanyNameShow(int IsCompanyNameShow) {
            this.IsCompanyNameShow = IsCompanyNameShow;
        }

        public void setBit_state(int bit_state) {
            this.bit_state = bit_state;
        }

        public void setOrderUnHandleNum(int OrderUnHandleNum) {
            this.OrderUnHandleNum = OrderUnHandleNum;
        }

        public void setInt_products(int int_products) {
            this.int_products = int_products;
        }

        public void setInt_Sevices(int int_Sevices) {
            this.int_Sevices = int_Sevices;
        }

        public void setUser_Balance_Total(double user_Balance_Total) {
            this.user_Balance_Total = user_Balance_Total;
        }

        /**
         * Getters return the stored values as they are, including 0 or null for keys the response
         * left out.
         */
        public int getID() {
            return ID;
        }

        public int getAccount_ID() {
            return Account_ID;
        }

        public int getUser_Group_ID() {
            return user_Group_ID;
        }

        public int getMember_ID_Parent() {
            return Member_ID_Parent;
        }

        public int getInt_Article_count_10() {
            return int_Article_count_10;
        }

        public int getAccount_ID_admin() {
            return Account_ID_admin;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRealname() {
            return realname;
        }

        public String getCard_ID() {
            return Card_ID;
        }

        public int getInt_type_news() {
            return int_type_news;
        }

        public String getBit_auth() {
            return bit_auth;
        }

        public String getCertifiedImage() {
            return CertifiedImage;
        }

        public String getColor_shop_Back() {
            return color_shop_Back;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRole_Arr() {
            return Role_Arr;
        }

        public String getRole_Arr_FunctionList() {
            return Role_Arr_FunctionList;
        }

        public int getSex() {
            return sex;
        }

        public String getJob_business() {
            return job_business;
        }

        public String getAddress() {
            return Address;
        }

        public double getAddress_X() {
            return Address_X;
        }

        public double getAddress_Y() {
            return Address_Y;
        }

        public String getUser_area_Name() {
            return user_area_Name;
        }

        public int getUser_area_ID() {
            return user_area_ID;
        }

        public String getEmail() {
            return Email;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public String getJob_position() {
            return job_position;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public int getAttentionCount() {
            return AttentionCount;
        }

        public int getFunsCount() {
            return FunsCount;
        }

        public String getUser_Integral() {
            return user_Integral;
        }

        public int getIsAttention() {
            return IsAttention;
        }

        public int getIsRole() {
            return IsRole;
        }

        public int getInt_Article_count_1() {
            return int_Article_count_1;
        }

        public int getInt_Article_count_2() {
            return int_Article_count_2;
        }

        public int getInt_Article_count_5() {
            return int_Article_count_5;
        }

        public int getInt_Article_count_6() {
            return int_Article_count_6;
        }

        public int getInt_Article_count_7() {
            return int_Article_count_7;
        }

        public int getInt_Article_count_8() {
            return int_Article_count_8;
        }

        public int getInt_Article_count_9() {
            return int_Article_count_9;
        }

        public int getInt_Article_count_101() {
            return int_Article_count_101;
        }

        public int getInt_Member_Article() {
            return int_Member_Article;
        }

        public String getClass_Name() {
            return Class_Name;
        }

        public String getIcon() {
            return icon;
        }

        public String getIsMyClient() {
            return IsMyClient;
        }

        public int getIsCompanyNameShow() {
            return IsCompanyNameShow;
        }

        public int getBit_state() {
            return bit_state;
        }

        public int getOrderUnHandleNum() {
            return OrderUnHandleNum;
        }

        public int getInt_products() {
            return int_products;
        }

        public int getInt_Sevices() {
            return int_Sevices;
        }

        public double getUser_Balance_Total() {
            return user_Balance_Total;
        }
    }
}
