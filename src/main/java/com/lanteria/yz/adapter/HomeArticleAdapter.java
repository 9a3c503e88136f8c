/*
 * Shows articles with BaseQuickAdapter in the grid_item_homepage layout and lets the viewer ask
 * the server to refresh an article. convert hands each bean to bindArticle, which sets counts,
 * review label, cover image, author, date and a type tag through the holder's setText and setGone
 * calls, and wires the refresh button. A click on that button calls refreshArticle, which posts an
 * "Article_Refresh" form with the stored user id and shows the "data" field of the JSON reply as a
 * toast. The bottom action bar is shown only when the stored user id matches
 * MyArticleFragment.memberId.
 */
package com.lanteria.yz.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.fragment.MyArticleFragment;
import com.lanteria.yz.moudel.ZXDate;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.GlideRoundTransform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeArticleAdapter extends BaseQuickAdapter<ZXDate.DataBean, BaseViewHolder> {

    /**
     * 初始化列表
     */
    public HomeArticleAdapter(List list) {
        // Every item uses the grid_item_homepage layout; the raw List is passed straight to the
        // base adapter as its data.
        super(R.layout.grid_item_homepage, list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ZXDate.DataBean dataBean) {
        // All binding lives in bindArticle so subclasses can override or reuse it.
        bindArticle(baseViewHolder, dataBean);
    }

    protected void bindArticle(BaseViewHolder articleHolder, final ZXDate.DataBean bean) {
        // In this library setGone(id, true) makes a view visible and false hides it; here the
        // bottom bar shows only when the saved USER_ID (default "") equals
        // MyArticleFragment.memberId.
        if (SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", "").equals(MyArticleFragment.memberId)) {
            articleHolder.setGone(R.id.linear_bottom, true);
        } else {
            articleHolder.setGone(R.id.linear_bottom, false);
        }
        //刷新文章按钮点击
        articleHolder.getView(R.id.img_refresh)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The user id is read from preferences at click time, not when the row was
                        // bound.
                        refreshArticle(SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", ""), bean.getID());
                    }
                });

        //点赞数
        articleHolder.setText(R.id.tv_dz_num, bean.getInt_Praise());
        //阅读数
        articleHolder.setText(R.id.tv_yd_num, bean.getInt_hist());
        //收藏数
        articleHolder.setText(R.id.tv_sc_num, bean.getInt_Favorite());
        //分享数
        articleHolder.setText(R.id.tv_fx_num, bean.getInt_Share());
        //审核标识
        if (bean.getBit_state().equals("False")) {
            articleHolder.setGone(R.id.tv_auditing, true);
        } else {
            articleHolder.setGone(R.id.tv_auditing, false);
        }

        // Only the item whose getParentPosition equals the last data index shows view_temp; all
        // others hide it.
        if (getParentPosition(bean) == getData().size() - 1) {
            articleHolder.setGone(R.id.view_temp, true);
        } else {
            articleHolder.setGone(R.id.view_temp, false);
        }
        String source = bean.getPicUrl();
        //标题
        articleHolder.setText(R.id.tv_name, bean.getTitle());
        //背景图
        if (source.equals("")) {//图片路径为空
            articleHolder.setGone(R.id.linear_img_head, false);
        } else {
            articleHolder.setGone(R.id.linear_img_head, true);
            // The URL is cut at the first '|' and then the first '&', then a 480x360 size is
            // appended, e.g. "p.jpg&w=1|q.jpg" loads "p.jpg&width=480&height=360".
            GlideUtils.transform(mContext, cleanPicUrl(source) + "&width=480&height=360", (ImageView) articleHolder.getView(R.id.iv_bg), new GlideRoundTransform(mContext, 6));
        }
        //头像
        GlideUtils.loadHead(mContext, bean.getHeadimgurl(), (CircleImageView) articleHolder.getView(R.id.img_head));
        //用户名
        articleHolder.setText(R.id.tv_a, bean.getName());
        //浏览评论
        articleHolder.setText(R.id.tv_b,
                bean.getInt_hist() + mContext.getResources().getString(R.string.liulan) + "   ·   "
                        + bean.getInt_Comments() + mContext.getResources().getString(R.string.pinglun));
        //时间
        articleHolder.setText(R.id.tv_c, TimeFormatUtils.getDate(mContext, bean.getPubDate()));

        //视频概览时间,是否应该更改ID为视频时间
        String[] split = bean.getOtherParameter().split("\\|", -1);
        // split[0] always exists: the -1 limit keeps trailing empty strings, so "|" gives two.
        articleHolder.setText(R.id.tv_video_time, "▷");
        Log.e("type类型", "11........" + split[0]);

        String int_type = bean.getInt_type();
        // Defaults for every bind: play marker hidden and date shown; only type "2" shows the
        // marker and only "3" hides the date, so recycled rows are reset.
        articleHolder.setGone(R.id.tv_video_time, false);
        articleHolder.setGone(R.id.tv_c, true);
        // Type codes are strings; "1" and "2" hide the label, "3", "5", "6", "7", "8" and "10"
        // show it with their own text, color and background, and other codes hide it.
        if (int_type.equals("2")) {
            articleHolder.setGone(R.id.tv_video_time, true);
            articleHolder.setGone(R.id.tv_int_type, false);
        } else if (int_type.equals("1")) {
            articleHolder.setGone(R.id.tv_int_type, false);
        } else if (int_type.equals("3")) {
            articleHolder.setText(R.id.tv_int_type, R.string.advertisement);
            articleHolder.setGone(R.id.tv_int_type, true);
            articleHolder.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_advertise));
            articleHolder.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_advertise);
            // Advertisements keep the author name and hide the date.
            articleHolder.setText(R.id.tv_a, bean.getName());
            articleHolder.setGone(R.id.tv_c, false);
        } else if (int_type.equals("5")) {
            articleHolder.setText(R.id.tv_int_type, R.string.huodong);
            articleHolder.setGone(R.id.tv_int_type, true);
            articleHolder.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_active));
            articleHolder.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_active);
        } else if (int_type.equals("6")) {
            articleHolder.setText(R.id.tv_int_type, R.string.toupiao);
            articleHolder.setGone(R.id.tv_int_type, true);
            articleHolder.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_vote));
            articleHolder.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_vote);
        } else if (int_type.equals("7")) {
            articleHolder.setText(R.id.tv_int_type, R.string.tuji);
            articleHolder.setGone(R.id.tv_int_type, true);
            articleHolder.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_pics));
            articleHolder.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_pics);
        } else if (int_type.equals("8")) {
            articleHolder.setText(R.id.tv_int_type, R.string.zhaopin);
            articleHolder.setGone(R.id.tv_int_type, true);
            articleHolder.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_recruit));
            articleHolder.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_recruit);
        } else if (int_type.equals("10")) {
            articleHolder.setText(R.id.tv_int_type, R.string.zhibo);
            articleHolder.setGone(R.id.tv_int_type, true);
            articleHolder.setTextColor(R.id.tv_int_type, mContext.getResources().getColor(R.color.label_color_live));
            articleHolder.setBackgroundRes(R.id.tv_int_type, R.drawable.shape_lable_live);
        } else {
            articleHolder.setGone(R.id.tv_int_type, false);
        }
    }

    //刷新文章
    private void refreshArticle(String userID, String articleID) {
        // Each refresh builds a new NetModelImpl and form map; nothing is kept between clicks.
        NetModelImpl mNetModel = new NetModelImpl();
        Map map = new HashMap<>();
        map.put("OP", "Article_Refresh");
        map.put("Articel_ID", "" + articleID);
        map.put("Member_ID", "" + userID);
        map.put("user_Group_ID", AppConfig.userGroupId);
        map.put("Account_ID", AppConfig.accountId);
        String lang;
        // The language sent is "zh" only when the locale's country is "CN"; any other country,
        // even another Chinese one, sends "en".
        if (mContext.getResources().getConfiguration().locale.getCountry().equals("CN")) {
            lang = "zh";
        } else {
            lang = "en";
        }
        map.put("lang", "" + lang);
        map.put("APPType", "android");
        map.put("PlantType", "0");

        // The form is posted to AppConfig.apiUrl with mContext passed as the last argument; the
        // reply arrives in the callback.
        mNetModel.postNetValue(AppConfig.apiUrl, map, new NetConnectionBack() {
            @Override
            public void onSuccess(String message) {
                Log.e("tag", "" + message);
                try {
                    // The reply must be JSON with a "data" field; a non-JSON reply or a missing
                    // field raises JSONException, which is printed and shows no toast.
                    JSONObject respObj = new JSONObject(message);
                    ToastUtils.showToast(mContext, "" + respObj.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Failures are only logged; the user sees no message.
                Log.e("tag", "" + error);
            }
        }, mContext);
    }

    //只保留第一个|和&之前的图片地址
    private String cleanPicUrl(String picUrl) {
        // First cut at '|', then at '&', e.g. "a.jpg&w=1|b.jpg" gives "a.jpg&w=1" and then
        // "a.jpg".
        String[] picUrltemp = picUrl.split("\\|");
        String[] imgUrls = picUrltemp[0].split("\\&");
        return imgUrls[0];
    }

    /**
     * Replaces the context used here for preferences, resources, image loading, toasts and the
     * refresh request.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }
}
