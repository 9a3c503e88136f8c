/*
 * Displays one of four bundled sample images full screen, chosen by the "sampleNum" intent extra;
 * a tap on the image closes the activity.
 */
package com.lanteria.yz.activity.enterpriseactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lanteria.yz.R;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.StatusBarCompat;

public class ShowBigImageActivity extends Activity {

	@Override
	@SuppressLint("CheckResult")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		StatusBarCompat.compat(ShowBigImageActivity.this, Color.parseColor("#a5b4bb"));
		setContentView(R.layout.activity_img_scan);
		// Values "1" to "4" each select one image, and any other value leaves the view without an
		// image. If the extra is missing, num is null and the equals call throws.
		String num = getIntent().getStringExtra("sampleNum");

		if (num.equals("1")) {
			GlideUtils.loadPic(this, R.drawable.front_id, (ImageView) findViewById(R.id.img_scan));
		} else if (num.equals("2")) {
			GlideUtils.loadPic(this, R.drawable.back_id, (ImageView) findViewById(R.id.img_scan));
		} else if (num.equals("3")) {
			GlideUtils.loadPic(this, R.drawable.hand_id, (ImageView) findViewById(R.id.img_scan));
		} else if (num.equals("4")) {
			GlideUtils.loadPic(this, R.drawable.enterprise_sample, (ImageView) findViewById(R.id.img_scan));
		}

		findViewById(R.id.img_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
