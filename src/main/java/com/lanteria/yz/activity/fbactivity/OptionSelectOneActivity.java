package com.lanteria.yz.activity.fbactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.utils.ToastUtils;

/**
 * Adds a text field to an event's sign-up form: the user types the field's title and it is
 * returned as "data_return", with "data_type" "1". The radio and checkbox variants extend it and
 * also return their choices.
 */
public class OptionSelectOneActivity extends Activity implements View.OnClickListener {

    protected EditText titleEdit;
    protected EditText itemsEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_option_select);
        titleEdit = (EditText) findViewById(R.id.et_option_title);
        itemsEdit = (EditText) findViewById(R.id.et_option_items);
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleText());
        itemsEdit.setVisibility(hasItems() ? View.VISIBLE : View.GONE);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    protected String getTitleText() {
        return "文本选项";
    }

    protected boolean hasItems() {
        return false;
    }

    protected String getDataType() {
        return "1";
    }

    /**
     * Puts the result extras; the radio and checkbox variants add their choices, joined by "、"
     * and closed by "|" as the form string expects.
     */
    protected void putResult(Intent intent, String items) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_sure:
                String title = titleEdit.getText().toString().trim();
                String items = itemsEdit.getText().toString().trim().replace(",", "、").replace("，", "、");
                if (title.equals("")) {
                    ToastUtils.showToast(this, "请填写选项标题");
                    return;
                }
                if (hasItems() && items.equals("")) {
                    ToastUtils.showToast(this, "请填写选项内容");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("data_return", title);
                intent.putExtra("data_type", getDataType());
                putResult(intent, items + "|");
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
