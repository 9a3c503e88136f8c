/*
 * Wraps a list of channels, each with display switches, a list style, a type and a list of
 * second-level channels. Unlike most wrappers in this package it has a setter for data and a
 * setter for every DataBean field, so a channel list can be built or edited in code as well as
 * filled from a reply.
 */
package com.lanteria.yz.moudel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for a channel list; also the channels saved to a local file (Serializable). check and flag mark picked channels on screen.
 */
public class TestBean implements Serializable {
    /**
     * There is no errorCode field, so a status key in the reply is not kept by a field-matching
     * mapper such as Gson, which skips unknown keys.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String bit_Master_Show;
        private List<ChannelTwoBean> ChannelTwo;
        private String Channel_Name;
        private String ID;
        /**
         * flag and check are plain booleans that default to false, so a parsed entry starts with
         * both unset unless the reply carries keys of the same names.
         */
        private boolean flag;
        private String bit_pub_user;
        private String bit_show_Index;
        private boolean check;
        private String int_list_style;
        private String Type;

        public String getBit_Master_Show() {
            return bit_Master_Show;
        }

        public void setBit_Master_Show(String bit_Master_Show) {
            this.bit_Master_Show = bit_Master_Show;
        }

        public List<ChannelTwoBean> getChannelTwo() {
            return ChannelTwo;
        }

        public void setChannelTwo(List<ChannelTwoBean> ChannelTwo) {
            this.ChannelTwo = ChannelTwo;
        }

        public String getChannel_Name() {
            return Channel_Name;
        }

        public void setChannel_Name(String Channel_Name) {
            this.Channel_Name = Channel_Name;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public String getBit_pub_user() {
            return bit_pub_user;
        }

        public void setBit_pub_user(String bit_pub_user) {
            this.bit_pub_user = bit_pub_user;
        }

        public String getBit_show_Index() {
            return bit_show_Index;
        }

        public void setBit_show_Index(String bit_show_Index) {
            this.bit_show_Index = bit_show_Index;
        }

        public boolean getCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public String getInt_list_style() {
            return int_list_style;
        }

        public void setInt_list_style(String int_list_style) {
            this.int_list_style = int_list_style;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        /**
         * Adds nothing to AccountChannelBean.DataBean and only names that type for the ChannelTwo
         * list, so every field and accessor comes from the parent class.
         */
        public static class ChannelTwoBean extends AccountChannelBean.DataBean {
        }
    }
}
