/*
 * Holds the signed-in IM user's identifier and signature in one shared instance, created when the
 * class loads; both fields stay null until their setters run.
 */
package com.lanteria.yz.tecent_chat.model;

/**
 * 当前登录的 IM 用户: identifier and signature.
 */
public class UserInfo {

    private static UserInfo instance = new UserInfo();
    private String id;
    private String userSig;

    public static UserInfo getInstance() {
        return instance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
