package com.lanteria.yz.activity.fbactivity;

import android.content.Intent;

/**
 * Adds a multiple-choice (checkbox) field: its title as "data_return" and its choices as
 * "data_return_three", with "data_type" "3".
 */
public class OptionSelectThreeActivityV3 extends OptionSelectOneActivity {

    @Override
    protected String getTitleText() {
        return "多选选项";
    }

    @Override
    protected boolean hasItems() {
        return true;
    }

    @Override
    protected String getDataType() {
        return "3";
    }

    @Override
    protected void putResult(Intent intent, String items) {
        intent.putExtra("data_return_three", items);
    }
}
