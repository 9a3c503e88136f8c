package com.lanteria.yz.activity.fbactivity;

import android.content.Intent;

/**
 * Adds a single-choice (radio) field: its title as "data_return" and its choices as
 * "data_return_two", with "data_type" "2".
 */
public class OptionSelectTwoActivityV2 extends OptionSelectOneActivity {

    @Override
    protected String getTitleText() {
        return "单选选项";
    }

    @Override
    protected boolean hasItems() {
        return true;
    }

    @Override
    protected String getDataType() {
        return "2";
    }

    @Override
    protected void putResult(Intent intent, String items) {
        intent.putExtra("data_return_two", items);
    }
}
