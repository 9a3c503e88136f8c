/*
 * Builds one equally wide text button per entry of NAMES, each paired by index with the
 * SHARE_MEDIA at the same position in PLATFORMS. A click goes to share, which hands the UMWeb to
 * the library's ShareAction and then posts an Article_Share record to AppConfig.articleApiUrl. The
 * screen has to call setShareUMWeb, and setArticleId for the record, before a click does anything
 * useful. The server's answer is ignored and only a failed request is logged.
 */
package com.lanteria.yz.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanteria.yz.AppConfig;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.SPUtils;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * The row of share buttons under an article: WeChat, Moments, QQ and Qzone. Each button shares the
 * UMWeb set by the screen to that platform and reports the share (Article_Share) for the article.
 * Until a UMWeb is set the buttons do nothing.
 */
public class ShareTypeView extends LinearLayout {

    private static final String TAG = "ShareTypeView";
    /**
     * NAMES and PLATFORMS must keep the same length and order: the loop runs over NAMES and
     * indexes PLATFORMS with the same i.
     */
    private static final String[] NAMES = {"微信", "朋友圈", "QQ", "QQ空间"};
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

    private String articleId;
    private UMWeb web;

    public ShareTypeView(Context context) {
        this(context, null);
    }

    public ShareTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < NAMES.length; i++) {
            // A final copy per iteration gives each click listener its own platform.
            final SHARE_MEDIA platform = PLATFORMS[i];
            TextView button = new TextView(context);
            button.setText(NAMES[i]);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 20, 0, 20);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(platform);
                }
            });
            // A width of 0 with weight 1 splits the row into equal quarters.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setShareUMWeb(UMWeb web) {
        this.web = web;
    }

    private void share(SHARE_MEDIA platform) {
        // ShareAction needs an Activity. With any other context, or before a UMWeb is set, the
        // click does nothing and posts no record.
        if (web == null || !(getContext() instanceof Activity)) return;
        new ShareAction((Activity) getContext()).withMedia(web).setPlatform(platform).share();
        // The record is posted as soon as sharing starts, not when it succeeds, so it counts
        // attempts.
        RequestParams params = new RequestParams(getContext());
        params.put("OP", "Article_Share");
        // The key is sent spelled exactly as here; the value is null if setArticleId was never
        // called.
        params.put("Articel_ID", articleId);
        // Falls back to an empty member id when no USER_ID is stored.
        params.put("Member_Id", SPUtils.getPrefString(getContext().getApplicationContext(), "USER_ID", ""));
        OkHttpUtils.post().params(params).url(AppConfig.articleApiUrl).build().execute(new StatusCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e(TAG, "" + e);
            }

            @Override
            public void onResponse(Status status) {
            }
        });
    }
}
