package com.lanteria.yz.utils;

/**
 * Shared state of the picture picker: num is how many more pictures may be picked.
 */
public class PublicWay {

    public static int num = 9;
}
