/*
 * A confirmation screen: it makes the status bar transparent, shows its layout, binds its views,
 * and closes when the OK text is tapped.
 */
package com.lanteria.yz.activity.newratail;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.utils.StatusBarCompat;
import com.zhy.autolayout.AutoRelativeLayout;

public class UseDonectivity extends Activity {

    private AutoRelativeLayout titleLayout;
    private ImageView checkIcon;
    private TextView stateText;
    private TextView viewAllText;
    private TextView okText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_use_donectivity);

        titleLayout = (AutoRelativeLayout) findViewById(R.id.rl_top);
        checkIcon = (ImageView) findViewById(R.id.iv_gou);
        stateText = (TextView) findViewById(R.id.tv_state_use_gp);
        viewAllText = (TextView) findViewById(R.id.tv_see_all_dd);
        okText = (TextView) findViewById(R.id.tv_coupon_code_ok);

        // Only the OK text gets a listener; finish() closes this screen and returns to the one
        // beneath it.
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
