/*
 * Base FragmentActivity that, in onCreate, locks the screen to portrait, logs the runtime class
 * name, and keeps two objects in private fields: a ProgressDialog the user cannot cancel and the
 * private "config" preferences.
 */
package com.lanteria.yz.base;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public class BaseActivity extends FragmentActivity {

    private SharedPreferences sharedPreferences;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // getClass() returns the runtime subclass, so the log names the screen being opened.
        Log.e("BaseActivity", getClass().getSimpleName());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        sharedPreferences = this.getSharedPreferences("config", MODE_PRIVATE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
