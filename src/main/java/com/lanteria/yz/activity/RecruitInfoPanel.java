/*
 * Binds a job-posting detail view and fills it from the server. The constructor makes the view
 * visible, looks up its child views and registers this object as listener for the tab group and
 * the apply text. loadRecruitInfo posts a GetZhaoPinInfo request and, on a successful reply, fills
 * the labels from the first data row, adds one tag view per highlight, renders the description in
 * the owning ContentActivity's web view and sets the company introduction text. Both
 * loadRecruitInfo and onCheckedChanged set the web view's visibility, so whichever tab is checked
 * decides whether the description or the company introduction is shown.
 */
package com.lanteria.yz.activity;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.liangfeizc.flowlayout.FlowLayout;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.moudel.RecruitInfoBean;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class RecruitInfoPanel
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private final Context context;
    /**
     * Supplies the web view and wrapHtmlContent; the position description is rendered in the
     * activity's web view, not in a view owned by this panel.
     */
    private final ContentActivity contentActivity;
    private AutoLinearLayout recruitInfoLayout;
    private TextView pubDateText;
    private TextView educationText;
    private TextView salaryText;
    private TextView experienceText;
    private TextView workNatureText;
    private TextView positionClassText;
    /**
     * Receives one TextView per job highlight, appended in loadRecruitInfo.
     */
    private final FlowLayout featureFlowLayout;
    private RadioGroup contentRadioGroup;
    private RadioButton positionDescriptionButton;
    private RadioButton companyIntroduceButton;
    /**
     * Shown only while a tab other than the position description tab is checked.
     */
    private AutoLinearLayout companyIntroduceLayout;
    private TextView applyPositionText;
    private TextView recruitNumText;
    private TextView workPlaceText;

    private final TextView companyIntroduceText;

    /**
     * recruitInfoView must contain every id looked up below, otherwise findViewById returns null
     * and the listener registrations at the end throw. The view is made visible before any data
     * arrives, so labels show their layout defaults until the request completes.
     */
    public RecruitInfoPanel(Context context, View recruitInfoView, ContentActivity contentActivity) {
        this.context = context;
        this.contentActivity = contentActivity;

        recruitInfoView.setVisibility(View.VISIBLE);
        recruitInfoLayout = recruitInfoView.findViewById(R.id.linear_recruit_info);
        salaryText = recruitInfoView.findViewById(R.id.tv_recruit_salary);
        pubDateText = recruitInfoView.findViewById(R.id.tv_recruit_pubdate);
        experienceText = recruitInfoView.findViewById(R.id.tv_recruit_experience);
        recruitNumText = recruitInfoView.findViewById(R.id.tv_recruit_num_limit);
        workPlaceText = recruitInfoView.findViewById(R.id.tv_work_place);
        workNatureText = recruitInfoView.findViewById(R.id.tv_work_nature);
        educationText = recruitInfoView.findViewById(R.id.tv_education);
        positionClassText = recruitInfoView.findViewById(R.id.tv_pos_class);

        featureFlowLayout = recruitInfoView.findViewById(R.id.flow_feature);
        contentRadioGroup = recruitInfoView.findViewById(R.id.rg_content);
        positionDescriptionButton = recruitInfoView.findViewById(R.id.rb_pos_description);
        companyIntroduceButton = recruitInfoView.findViewById(R.id.rb_company_introduce);
        applyPositionText = recruitInfoView.findViewById(R.id.tv_apply_position);
        companyIntroduceText = recruitInfoView.findViewById(R.id.tv_company_introduce);
        companyIntroduceLayout = recruitInfoView.findViewById(R.id.linear_company_introduce);
        contentRadioGroup.setOnCheckedChangeListener(this);
        applyPositionText.setOnClickListener(this);
    }

    /**
     * Sends the request asynchronously and returns at once; all view updates happen in the
     * callback. Member_ID is sent as an empty string when no USER_ID preference is stored.
     */
    public void loadRecruitInfo(String ID) {
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetZhaoPinInfo");
        params.put("ID", ID);
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Member_ID",
                SPUtils.getPrefString(context.getApplicationContext(), "USER_ID", ""));
        Resources resources = context.getResources();
        Locale locale = resources.getConfiguration().locale;
        // Only the country code is checked: a zh_CN locale sends "zh", while a zh_TW or en_US
        // locale sends "en".
        String language = locale.getCountry().equals("CN") ? "zh" : "en";
        params.put("lang", language + "");

        NetModelImpl netModel = new NetModelImpl();
        netModel.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String data) {
                Log.e("tag", data);
                try {
                    RecruitInfoBean recruitInfo = new Gson().fromJson(data, RecruitInfoBean.class);
                    // A reply counts as usable only with error code "200" and at least one data
                    // row; only the first row is used. Only JsonSyntaxException is caught here,
                    // and other codes are just logged.
                    if (recruitInfo.getErrorCode().equals("200") && !recruitInfo.getData().isEmpty()) {
                        RecruitInfoBean.Data recruitInfoData = recruitInfo.getData().get(0);
                        // Each label is a localized prefix string concatenated with the raw field
                        // value.
                        salaryText.setText(context.getString(R.string.monthly_salary) + recruitInfoData.getSalaryNature());
                        workPlaceText.setText(context.getString(R.string.working_place) +
                                recruitInfoData.getWorkCity());
                        pubDateText.setText(context.getString(R.string.position_pubdate) +
                                TimeFormatUtils.getDate(context, recruitInfoData.getPubDate().replace("-", "/")));
                        // The HTML is parsed, but concatenating the Spanned with a String calls
                        // toString, so any styling is dropped and only the plain text is kept.
                        workNatureText.setText(context.getString(R.string.position_nature) +
                                Html.fromHtml(recruitInfoData.getPositionNature()));
                        experienceText.setText(context.getString(R.string.position_experience) +
                                recruitInfoData.getWorkNature());
                        educationText.setText(context.getString(R.string.position_education) +
                                recruitInfoData.getEducationalNature());
                        recruitNumText.setText(context.getString(R.string.position_num_limit)
                                + recruitInfoData.getCount());
                        positionClassText.setText(context.getString(R.string.position_category) +
                                recruitInfoData.getJobType());

                        String jobHighlights = recruitInfoData.getJobHighlights();
                        // Highlights are split on the ideographic comma, so "A、B、C" yields three
                        // tags; an empty highlight string still yields one empty tag.
                        String[] flows = jobHighlights.split("\\、");
                        for (int i = 0; i < flows.length; i++) {
                            TextView textView2 = new TextView(context);
                            textView2.setText(flows[i].toString());
                            // Padding is in raw pixels; every tag gets the tag object false, white
                            // text and the btn_shapeff background.
                            textView2.setPadding(30, 10, 30, 10);
                            textView2.setTag(false);
                            textView2.setTextColor(context.getResources().getColor(
                                    R.color.white));
                            textView2.setBackgroundResource(R.drawable.btn_shapeff);
                            featureFlowLayout.addView(textView2);
                        }
                        // The description is wrapped by the activity and loaded with an
                        // about:blank base URL as UTF-8 HTML.
                        contentActivity.webView.loadDataWithBaseURL("about:blank",
                                contentActivity.wrapHtmlContent(recruitInfoData.getDescription()),
                                "text/html", "utf-8", null);
                        // The web view becomes visible here unless the company introduction tab
                        // is checked at that moment.
                        contentActivity.webView.setVisibility(
                                companyIntroduceButton.isChecked() ? View.GONE : View.VISIBLE);
                        // The company introduction is filled whatever tab is checked, so switching
                        // tabs later needs no new request.
                        companyIntroduceText.setText(recruitInfoData.getJob_business());
                    } else {
                        Log.e("tag", "请求错误，错误码：" + recruitInfo.getErrorCode());
                    }
                } catch (JsonSyntaxException e) {
                    Log.e("tag", "解析失败，招聘信息数据体有误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Failures are only logged; the view keeps whatever it showed before.
                Log.e("tag", errorMsg);
            }
        }, context);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        Log.e("tag", "checkedId" + checkedId);
        if (checkedId == positionDescriptionButton.getId()) {
            companyIntroduceLayout.setVisibility(View.GONE);
            contentActivity.webView.setVisibility(View.VISIBLE);
        } else {
            companyIntroduceLayout.setVisibility(View.VISIBLE);
            contentActivity.webView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_apply_position:

                break;
        }
    }
}
