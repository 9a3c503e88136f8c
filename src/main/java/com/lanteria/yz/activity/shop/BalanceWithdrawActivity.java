/*
 * Lets the user withdraw part or all of a passed-in balance to a bank account. onCreate binds
 * views and listeners, then posts GetWithDrawList to show the first saved account, or sends the
 * user to AddCardActivity and closes if the server reports none. The confirm button is enabled
 * only while the two text watchers find a non-empty verification code and an amount that parses
 * and does not exceed the balance. Tapping it posts TixianApply with the code, the amount and
 * bankAccountId. The resend label requests an SMS code and runs a one-second countdown through
 * countdownHandler, and tapping the card row lets MyCardActivity replace the chosen account
 * through onActivityResult.
 */
package com.lanteria.yz.activity.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Request;
import com.lanteria.yz.R;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.moudel.WithdrawAccountBean;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceWithdrawActivity extends Activity implements View.OnClickListener {

    private ImageView backButton, bankLogo;
    private TextView accountName, accountType, balanceText, withdrawAllButton, codeSentHint, resendCodeButton, noCodeText, exceptAccountText, confirmButton;
    private EditText withdrawInput, messageCodeInput;
    private AutoLinearLayout relativeParent;
    private View myCardLayout;
    private ProgressDialog progressDialog;
    /**
     * Server ID of the selected withdraw account, sent as BankAccount_ID. It is filled from the
     * first entry of the GetWithDrawList reply and replaced by a card picked in MyCardActivity,
     * and it stays 0 until one of those sets it.
     */
    private int bankAccountId;

    // 短信验证码
    private int countdownSeconds = 59;
    // 验证码倒计时
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 2 is handled. Each such message shows the seconds left, then either
            // queues the next tick one second later or ends the countdown and restores the resend
            // action.
            switch (msg.what) {
                case 2:
                    resendCodeButton.setText(countdownSeconds + "s后重新获取");
                    // Traced from 59, ticks show 59 down to 2 and decrement once each. The tick
                    // that reads 1 takes the else branch, so its "1s" text is replaced at once by
                    // the prompt.
                    if (countdownSeconds > 1) {
                        // This is cleared again on every tick, so taps on the label do nothing
                        // while the countdown runs.
                        resendCodeButton.setOnClickListener(null);
                        // Dropping any queued tick first keeps at most one message pending, so the
                        // countdown never runs faster than once a second.
                        countdownHandler.removeCallbacksAndMessages(null);
                        countdownHandler.sendEmptyMessageDelayed(2, 1000);
                    } else {
                        // 重置倒计时
                        countdownHandler.removeCallbacksAndMessages(null);
                        // The decrement below brings the counter back to 59 for the next countdown.
                        countdownSeconds = 60;
                        resendCodeButton.setText("点击获取验证码");
                        resendCodeButton.setOnClickListener(BalanceWithdrawActivity.this);

                    }
                    countdownSeconds--;
                    break;
            }
        }
    };

    /**
     * Balance text from the Intent with commas removed. It is shown on screen, compared against
     * the typed amount, copied in by the withdraw-all action and forwarded to AddCardActivity.
     */
    private String balance = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.transparencyBar(this);
        setContentView(R.layout.activity_balance_withdraw);

        // Views must be bound before listeners are attached and before the network reply writes
        // into them.
        bindViews();
        setListeners();
        loadBankAccount();
        showBalance();
    }

    private void showBalance() {
        // Expects the launching Intent to carry a "balance" string extra. Both ASCII and
        // full-width commas are stripped so Double.valueOf can parse it; for example, "1,234.50"
        // becomes "1234.50".
        balance = getIntent().getStringExtra("balance");
        balance = balance.replace(",", "");
        balance = balance.replace("，", "");
        balanceText.setText("可提现余额 ¥ " + balance);
    }

    private void loadBankAccount() {
        // Stays empty if the package lookup fails, and the request is still sent.
        String version = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetWithDrawList");
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", "") + "");
        params.put("version", version + "");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        // Country CN sends "zh"; any other country sends "en".
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        NetModelImpl model = new NetModelImpl();
        model.postNetValue(AppConfig.withdrawListUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("", result);
                Gson gson = new Gson();
                WithdrawAccountBean bean = null;
                try {
                    bean = gson.fromJson(result, WithdrawAccountBean.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // An empty or unreadable reply closes the screen like a failed request.
                if (bean == null) {
                    ToastUtils.showToast(BalanceWithdrawActivity.this, "获取提现账户失败，请稍后重试！");
                    finish();
                    return;
                }
                // Only errorCode "200" counts as having accounts: the first element of the data
                // list is then shown, and its ID becomes bankAccountId. Any other code is treated
                // as having no account and sends the user to add one.
                if ("200".equals(bean.getErrorCode())) {
                    accountName.setText(bean.getData().get(0).getCardNo() + "(" + bean.getData().get(0).getUserName() + ")");
                    accountType.setText(bean.getData().get(0).getBankName() + "    >");
                    GlideUtils.loadPic(BalanceWithdrawActivity.this, bean.getData().get(0).getPic(), bankLogo);
                    bankAccountId = bean.getData().get(0).getID();
                } else {
                    ToastUtils.showToast(BalanceWithdrawActivity.this, "请先添加提现账户！");
                    Intent intent = new Intent(BalanceWithdrawActivity.this, AddCardActivity.class);
                    // The balance is handed on under "from", and finish() then closes this screen.
                    intent.putExtra("from",""+balance);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(String errorMsg) {
                // A failed request closes the screen, just like an unreadable reply.
                finish();
            }
        }, this);
    }

    /**
     * 初始化布局
     */
    private void bindViews() {
        relativeParent = (AutoLinearLayout) findViewById(R.id.relative_parent);
        backButton = (ImageView) findViewById(R.id.img_back);
        bankLogo = (ImageView) findViewById(R.id.img_bank_logo);
        accountName = (TextView) findViewById(R.id.tv_account_name);
        accountType = (TextView) findViewById(R.id.tv_account_type);
        balanceText = (TextView) findViewById(R.id.tv_can_withdraw_balance);
        withdrawAllButton = (TextView) findViewById(R.id.tv_withdraw_all);
        withdrawInput = (EditText) findViewById(R.id.et_input_withdraw);
        codeSentHint = (TextView) findViewById(R.id.tv_have_sent_code);
        resendCodeButton = (TextView) findViewById(R.id.tv_re_message_code);
        messageCodeInput = (EditText) findViewById(R.id.et_input_message_code);
        noCodeText = (TextView) findViewById(R.id.tv_no_message_code);
        confirmButton = (TextView) findViewById(R.id.tv_sure_withdraw);
        exceptAccountText = (TextView) findViewById(R.id.tv_except_account);
        myCardLayout = findViewById(R.id.relative_my_card);
    }

    /**
     * 绑定事件
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        withdrawAllButton.setOnClickListener(this);
        withdrawInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("BalanceWithdrawActivity", "" + s.toString());
                String input = s.toString();
                // With balance 100, amount 150 and a code entered, this block first enables the
                // button, and the check below then disables it again.
                if (input != null && input.length() > 0) {
                    if (messageCodeInput.getText().toString().length() > 0) {
                        confirmButton.setBackgroundColor(getResources().getColor(R.color.sure_to_withdraw_1));
                        confirmButton.setOnClickListener(BalanceWithdrawActivity.this);
                    } else {
                        confirmButton.setBackgroundColor(getResources().getColor(R.color.sure_to_withdraw_0));
                        confirmButton.setOnClickListener(null);
                    }
                } else {
                    confirmButton.setBackgroundColor(getResources().getColor(R.color.sure_to_withdraw_0));
                    confirmButton.setOnClickListener(null);
                }
                // This check runs after the one above, so its result decides the button's final
                // state. An amount above the balance, or one that cannot be parsed, disables the
                // button. Otherwise it is enabled only when both the amount and the code are filled.
                if (input != null && input.length() > 0 && !isAmountWithinBalance(input)) {
                    confirmButton.setBackgroundColor(getResources().getColor(R.color.sure_to_withdraw_0));
                    confirmButton.setOnClickListener(null);
                } else if (input != null && input.length() > 0 && messageCodeInput.getText().toString().length() > 0) {
                    confirmButton.setBackgroundColor(getResources().getColor(R.color.sure_to_withdraw_1));
                    confirmButton.setOnClickListener(BalanceWithdrawActivity.this);
                }
            }
        });
        messageCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("BalanceWithdrawActivity", "" + s.toString());
                String input = s.toString();
                // Like the amount watcher, this sets both the colour and the click listener: the
                // button works only with a code and an amount within the balance.
                if (input != null && input.length() > 0) {
                    // Without the balance check here, entering the code after an over-balance
                    // amount would enable the button.
                    if (withdrawInput.getText().toString().length() > 0 && isAmountWithinBalance(withdrawInput.getText().toString())) {
                        confirmButton.setBackgroundColor(getResources().getColor(R.color.sure_to_withdraw_1));
                        confirmButton.setOnClickListener(BalanceWithdrawActivity.this);
                    } else {
                        confirmButton.setBackgroundColor(getResources().getColor(R.color.sure_to_withdraw_0));
                        confirmButton.setOnClickListener(null);
                    }
                } else {
                    confirmButton.setBackgroundColor(getResources().getColor(R.color.sure_to_withdraw_0));
                    confirmButton.setOnClickListener(null);
                }
            }
        });
        resendCodeButton.setOnClickListener(this);
        myCardLayout.setOnClickListener(this);
        messageCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_DONE covers the soft keyboard's Done action. The Enter check covers
                // key events, where event is not null.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // Returning true consumes the action, so the default Done handling does not
                    // also run.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.relative_my_card:
                // The picked card comes back through onActivityResult under selectCardRequestCode.
                startActivityForResult(new Intent(this, MyCardActivity.class), selectCardRequestCode);
                break;
            case R.id.tv_re_message_code:
                // Starting the countdown first makes its first tick clear this label's listener,
                // so further taps are ignored until the countdown ends, whatever the code request
                // returns.
                countdownHandler.sendEmptyMessage(2);
                sendVerifyCode();
                messageCodeInput.requestFocus();
                break;
            case R.id.tv_sure_withdraw:
                // Reached only while the text watchers have set this listener. The progress dialog
                // is dismissed in both network callbacks of submitWithdraw.
                showProgress();
                submitWithdraw();
                break;
            case R.id.tv_withdraw_all:
                // Setting the text fires the amount watcher. Because the amount equals the
                // balance, this enables the confirm button once a code has been entered.
                withdrawInput.setText(balance + "");
                break;
        }
    }

    /**
     * Posts the withdrawal with the stored member ID and phone, the typed code as verifyMobile,
     * the typed amount as JinE and the selected bankAccountId. The amount text is sent exactly as
     * typed.
     */
    private void submitWithdraw() {
        String version = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("OP", "TixianApply");
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("QuHao", "86");
        params.put("Mobile", SPUtils.getPrefString(getApplicationContext(), "phonevalue", ""));
        params.put("verifyMobile", messageCodeInput.getText().toString());
        params.put("BankAccount_ID", bankAccountId + "");
        params.put("JinE", withdrawInput.getText().toString());
        params.put("version", version + "");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        NetModelImpl model = new NetModelImpl();
        model.postNetValue(AppConfig.serverUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String result) {
                dismissProgress();
                Log.e("提现", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // The server's "data" text is shown whatever the errorCode. Only "200" opens
                    // TiXianDetailActivity with the returned ID and closes this screen. A missing
                    // key makes getString throw JSONException, which skips the remaining steps.
                    ToastUtils.showToast(BalanceWithdrawActivity.this, object.getString("data"));
                    if (object.getString("errorCode").equals("200")) {
                        startActivity(new Intent(BalanceWithdrawActivity.this, TiXianDetailActivity.class).putExtra("id", "" + object.getString("ID")));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                // On failure the dialog closes and the screen stays as it was, with the confirm
                // listener unchanged.
                dismissProgress();
                Log.e("提现", errorMsg);
            }
        }, this);
    }

    /**
     * 获取验证码
     */
    private void sendVerifyCode() {
        Map<String, String> params = new HashMap<>();
        // The reply only affects the sent-code hint; the countdown started in onClick runs either
        // way.
        params.put("OP", "GetQrCode");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Mobile", SPUtils.getPrefString(getApplicationContext(), "phonevalue", ""));
        params.put("lang", getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en" + "");
        params.put("APPType", "android");
        params.put("PlantType", "0");
        OkHttpUtils.post().url(AppConfig.sendMessageUrl).params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // Failures are only logged, and the countdown keeps running.
                Log.e("TAG", e.toString());
            }

            public void handleResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("errorCode").equals("200")) {
                        String tinyPhone = SPUtils.getPrefString(getApplicationContext(), "phonevalue", "");
                        // Takes the last four characters of the stored phone, so that value needs
                        // at least four characters; an 11-digit number shows its final four
                        // digits.
                        String phone = tinyPhone.substring(tinyPhone.length() - 4, tinyPhone.length());
                        codeSentHint.setText("已向尾号" + phone + "的手机发送验证码");
                        codeSentHint.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(BalanceWithdrawActivity.this, "验证码发送成功！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取消进度条
     */
    private void dismissProgress() {
        // progressDialog is created only in showProgress, so it is still null if nothing has been
        // submitted.
        if (progressDialog != null) progressDialog.dismiss();
    }

    private boolean isAmountWithinBalance(String input) {
        try {
            // Both strings are parsed as doubles, and equality passes. With balance "100.00", the
            // inputs "100" and "99.5" pass and "100.01" fails. Text that does not parse, including
            // an empty string, returns false.
            return Double.valueOf(input) <= Double.valueOf(balance);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops queued countdown ticks so the handler does not update this activity's views after
        // it is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 显示进度条
     */
    private void showProgress() {
        // A new dialog is made on each submit. The back key can cancel it, but a touch outside
        // cannot.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * As a final field with a literal initialiser, this is a compile-time constant, which lets it
     * serve as the case label in onActivityResult.
     */
    private final int selectCardRequestCode = 2354;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the current account unchanged.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case selectCardRequestCode:
                // Expects MyCardActivity to return the chosen account as a serializable "bean"
                // extra. It replaces the displayed card and the bankAccountId used by the next
                // submit.
                WithdrawAccountBean.Data account = (WithdrawAccountBean.Data) data.getSerializableExtra("bean");
                accountName.setText(account.getCardNo() + "(" + account.getUserName() + ")");
                accountType.setText(account.getBankName());
                bankAccountId = account.getID();
                break;
        }
    }
}
