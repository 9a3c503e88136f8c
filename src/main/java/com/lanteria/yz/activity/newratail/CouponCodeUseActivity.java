/*
 * Lets the user type a coupon code, shows it in groups of four separated by spaces while typing,
 * and redeems it with one POST. The text watcher rebuilds the field's text after each edit and
 * enables the submit button only when the formatted text reaches 19 characters. The click handler
 * checks that length again, strips the spaces and calls useCoupon. The visibility of the spinning
 * dialogImage doubles as the in-flight flag: showLoading sets it before the request and both
 * callbacks clear it, so extra taps are ignored until the server answers.
 */
package com.lanteria.yz.activity.newratail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class CouponCodeUseActivity extends Activity {
    private AutoRelativeLayout titleLayout;

    private ImageView backButton;
    private TextView transparentTitle;
    private EditText couponCodeInput;
    private TextView submitButton;
    private View titleBarView;
    /**
     * Taken from the launching intent's Account_ID_Current extra, 0 when absent, and sent as
     * Account_ID_Current alongside AppConfig.accountId in the redeem request.
     */
    private int accountId;
    /**
     * Spinner whose visibility also marks a redeem request in flight; the submit handler reads it.
     */
    private ImageView dialogImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_coupon_code_use);
        accountId = getIntent().getIntExtra("Account_ID_Current", 0);

        // initViews must run first: bindListeners dereferences submitButton and backButton, which
        // stay null until the views are looked up.
        initViews();
        bindListeners();
    }

    public void showLoading() {
        dialogImage.setVisibility(View.VISIBLE);
        // The LinearInterpolator replaces the loaded animation's easing, so R.anim.tip spins at
        // constant speed.
        Animation circle_anim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator interpolator = new LinearInterpolator();
        circle_anim.setInterpolator(interpolator);
        dialogImage.startAnimation(circle_anim);
    }

    public void hideLoading() {
        dialogImage.clearAnimation();
        dialogImage.setVisibility(View.GONE);
    }

    private void bindListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputText = couponCodeInput.getText().toString();
                // 19 is 16 code characters plus the three separators the watcher inserts, e.g.
                // "1234 5678 9012 3456"; this guard holds even if the button is clickable at
                // another length.
                if (inputText.length() != 19) {
                    return;
                }
                // Ignores taps while a redeem request is pending, since showLoading made the
                // spinner visible and only the callbacks hide it.
                if (dialogImage.getVisibility() == View.VISIBLE) {
                    return;
                }
                String space = " ";
                // replaceAll takes a regex, but a single space matches literally, so "1234 5678
                // 9012 3456" becomes "1234567890123456".
                String code = inputText.replaceAll(space, "");
                useCoupon(code);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void useCoupon(String o2o_Num) {
        showLoading();
        NetModelImpl model = new NetModelImpl();
        Map<String, String> map = new HashMap<String, String>();
        map.put("OP", "UseTuangou");
        map.put("o2o_Num", o2o_Num);
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        map.put("Account_ID_Current", accountId + "");
        // Sends zh when the device locale's country is CN and en for every other country.
        map.put("lang", "" + (this.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        map.put("APPType", "android");
        map.put("PlantType", "0");

        model.postNetValue(AppConfig.serviceUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                // Hidden before parsing so the spinner stops, and taps are accepted again,
                // whatever the reply holds.
                hideLoading();
                try {
                    Gson gson = new Gson();
                    Status status = gson.fromJson(response, Status.class);
                    // A null Status, which Gson returns for an empty body, leaves the screen
                    // unchanged with no message.
                    if (status != null) {
                        if (status.getErrorCode().equals("200")) {
                            // On a 200 reply the code screen is replaced by UseDonectivity; finish
                            // keeps it out of the back stack.
                            startActivity(new Intent(CouponCodeUseActivity.this, UseDonectivity.class));
                            finish();
                        } else {
                            Toast.makeText(CouponCodeUseActivity.this, status.getData(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed replies are only printed; the user sees no message, but the
                    // spinner is already hidden.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                hideLoading();
                // Network failures are only logged; the typed code stays so the user can tap
                // again.
                Log.e("TAGresponse", error);
            }
        }, this);
    }

    private void initViews() {

        titleBarView = (View) findViewById(R.id.view_ztl);
        titleLayout = (AutoRelativeLayout) findViewById(R.id.relative_title_trans);
        backButton = (ImageView) findViewById(R.id.img_back_trans);
        transparentTitle = (TextView) findViewById(R.id.tv_transparent);

        couponCodeInput = (EditText) findViewById(R.id.et_coupon_code);
        submitButton = (TextView) findViewById(R.id.tv_coupon_code_ok);
        dialogImage = (ImageView) findViewById(R.id.img_dialog);

        // Attached after couponCodeInput and submitButton are assigned, since the watcher's
        // afterTextChanged reads both.
        addCouponTextWatcher(couponCodeInput);
    }

    protected void addCouponTextWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            int beforeTextLength = 0;
            int onTextLength = 0;
            // Marks that the current edit needs regrouping; it also stops the watcher's own
            // setText call from regrouping a second time.
            boolean isChanged = false;

            int location = 0;
            private char[] tempChar;
            // Text of the current edit: cleared in beforeTextChanged, filled in onTextChanged,
            // rewritten in afterTextChanged.
            private StringBuffer buffer = new StringBuffer();
            // Spaces before the edit, compared later with the spaces after regrouping to move the
            // cursor.
            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Skips regrouping when the length did not change, when the text has three or
                // fewer characters, or when this call comes from the watcher's own setText; in
                // that last case isChanged is still true from the outer edit and is cleared here,
                // so the nested afterTextChanged does nothing.
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {


                if (isChanged) {
                    // Cursor position is read before setText replaces the text.
                    location = editText.getSelectionEnd();
                    int index = 0;
                    // index stays put after a deletion, so runs of adjacent spaces are all
                    // removed.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    // Group the code into blocks of four separated by spaces
                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // Positions 4, 9 and 14 fall after each group of four once earlier spaces
                        // are counted. A space is inserted only while index is below the length,
                        // so "1234" gets no trailing space and "12345" becomes "1234 5".
                        if (index == 4 || index == 9||index == 14) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;

                        }
                        index++;
                    }

                    // Typing the fifth character of "12345": before the edit there were 0 spaces,
                    // after regrouping 1, so the cursor moves from 5 to 6 and stays after the
                    // typed character; removing spaces never moves it left.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();

                    // Clamping keeps setSelection within the new text.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    editText.setText(str);
                    Editable etable = editText.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;

                    // Button state is updated only inside the regroup branch, so edits that skip
                    // regrouping keep the previous state.
                    if (couponCodeInput.getText().toString().length() == 19) {
                        submitButton.setBackgroundResource(R.drawable.coupon_tv_big);
                        submitButton.setTextColor(Color.parseColor("#000000"));
                        submitButton.setClickable(true);
                    } else {
                        submitButton.setBackgroundResource(R.drawable.coupon_tv_big_gray);
                        submitButton.setTextColor(Color.parseColor("#d3d3d3"));
                        submitButton.setClickable(false);
                    }
                }
            }
        });
    }
}
