/*
 * Stand-in for Umeng share (com.umeng.socialize), a share service no registry serves.
 * open() shows the share board as a list dialog (the platforms, then the custom buttons) and
 * reports the tapped entry. share() sends SMS and e-mail through the phone's own apps; QQ and
 * WeChat need their apps and SDKs, which are not here, so those shares report an error.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * Icons are not shown: the board is a plain text list, and the icon and grayIcon passed to
 * addButton are stored but never drawn, unlike Umeng's own share board, which shows an icon for
 * each entry.
 */
public class ShareAction {
    /** The board's words for the platforms, in SHARE_MEDIA's order. */
    private static final String[] PLATFORM_WORDS = {"QQ", "QQ空间", "微信", "微信朋友圈", "微信收藏", "短信", "邮件"};

    private final Activity activity;
    private final List<SnsPlatform> board = new ArrayList<>();
    private UMWeb web;
    private String text = "";
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        for (SHARE_MEDIA media : platforms) {
            SnsPlatform entry = new SnsPlatform();
            entry.mShowWord = media.name();
            entry.mKeyword = media.name();
            entry.mPlatform = media;
            board.add(entry);
        }
        return this;
    }

    /** Adds a custom board button; showWord names it (a string resource name, or the label). */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform entry = new SnsPlatform();
        entry.mShowWord = showWord;
        entry.mKeyword = keyword;
        entry.mIcon = icon;
        entry.mGrayIcon = grayIcon;
        board.add(entry);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public void open() {
        String[] labels = new String[board.size()];
        for (int i = 0; i < labels.length; i++) {
            if (board.get(i).mPlatform != null) {
                labels[i] = PLATFORM_WORDS[board.get(i).mPlatform.ordinal()];
                continue;
            }
            String word = board.get(i).mShowWord;
            int res = activity.getResources().getIdentifier(word, "string", activity.getPackageName());
            labels[i] = res != 0 ? activity.getString(res) : word;
        }
        new AlertDialog.Builder(activity)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnsPlatform entry = board.get(which);
                        if (boardListener != null) {
                            boardListener.onclick(entry, entry.mPlatform);
                        } else if (entry.mPlatform != null) {
                            setPlatform(entry.mPlatform).share();
                        }
                    }
                })
                .show();
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        String body = text + (web == null ? "" : " " + web.toUrl());
        Intent intent = null;
        if (platform == SHARE_MEDIA.SMS) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", body);
        } else if (platform == SHARE_MEDIA.EMAIL) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                    .putExtra(Intent.EXTRA_SUBJECT, web == null ? text : web.getTitle())
                    .putExtra(Intent.EXTRA_TEXT, body);
        }
        if (intent != null && intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
            // onResult fires as soon as the SMS or mail app opens, before the user sends or backs
            // out, so this stub never calls onCancel, unlike Umeng, which reports a cancelled
            // share through onCancel.
            if (callback != null) {
                callback.onResult(platform);
            }
        } else if (callback != null) {
            callback.onError(platform, new Throwable("no app here can share to " + platform));
        }
    }
}
