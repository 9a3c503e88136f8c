/*
 * Splits a payment result string on semicolons. For the resultStatus and result parts it keeps the
 * text between "key={" and the last "}". The memo part and any unknown part are dropped.
 */
package com.lanteria.yz.moudel;

/**
 * Result text of an Alipay payment, "resultStatus={9000};memo={...};result={...}", split into its
 * parts. resultStatus "9000" is paid, "6001" cancelled by the user.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // Null or empty input leaves both fields null, not empty.
        if (rawResult == null || rawResult.length() == 0) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // resultStatus must be tested first because it also starts with "result". Otherwise it
            // would be parsed with the result key and come out empty.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix) + prefix.length();
        int end = content.lastIndexOf("}");
        // For "resultStatus={9000}" the prefix is 14 chars long, so start is 14 and end is 18,
        // giving "9000". A missing prefix or a misplaced brace yields "".
        if (content.indexOf(prefix) < 0 || end < start) {
            return "";
        }
        return content.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
