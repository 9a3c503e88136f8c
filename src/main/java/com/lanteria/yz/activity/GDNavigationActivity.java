package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.utils.ToastUtils;

/**
 * 导航: shows the address a screen hands over and routes to it with the map app the device has
 * (AMap first, else any app that takes a geo: link). X is the longitude and Y the latitude, as the
 * server sends them.
 */
public class GDNavigationActivity extends Activity {

    public static final String ADDRESS_EXTRA = "address";
    public static final String ADDRESS_X_EXTRA = "address_x";
    public static final String ADDRESS_Y_EXTRA = "address_y";

    private String address;
    private String longitude;
    private String latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gd_navigation);
        address = getIntent().getStringExtra(ADDRESS_EXTRA);
        longitude = getIntent().getStringExtra(ADDRESS_X_EXTRA);
        latitude = getIntent().getStringExtra(ADDRESS_Y_EXTRA);
        ((TextView) findViewById(R.id.tv_address)).setText(address);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNavigation();
            }
        });
    }

    private void startNavigation() {
        Intent amap = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication="
                + getPackageName() + "&dlat=" + latitude + "&dlon=" + longitude
                + "&dname=" + Uri.encode(address) + "&dev=0&t=0"));
        amap.setPackage("com.autonavi.minimap");
        if (amap.resolveActivity(getPackageManager()) != null) {
            startActivity(amap);
            return;
        }
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude
                + "?q=" + Uri.encode(address)));
        if (geo.resolveActivity(getPackageManager()) != null) {
            startActivity(geo);
        } else {
            ToastUtils.showToast(this, "未找到可用的地图应用");
        }
    }
}
