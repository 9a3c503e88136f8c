/*
 * Fills a recruitment detail section inside a root view supplied by the caller, using one posting
 * fetched from the API. The constructor makes that root visible, looks up each child view, and
 * registers this object as the listener for the radio group and the apply text. Call
 * loadRecruitInfo only after construction, because its callback writes straight into those fields.
 * The posting description is rendered in the owning activity's webView. The radio group switches
 * between that webView and the company intro layout, so both classes drive the same webView's
 * visibility.
 */
package com.lanteria.yz.activity;

import android.content.Context;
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
import java.util.Map;

/**
 * 担任 招聘信息页面 的管理类 的角色
 * 1. 关联视图
 * 2. 加载数据
 * 3. 监听事件
 */
class RecruitInfoView implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private AutoLinearLayout infoLayout;
    private TextView salaryText;
    private TextView workPlaceText;
    private TextView pubDateText;
    private TextView natureText;
    private TextView experienceText;
    private TextView educationText;
    private TextView numLimitText;
    private TextView categoryText;
    /**
     * Holds one generated tag TextView for each job highlight, added in loadRecruitInfo.
     */
    private final FlowLayout featureLayout;
    private RadioGroup contentRadioGroup;
    private RadioButton descRadio;
    private RadioButton introRadio;
    private TextView applyPositionText;

    private final Context context;
    private final TextView companyIntroText;
    private AutoLinearLayout companyIntroLayout;
    /**
     * Owning activity. Its webView shows the description, and its linkifyHtml turns the
     * description into HTML before it is loaded.
     */
    private final ContentAuditActivity auditActivity;

    /**
     * The view must be the inflated layout that contains every recruit id. findViewById returns
     * null for an id it cannot find, and the listener registrations at the end would then throw.
     */
    public RecruitInfoView(Context context, View view, ContentAuditActivity auditActivity) {
        this.context = context;

        this.auditActivity = auditActivity;

        view.setVisibility(View.VISIBLE);

        infoLayout = view.findViewById(R.id.linear_recruit_info);
        salaryText = view.findViewById(R.id.tv_recruit_salary);
        pubDateText = view.findViewById(R.id.tv_recruit_pubdate);
        experienceText = view.findViewById(R.id.tv_recruit_experience);
        numLimitText = view.findViewById(R.id.tv_recruit_num_limit);
        workPlaceText = view.findViewById(R.id.tv_work_place);
        natureText = view.findViewById(R.id.tv_work_nature);
        educationText = view.findViewById(R.id.tv_education);
        categoryText = view.findViewById(R.id.tv_pos_class);

        featureLayout = view.findViewById(R.id.flow_feature);

        contentRadioGroup = view.findViewById(R.id.rg_content);
        descRadio = view.findViewById(R.id.rb_pos_description);
        introRadio = view.findViewById(R.id.rb_company_introduce);

        applyPositionText = view.findViewById(R.id.tv_apply_position);

        companyIntroText = view.findViewById(R.id.tv_company_introduce);

        companyIntroLayout = view.findViewById(R.id.linear_company_introduce);
        // Registered after all the lookups, so onCheckedChanged always finds descRadio and
        // companyIntroLayout already assigned.
        contentRadioGroup.setOnCheckedChangeListener(this);

        applyPositionText.setOnClickListener(this);
    }

    /**
     * 加载招聘信息
     *
     * @param recruitId 招聘id
     */
    public void loadRecruitInfo(final String recruitId) {
        // Each value is posted as a form field to AppConfig.apiUrl. Member_ID becomes an empty
        // string when no USER_ID is stored.
        Map<String, String> params = new HashMap<>();
        params.put("OP", "GetZhaoPinInfo");
        params.put("ID", recruitId);
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("Member_ID", SPUtils.getPrefString(context.getApplicationContext(), "USER_ID", ""));
        // The value is zh only when the locale's country is CN. For example, a zh_TW locale has
        // country TW and sends en.
        params.put("lang", "" + (context.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        NetModelImpl network = new NetModelImpl();

        // The callback writes directly into this instance's views. onError only logs, so a failed
        // request leaves every field at its layout default.
        network.postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String json) {
                Log.e("tag", json);
                try {
                    RecruitInfoBean recruitInfo = new Gson().fromJson(json, RecruitInfoBean.class);
                    // The response needs errorCode exactly "200" and a non-empty data list. Only
                    // the first element of data is displayed.
                    if (recruitInfo.getErrorCode().equals("200") && !recruitInfo.getData().isEmpty()) {
                        RecruitInfoBean.Data data = (RecruitInfoBean.Data) recruitInfo.getData().get(0);
                        salaryText.setText(context.getString(R.string.monthly_salary) + data.getSalaryNature());
                        workPlaceText.setText(context.getString(R.string.working_place) + data.getWorkCity());
                        // Dashes in the publish date are replaced with slashes before
                        // TimeFormatUtils formats it.
                        pubDateText.setText(context.getString(R.string.position_pubdate) + TimeFormatUtils.getDate(context, data.getPubDate().replace("-", "/")));
                        // Html.fromHtml returns a Spanned, and string concatenation turns it back
                        // into plain text. The markup is therefore stripped rather than rendered
                        // as styling.
                        natureText.setText(context.getString(R.string.position_nature) + Html.fromHtml(data.getPositionNature()));
                        experienceText.setText(context.getString(R.string.position_experience) + data.getWorkNature());
                        educationText.setText(context.getString(R.string.position_education) + data.getEducationalNature());
                        numLimitText.setText(context.getString(R.string.position_num_limit) + data.getCount());
                        categoryText.setText(context.getString(R.string.position_category) + data.getJobType());

                        //职位亮点
                        String jobHighlights = data.getJobHighlights();
                        // Splits on the ideographic enumeration comma. A string with no separator
                        // gives one tag, and an empty string gives a single empty tag, because
                        // split returns one element in both cases.
                        String[] featureArray = jobHighlights.split("、");
                        for (int i = 0; i < featureArray.length; i++) {
                            TextView textView = new TextView(context);
                            textView.setText(featureArray[i].toString());
                            textView.setPadding(30, 10, 30, 10);
                            textView.setTag(false);
                            textView.setTextColor(context.getResources().getColor(R.color.white));
                            textView.setBackgroundResource(R.drawable.btn_shapeff);
                            featureLayout.addView(textView);
                        }

                        //职位描述
                        auditActivity.webView.loadDataWithBaseURL("about:blank", auditActivity.linkifyHtml(data.getDescription()), "text/html", "utf-8", null);
                        // Visibility follows the radio state at response time. If the user already
                        // picked the company intro before the data arrived, the description stays
                        // hidden.
                        auditActivity.webView.setVisibility(introRadio.isChecked() ? View.GONE : View.VISIBLE);

                        //公司介绍
                        companyIntroText.setText(data.getJob_business());
                    } else {
                        // Both a non-200 code and a 200 with empty data reach this branch. In the
                        // second case the logged code is still 200.
                        Log.e("tag", "请求错误，错误码：" + recruitInfo.getErrorCode());
                    }
                } catch (JsonSyntaxException e) {
                    // fromJson runs before any setText, so a parse failure leaves every view
                    // untouched.
                    Log.e("tag", "解析失败，招聘信息数据体有误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errMsg) {
                Log.e("tag", errMsg);
            }
        }, context);
    }

    /**
     * Any checked id other than descRadio's shows the company intro and hides the webView. That
     * includes -1, which the group reports after its check is cleared.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.e("tag", "checkedId" + checkedId);
        if (checkedId == descRadio.getId()) {
            companyIntroLayout.setVisibility(View.GONE);
            auditActivity.webView.setVisibility(View.VISIBLE);
        } else {
            companyIntroLayout.setVisibility(View.VISIBLE);
            auditActivity.webView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
