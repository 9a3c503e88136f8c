/*
 * Lets the user edit the sign-up fee options and sends them back to the caller. The caller passes
 * a string such as "name:fee、limit|name:fee、limit" in the "bmFeeInfo" extra, which is parsed into
 * FeeOptionBean rows shown in a grid, with at least one row present. On confirm, submitFees
 * rebuilds the same format from the same feeOptions list the adapter displays and returns it with
 * RESULT_OK under ReleaseActionActivity.BM_FEE_RESULT_KEY. onCreate must run findViews,
 * setClickListeners and initAdapter before loadFeeOptions, because parsing fills the list and
 * adapter that initAdapter creates.
 */
package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanteria.yz.R;
import com.lanteria.yz.adapter.FeeOptionAdapter;
import com.lanteria.yz.activity.fbactivity.ReleaseActionActivity;
import com.lanteria.yz.moudel.FeeOptionBean;
import com.lanteria.yz.utils.KeyBoardUtils;
import com.lanteria.yz.utils.StatusBarCompat;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.widget.NoScrollGridView;

import java.util.ArrayList;

public class BmFeeActivity extends Activity implements View.OnClickListener {

    private NoScrollGridView feeGrid;
    private View backView;
    private View confirmView;
    private View linearParent;
    private FeeOptionAdapter  feeAdapter;
    private ArrayList<FeeOptionBean> feeOptions;
    private View addOptionView;
    private String feeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.compat(this, (Color.parseColor("#a5b4bb")));
        setContentView(R.layout.activity_bm_fee);
        findViews();
        setClickListeners();
        initAdapter();
        loadFeeOptions();

    }

    /** 加载表单选项 */
    private void loadFeeOptions() {
        try {
            // If the extra is absent, feeInfo is null and length() throws; the catch then leaves
            // the single blank row from initAdapter, which is also what an empty string keeps.
            feeInfo = getIntent().getStringExtra("bmFeeInfo");
            if (feeInfo.length() > 0) {
                feeOptions.clear();
                String[] feeOps = feeInfo.split("\\|");
                for (int i=0; i < feeOps.length; i++) {
                    String liText = feeOps[i];
                    String optionName = liText.split("\\:")[0];
                    // For "Adult:50、20" this gives name "Adult", fee "50" and limit "20"; an entry
                    // without "、" throws here, and the catch stops parsing with only the rows
                    // added so far.
                    String optionFee = liText.substring(liText.indexOf(":") + 1, liText.indexOf("、"));
                    String optionNum = liText.split("\\、")[1];
                    feeOptions.add(new FeeOptionBean(optionName,optionFee,optionNum));
                }
                feeAdapter.notifyDataSetChanged();
                // More than nine rows hides the add button, so adding stops at ten rows; loaded
                // data with more rows is kept as is.
                if (feeOptions.size() > 9) {
                    addOptionView.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void findViews() {

        linearParent = findViewById(R.id.linear_parent);
        backView = findViewById(R.id.img_back);
        confirmView = findViewById(R.id.tv_confirm);
        feeGrid = (NoScrollGridView) findViewById(R.id.grid_fee_option);
        addOptionView = findViewById(R.id.tv_add_option);
    }

    private void setClickListeners() {
        linearParent.setOnClickListener(this);
        backView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        addOptionView.setOnClickListener(this);

    }

    private void initAdapter() {
        try {
            feeOptions = new ArrayList<>();
            // The list starts with one blank row so there is always an entry to fill in.
            feeOptions.add(new FeeOptionBean("", "", ""));
            feeAdapter = new FeeOptionAdapter(this,feeOptions);
            feeGrid.setAdapter(feeAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                try {
                    KeyBoardUtils.hideSoftInput(this, linearParent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.linear_parent:
                try {
                    // The keyboard is hidden only by switching the window's soft input mode, and
                    // only when it is recorded as visible.
                    if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_confirm:
                submitFees();
                break;
            case R.id.tv_add_option:
                try {
                    feeOptions.add(new FeeOptionBean("", "", ""));
                    feeAdapter.notifyDataSetChanged();
                    // Same ten-row cap as in loadFeeOptions: the tenth row hides the add button.
                    if (feeOptions.size() > 9) {
                        addOptionView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

    }

    /** 提交报名费用选项 */
    private void submitFees() {
        try {
            String fees = "";
            for (int i = 0; i < feeOptions.size(); i++) {
                // Separator characters are dropped from the name so the row can be read back.
                String feeName = feeOptions.get(i).getFeeName().replaceAll("[:、|]", "");
                // A row with an empty name shows a toast naming its 1-based position and returns
                // without setting a result.
                if (feeName.equals("")) {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.bm_fee_hint_0) + (i+1) + getString(R.string.bm_fee_hint_1));
                    return;
                }
                // Blank fee or limit is written as "0", so a row ("Adult", "", "") becomes
                // "Adult:0、0|".
                fees += feeName + ":" + (feeOptions.get(i).getFeeMoney().equals("")?"0":feeOptions.get(i).getFeeMoney()) + "、" + (feeOptions.get(i).getNumLimit().equals("")?"0":feeOptions.get(i).getNumLimit()) + "|";
            }
            // Drops the trailing "|"; with at least one valid row the string is always longer than
            // one character.
            if (fees.length() > 1) {
                fees = fees.substring(0,fees.length()-1);
                Intent feeInfo = new Intent();
                feeInfo.putExtra(ReleaseActionActivity.BM_FEE_RESULT_KEY, fees);
                setResult(Activity.RESULT_OK, feeInfo);
                KeyBoardUtils.hideSoftInput(this,linearParent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // super.onBackPressed finishes the activity first; the soft input check runs
            // afterwards.
            super.onBackPressed();
            if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
