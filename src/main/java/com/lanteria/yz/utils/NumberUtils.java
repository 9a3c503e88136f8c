package com.lanteria.yz.utils;

/**
 * Short forms of large counts: 12345 -> 1.2万, 123456789 -> 1.2亿.
 */
public class NumberUtils {

    public static String getSuoXie(String number) {
        if (number == null || number.equals("")) {
            return "0";
        }
        try {
            double d = Double.parseDouble(number);
            if (d >= 100000000d) {
                return String.format("%.1f亿", d / 100000000d);
            } else if (d >= 10000d) {
                return String.format("%.1f万", d / 10000d);
            }
            return number;
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
