package com.lanteria.yz.utils;

/**
 * Splits a long number (order number, coupon code) into groups of four, as on a bank card.
 */
public class AddSpaceUtil {

    public static String addSpeaceByCredit(String content) {
        if (content == null) {
            return "";
        }
        String plain = content.replace(" ", "");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < plain.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                builder.append(' ');
            }
            builder.append(plain.charAt(i));
        }
        return builder.toString();
    }
}
