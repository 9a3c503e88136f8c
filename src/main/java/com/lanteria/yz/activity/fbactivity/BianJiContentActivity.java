/*
 * Shows a caption text box with back and confirm buttons. The picture's index arrives as the
 * "position" extra and goes back unchanged, so the caller knows which picture the new caption
 * belongs to.
 */
package com.lanteria.yz.activity.fbactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.lanteria.yz.R;
import com.lanteria.yz.utils.ToastUtils;

/**
 * Edits the caption of one atlas picture. The caption typed is returned as "content" with the
 * picture's "position", under result code 200, which ReleaseAtlasActivity looks for.
 */
public class BianJiContentActivity extends Activity implements View.OnClickListener {

    private EditText contentEdit;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bian_ji_content);
        // Without a "position" extra this falls back to 0, the first picture.
        position = getIntent().getIntExtra("position", 0);
        contentEdit = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Back closes the screen without setResult, so the caller gets a cancelled result
                // and keeps the old caption.
                finish();
                break;
            case R.id.tv_sure:
                String content = contentEdit.getText().toString().trim();
                // The text is trimmed first, so a caption of only spaces counts as empty and the
                // screen stays open with a toast.
                if (content.equals("")) {
                    ToastUtils.showToast(this, "请输入描述");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("content", content);
                intent.putExtra("position", position);
                // 200 is a plain number and not RESULT_OK, so a caller that tests for RESULT_OK
                // would not match it.
                setResult(200, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
