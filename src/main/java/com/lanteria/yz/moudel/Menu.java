/*
 * Carries a two-level channel menu. data lists top-level channels with their flags, name, ID, type
 * and jump URL, and each one lists its second-level ChannelTwoBean entries. The beans are
 * Serializable, and the second-level type is also Parcelable, writing and reading only a channel's
 * name and ID. URL_GoTo has a getter but, unlike the other fields, no setter.
 */
package com.lanteria.yz.moudel;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for the channel menu: data, the channels, each with its second-level channels (channelTwo).
 */
public class Menu implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * bit_Master_Show, bit_pub_user, bit_show_Index and int_list_style are strings, not
         * booleans or ints, so any test on them compares text.
         */
        private String bit_Master_Show;
        private String bit_pub_user;
        private String bit_show_Index;
        private List<ChannelTwoBean> ChannelTwo;
        private String Channel_Name;
        private String ID;
        private String int_list_style;
        private String Type;
        private String URL_GoTo;

        public String getBit_Master_Show() {
            return bit_Master_Show;
        }

        public void setBit_Master_Show(String bit_Master_Show) {
            this.bit_Master_Show = bit_Master_Show;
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

        public List<ChannelTwoBean> getChannelTwo() {
            return ChannelTwo;
        }

        /**
         * Replaces the whole list reference rather than copying entries into the existing one.
         */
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

        public String getURL_GoTo() {
            return URL_GoTo;
        }

        /** A second-level channel; Parcelable, as the channel pages get the list in their arguments. */
        public static class ChannelTwoBean extends AccountChannelBean.DataBean implements Parcelable {

            public ChannelTwoBean() {
            }

            /**
             * Reads the two strings in the order writeToParcel wrote them, name then ID; if either
             * side changes order the values swap. Any other field stays as the no-argument
             * superclass constructor leaves it.
             */
            protected ChannelTwoBean(Parcel in) {
                setChannel_Name(in.readString());
                setID(in.readString());
            }

            /**
             * Android looks up this public static CREATOR field by name when it unparcels the
             * type; newArray returns an array of the asked size filled with nulls.
             */
            public static final Creator<ChannelTwoBean> CREATOR = new Creator<ChannelTwoBean>() {
                @Override
                public ChannelTwoBean createFromParcel(Parcel in) {
                    return new ChannelTwoBean(in);
                }

                @Override
                public ChannelTwoBean[] newArray(int size) {
                    return new ChannelTwoBean[size];
                }
            };

            /**
             * 0 means the parcel holds no file descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes only the name and ID and ignores flags; the order here must match the reading
             * constructor.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(getChannel_Name());
                dest.writeString(getID());
            }
        }
    }
}
