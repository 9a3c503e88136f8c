/*
 * Registers a withdrawal account for the signed-in member, either a bank card or the 支付宝 option,
 * after checking an SMS code. The user fills in name, account and code. A shared TextWatcher arms
 * the confirm button only while all three fields hold text. Tapping the send-code text starts a
 * 59-second countdown driven by the handler and posts a GetQrCode request. Confirm posts
 * AddWithDrawAccountNo. On errorCode 200 the screen either just closes or, when a "from" extra was
 * passed in, opens BalanceWithdrawActivity with that value as "balance".
 */
package com.lanteria.yz.activity.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.lanteria.yz.R;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description ：添加银行卡
 */
public class AddCardActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView imgBack;
    private RadioGroup rgAddCard;
    private RadioButton rbBank;
    private RadioButton rbZfb;
    private EditText etName;
    private EditText etAccount;
    private AutoLinearLayout bankLayout;
    private TextView tvSendCode;
    private TextView tvSentHint;
    private EditText etMessageCode;
    private TextView tvSure;
    /**
     * Seconds left before a new code can be requested; onClick resets it to 59 and each handler
     * tick shows it and then decrements it.
     */
    private int countdown = 59;
    private ProgressDialog progressDialog;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 2 is the once-per-second countdown tick. Trace: after a tap, countdown is
            // 59, so the text shows "59s…" and the next tick is queued. When countdown reaches 1,
            // the else branch replaces the "1s…" text at once, so the user never sees it.
            switch (msg.what) {
                case 2:
                    tvSendCode.setText(countdown + "s后重新获取");

                    if (countdown > 1) {
                        // Detaching the listener during the countdown blocks a second code request
                        // until the timer runs out.
                        tvSendCode.setOnClickListener(null);
                        // Clearing the queue before re-posting keeps at most one pending tick, so
                        // the countdown cannot run faster than once a second.
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessageDelayed(2, 1000);
                    } else {
                        handler.removeCallbacksAndMessages(null);
                        tvSendCode.setText("点击获取验证码");
                        // Reattaching the activity as listener re-enables the send-code text;
                        // countdown ends at 0 and is reset on the next tap.
                        tvSendCode.setOnClickListener(AddCardActivity.this);
                    }
                    countdown--;
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_add_card);
        initViews();
        initListeners();
    }

    private void initViews() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        rgAddCard = (RadioGroup) findViewById(R.id.rg_add_card);
        rbBank = (RadioButton) findViewById(R.id.rb_bank);
        rbZfb = (RadioButton) findViewById(R.id.rb_zfb);
        etName = (EditText) findViewById(R.id.et_name);
        etAccount = (EditText) findViewById(R.id.et_account);
        bankLayout = (AutoLinearLayout) findViewById(R.id.linear_choose_bank);
        tvSendCode = (TextView) findViewById(R.id.tv_re_message_code);
        tvSentHint = (TextView) findViewById(R.id.tv_have_sent_code);
        etMessageCode = (EditText) findViewById(R.id.et_input_message_code);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        // initListeners has not run yet, so this check fires no onCheckedChanged and bankLayout
        // keeps its layout-defined visibility.
        rbZfb.setChecked(true);
    }

    private void initListeners() {
        imgBack.setOnClickListener(this);
        rgAddCard.setOnCheckedChangeListener(this);
        tvSendCode.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        // One watcher serves all three fields. It re-checks every field rather than just the
        // edited one, so clearing any of them disarms confirm.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etName.getText().toString().length() > 0
                        && etAccount.getText().toString().length() > 0
                        && etMessageCode.getText().toString().length() > 0) {
                    tvSure.setBackgroundColor(getResources().getColor(R.color.sure_to_withdraw_1));
                    // The button is enabled by attaching a click listener; tvSure gets no listener
                    // in initListeners, so it stays inert until all fields are filled.
                    tvSure.setOnClickListener(AddCardActivity.this);
                } else {
                    tvSure.setBackgroundColor(getResources().getColor(R.color.sure_to_withdraw_0));
                    tvSure.setOnClickListener(null);
                }
            }
        };
        etName.addTextChangedListener(textWatcher);
        etAccount.addTextChangedListener(textWatcher);
        etMessageCode.addTextChangedListener(textWatcher);
        etMessageCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Reacts to either the IME Done action or a hardware Enter key; the event is null
                // for pure IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && (event
                        .getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput hides the keyboard that is showing; returning true consumes
                    // the action.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                AddCardActivity.this.finish();
                break;
            case R.id.tv_sure:

                addAccount();

                break;
            case R.id.tv_re_message_code:
                // Resetting before the first tick makes every request restart the full 59-second
                // wait.
                countdown = 59;
                handler.sendEmptyMessage(2);
                requestVerifyCode();
                etMessageCode.requestFocus();
                break;
        }
    }

    /**
     * 添加账号
     */
    private void addAccount() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("OP", "AddWithDrawAccountNo");
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("UserName", etName.getText().toString());
        params.put("CardNo", etAccount.getText().toString());
        // The same radio state sets both BankName and int_type: bank gives "银行" and "2", otherwise
        // "支付宝" and "1".
        if (rbBank.isChecked()) {
            params.put("BankName", "银行");
        } else {
            params.put("BankName", "支付宝");
        }
        if (rbBank.isChecked()) {
            params.put("int_type", "2");
        } else {
            params.put("int_type", "1");
        }
        params.put("verifyMobile", "" + etMessageCode.getText().toString());
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        // Only a device country of exactly "CN" sends "zh"; any other country, for example "TW",
        // sends "en".
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");

        new NetModelImpl().postNetValue(AppConfig.postUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                dismissProgress();
                Log.e("", "" + result);

                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("errorCode").equals("200")) {
                        // Concatenating with "" turns a missing extra into the string "null",
                        // which is why that literal is compared below.
                        String balance = "" + getIntent().getStringExtra("from");
                        if (balance.equals("null") || balance.equals("")) {
                            AddCardActivity.this.finish();
                        } else {
                            AddCardActivity.this.startActivity(new Intent(AddCardActivity.this, BalanceWithdrawActivity.class)
                                    .putExtra("balance", "" + balance));
                            AddCardActivity.this.finish();
                        }
                    }
                    // The server's "data" message is toasted whether or not the code was 200. A
                    // reply without errorCode or data throws JSONException and shows nothing.
                    ToastUtils.showToast(AddCardActivity.this, "" + object.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                // A network failure only closes the spinner and logs; the user sees no message.
                dismissProgress();
                Log.e("AddCardActivity", msg);
            }
        }, this);
    }

    private void showProgress() {
        // Each call builds a new dialog and overwrites the field, so dismissProgress closes only
        // the most recent one; back can cancel it, outside taps cannot.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any queued countdown tick so the handler does not update views after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Bank selection shows the bank chooser row and the 支付宝 option hides it.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_bank:
                bankLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_zfb:
                bankLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    private void requestVerifyCode() {

        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetQrCode");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        // The code goes to the phone number cached in preferences under "phonevalue", not to any
        // field on this screen.
        params.put("Mobile", SPUtils.getPrefString(getApplicationContext(), "phonevalue", ""));
        params.put("lang", "" + (getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        com.zhy.http.okhttp.OkHttpUtils.post().url(AppConfig.sendMessageUrl).params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("TAG", e.toString());
            }

            public void parseResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("errorCode").equals("200")) {

                        String phonenumber = SPUtils.getPrefString(getApplicationContext(), "phonevalue", "");
                        // Keeps the last four characters for the hint; a stored number ending in
                        // 5678 shows "5678".
                        String lastPhoneNumber = phonenumber.substring(phonenumber.length() - 4, phonenumber.length());
                        tvSentHint.setText("已向尾号" + lastPhoneNumber + "的手机发送验证码");
                        tvSentHint.setVisibility(View.VISIBLE);

                        ToastUtils.showToast(AddCardActivity.this, "验证码发送成功！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
