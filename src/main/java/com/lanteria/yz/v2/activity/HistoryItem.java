/*
 * Holds the text of one history entry; setText returns this so calls can be chained.
 */
package com.lanteria.yz.v2.activity;

public class HistoryItem {
    private String text;
    public String getText() {
        return text;
    }
    public HistoryItem setText(String text) {
        this.text = text;
        return this;
    }
}
