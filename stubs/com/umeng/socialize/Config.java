/*
 * Stand-in for Umeng share (com.umeng.socialize), a share and sign-in service no registry
 * serves. Its debug switch.
 */
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
