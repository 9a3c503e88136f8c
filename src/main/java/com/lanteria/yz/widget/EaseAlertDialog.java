/*
 * Builds a confirm dialog in code when it is created and reports which button closed it. The
 * constructor only stores the texts, the caller's Bundle and the callback. onCreate turns them
 * into a vertical layout with the message above a row of buttons. Each button dismisses the dialog
 * and then passes true or false, with that same Bundle, back to the user.
 */
package com.lanteria.yz.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirm dialog: title, message, OK and (optionally) Cancel; the answer goes to AlertDialogUser.
 */
public class EaseAlertDialog extends Dialog {

    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    private final String title;
    private final String msg;
    private final Bundle bundle;
    private final AlertDialogUser user;
    private final boolean showCancel;

    public EaseAlertDialog(Context context, String title, String msg, Bundle bundle, AlertDialogUser user, boolean showCancel) {
        super(context);
        this.title = title;
        this.msg = msg;
        this.bundle = bundle;
        this.user = user;
        this.showCancel = showCancel;
        // An outside tap cancels the dialog without going through either button's listener, so
        // onResult is not called on that path.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 20);
        if (title != null) {
            setTitle(title);
        }
        TextView message = new TextView(getContext());
        message.setText(msg);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(getContext());
        Button cancel = new Button(getContext());
        cancel.setText(android.R.string.cancel);
        // Cancel is still created and added when hidden; GONE keeps it from taking space, so OK
        // then sits alone in the row.
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, and the Bundle object given to
                // the constructor is handed back unchanged, so the caller can use it to tell which
                // request this answer belongs to.
                dismiss();
                if (user != null) {
                    user.onResult(false, bundle);
                }
            }
        });
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (user != null) {
                    user.onResult(true, bundle);
                }
            }
        });
        // Adding Cancel first puts it left of OK, because a LinearLayout is horizontal by default.
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        setContentView(root);
    }
}
