package com.lanteria.yz.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Template base of the list and detail screens: onCreate reads the extras, sets the content view
 * (createContentView, else getLayoutId), then runs the hooks in a fixed order. Clicks on any view
 * given this activity as listener go to widgetClick.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A screen started without extras still gets a Bundle, so its getString calls give null.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        initData(extras);
        readIntentExtras(extras);
        View contentView = createContentView();
        if (contentView == null) {
            setContentView(getLayoutId());
            contentView = findViewById(android.R.id.content);
        } else {
            setContentView(contentView);
        }
        getTitleView();
        getCustomView();
        initView(contentView);
        initContext(this);
        setListeners();
        initListener();
        initAdapter();
        setupAdapter();
        checkLogin(this);
        loadDetails(this);
        loadInitialData(this);
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /**
     * Handles the clicks of the views whose listener is this activity.
     */
    public abstract void widgetClick(View v);

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public void initData(Bundle bundle) {
    }

    public void readIntentExtras(Bundle extras) {
    }

    /**
     * A screen that builds its view in code returns it here; null means getLayoutId is inflated.
     */
    public View createContentView() {
        return null;
    }

    public View getTitleView() {
        return null;
    }

    public View getCustomView() {
        return null;
    }

    public void initContext(Context context) {
    }

    public void setListeners() {
    }

    public void initListener() {
    }

    public void initAdapter() {
    }

    public void setupAdapter() {
    }

    public void checkLogin(Context context) {
    }

    public void loadDetails(Context context) {
    }

    public void loadInitialData(Context context) {
    }
}
