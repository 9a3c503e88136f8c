package com.lanteria.yz.utils;

import android.icu.text.Transliterator;

/**
 * Turns Chinese characters into their pinyin (latin letters, no tones) through the platform's
 * ICU transliterator; other characters pass through.
 */
public class PinYinUtils {

    private static Transliterator transliterator;

    public static String getPinYin(String str) {
        if (str == null) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(str).replace(" ", "");
    }
}
