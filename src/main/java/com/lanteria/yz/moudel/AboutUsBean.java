package com.lanteria.yz.moudel;

import java.io.Serializable;

/**
 * About-us entry of the Me tab grid (a channel with an icon and a link).
 */
public class AboutUsBean implements Serializable {
    private String Channel_Name;
    private String Channel_Name_English;
    private String Channel_icon;
    private String Url;

    public String getChannel_Name() {
        return Channel_Name;
    }

    public String getChannel_Name_English() {
        return Channel_Name_English;
    }

    public String getChannel_icon() {
        return Channel_icon;
    }

    public String getUrl() {
        return Url;
    }
}
