/*
 * Base Activity whose onCreate logs the runtime class name at debug level, builds a ProgressDialog
 * the user cannot cancel, and opens the private "config" preferences, all kept in private fields;
 * it sets no orientation.
 */
package com.lanteria.yz.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public class MyBaseActivity extends Activity {

    private SharedPreferences sharedPreferences;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MyBaseActivity", getClass().getSimpleName());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        sharedPreferences = this.getSharedPreferences("config", MODE_PRIVATE);
    }
    /**
     * Both lifecycle overrides only call the superclass.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
