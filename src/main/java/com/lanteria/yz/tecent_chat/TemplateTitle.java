/*
 * Builds a horizontal title bar in code: a back label, a title that takes the remaining width, and
 * a 60×60 image. The hosting screen sets the image's picture and click action. The image gets the
 * id img_more, so it can also be found with findViewById.
 */
package com.lanteria.yz.tecent_chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanteria.yz.R;

/**
 * 标题栏 of the chat: back, title, and a "more" image (id img_more) with its action.
 */
public class TemplateTitle extends LinearLayout {

    private TextView titleText;
    private ImageView moreImg;

    public TemplateTitle(Context context) {
        this(context, null);
    }

    public TemplateTitle(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // These paddings, the ones below and the 60×60 image size are raw pixels, not dp, so their
        // size on screen changes with screen density.
        setPadding(20, 20, 20, 20);
        TextView back = new TextView(context);
        back.setText("返回");
        back.setPadding(10, 10, 30, 10);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the host only when the view was created with an Activity context;
                // otherwise a tap does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        addView(back);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setTextColor(Color.BLACK);
        titleText.setGravity(Gravity.CENTER);
        // A width of 0 with weight 1 lets the title fill whatever space the back label and the
        // image leave, which keeps the image at the right edge.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        moreImg = new ImageView(context);
        moreImg.setId(R.id.img_more);
        addView(moreImg, new LayoutParams(60, 60));
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setMoreImg(int resId) {
        moreImg.setImageResource(resId);
    }

    public void setMoreImgAction(OnClickListener listener) {
        moreImg.setOnClickListener(listener);
    }
}
