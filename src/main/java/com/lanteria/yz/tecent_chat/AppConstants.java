/*
 * Mutable static fields hold session and connection settings shared across the app; user
 * identifiers start at -1 and string settings start empty.
 */
package com.lanteria.yz.tecent_chat;

public class AppConstants {
    //用户信息
    public static long userId = -1;
    public static int accountType = -1;

    public static String countryCode = "86";
    public static int platform = 2052;
    public static int serverPort = 8000;
    public static String versionName = "1.0";
    public static String accountId = "";
    public static String userSig = "";
}
