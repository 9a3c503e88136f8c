package com.lanteria.yz.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Pictures picked for the post being written; cleared before each new pick.
 */
public class Bimp {

    public static ArrayList<Bitmap> tempSelectBitmap = new ArrayList<>();
}
