/*
 * Binds article feed rows of four layouts in a multi-item RecyclerView adapter and handles the
 * per-row actions open to the article owner. For each bean, fillItem sets the parts common to
 * every row: the owner-only bottom bar, the audit tag, and the praise, read, favorite and share
 * counts, shortened to 万 or 亿 units. It then fills the title, author, read count, publish date,
 * images and a colored type label, chosen by the holder's view type and the bean's Int_type
 * string. Tapping the refresh icon posts an Article_Refresh request. Tapping img_ckjj opens a
 * dialog chain that leads either to a results screen or to a delete confirmation; a successful
 * delete removes the bean from the list shared with the adapter and redraws the list.
 */
package com.lanteria.yz.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.ResumerListActivity;
import com.lanteria.yz.activity.VoteResultActivity;
import com.lanteria.yz.activity.brvah.SignUPResultActivity;
import com.lanteria.yz.fragment.MyArticleFragment;
import com.lanteria.yz.moudel.ZXDate;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseMultiItemQuickAdapter picks each row's layout by matching the bean's item type against the
 * types registered in the constructor; the bound holder's getItemViewType then drives the switch
 * in fillItem.
 */
public class ArticleListAdapter extends BaseMultiItemQuickAdapter<ZXDate.DataBean,BaseViewHolder>{
    /**
     * Compared with the stored USER_ID preference when img_ckjj is tapped; the action dialog opens
     * only when the two strings are equal.
     */
    private String userId;
    /**
     * Appended to the USER_ID preference key to find the member id used for deletion, and sent as
     * user_Group_ID in the delete request, while the refresh request sends AppConfig.USER_GROUP_ID
     * instead.
     */
    private String userGroupId;
    /**
     * Holds the same list object that is handed to super, so a removal in deleteArticle changes
     * the adapter's data directly, and notifyDataSetChanged then makes the change visible.
     */
    private List<ZXDate.DataBean> items;
    public ArticleListAdapter(List<ZXDate.DataBean> data, String userId, String userGroupId) {
        super(data);
        this.userId = userId;
        this.userGroupId = userGroupId;

        this.items = data;
        // Layouts are registered per item type: type 0 binds no image, type 1 binds one image at
        // 1100x550, type 2 binds up to three images at 550x360, and type 3 binds one image at
        // 530x320 plus a duration badge. The order of registration does not matter; only the type
        // numbers do.
        addItemType(0, R.layout.item_pt);
        addItemType(3, R.layout.item_pt11);
        addItemType(1, R.layout.item_pt1);
        addItemType(2, R.layout.item_pt3);
    }

    /**
     * Called by the base adapter for every bind, including rebinds of recycled holders. Because of
     * that, fillItem has to set or reset every view state that any branch changes.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder,ZXDate.DataBean dataBean) {
        fillItem(baseViewHolder, dataBean);
    }

    /**
     * Rounds v to scale decimal places using half-up rounding. Going through Double.toString uses
     * the short decimal text of v, not its exact binary value. For example, 2.675 at scale 2 gives
     * 2.68, whereas new BigDecimal(2.675) would round down to 2.67. Dividing by one is only a way
     * to apply the scale and the rounding mode. A negative scale throws IllegalArgumentException.
     */
    public static double roundDouble(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The   scale   must   be   a   positive   integer   or   zero");
        }
        BigDecimal b = new BigDecimal(Double.toString(v));
        BigDecimal one = new BigDecimal("1");
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * change data in item
     * @param dataBean 当前item的bean类
     */
    protected void fillItem(BaseViewHolder baseViewHolder, final ZXDate.DataBean dataBean) {
        // linear_bottom is shown only when the signed-in USER_ID preference equals the static
        // MyArticleFragment.memberId, and is hidden otherwise. In this BaseViewHolder, setGone's
        // boolean is the visible flag: true means VISIBLE and false means GONE.
        if (SPUtils.getPrefString(mContext.getApplicationContext(),"USER_ID","").equals(MyArticleFragment.memberId))
            baseViewHolder.setGone(R.id.linear_bottom,true);
        else
            baseViewHolder.setGone(R.id.linear_bottom,false);

        // A fresh listener is attached on every bind, so a recycled holder refreshes the article
        // now bound to it rather than one bound earlier. The member id is read from preferences at
        // click time, not at bind time.
        baseViewHolder.getView(R.id.img_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshArticle(SPUtils.getPrefString(mContext.getApplicationContext(),"USER_ID",""),dataBean.getID());
            }
        });
        try {
            // Counts arrive as strings and are parsed as doubles. Above 9999 they are shown in
            // units of ten thousand with one decimal; for example, 12345 becomes 1.2345, rounds to
            // 1.2 and is shown as 1.2万. At 9999 or below, the raw string is shown unchanged.
            Double d =Double.valueOf(dataBean.getInt_Praise());
            if(d > 9999) {//是否是万
                baseViewHolder.setText(R.id.tv_dz_num, roundDouble(d.doubleValue() / 10000d,1) + "万");
            }else{
                baseViewHolder.setText(R.id.tv_dz_num, dataBean.getInt_Praise());
            }

            // Checked after the 万 branch, and it overwrites that text. For example, 123456789
            // first becomes 12345.7万, then 1.2亿, because 123456789 / 100000000 = 1.23456789 rounds
            // to 1.2.
            if(d>99999999) {//是否是亿
                baseViewHolder.setText(R.id.tv_dz_num, roundDouble(d.doubleValue() / 100000000d,1) + "亿");
            }

        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        // The read, favorite and share counts below repeat the praise formatting for tv_yd_num,
        // tv_sc_num and tv_fx_num. Each count has its own try, so one unparsable value does not
        // stop the others from being set.
        try {
            Double d =Double.valueOf(dataBean.getInt_hist());
            if(d > 9999) {
                baseViewHolder.setText(R.id.tv_yd_num, roundDouble(d.doubleValue() / 10000d,1) + "万");
            }else{
                baseViewHolder.setText(R.id.tv_yd_num, dataBean.getInt_hist());
            }

            if(d>99999999) {
                baseViewHolder.setText(R.id.tv_yd_num, roundDouble(d.doubleValue() / 100000000d,1) + "亿");
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        try {
            Double d =Double.valueOf(dataBean.getInt_Favorite());
            if(d > 9999) {
                baseViewHolder.setText(R.id.tv_sc_num, roundDouble(d.doubleValue() / 10000d,1) + "万");
            }else{
                baseViewHolder.setText(R.id.tv_sc_num, dataBean.getInt_Favorite());
            }
            if(d>99999999) {
                baseViewHolder.setText(R.id.tv_sc_num, roundDouble(d.doubleValue() / 100000000d,1) + "亿");
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        try {
            Double d =Double.valueOf(dataBean.getInt_Share());
            if(d > 9999) {
                baseViewHolder.setText(R.id.tv_fx_num, roundDouble(d.doubleValue() / 10000d,1) + "万");
            }else{
                baseViewHolder.setText(R.id.tv_fx_num, dataBean.getInt_Share());
            }
            if(d>99999999) {
                baseViewHolder.setText(R.id.tv_fx_num, roundDouble(d.doubleValue() / 100000000d,1) + "亿");
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        // tv_auditing shows only when Bit_state is exactly "False". Any other text, including the
        // "True" and "1" that showResultDialog checks for, hides it. Bit_state must be non-null
        // here.
        if(dataBean.getBit_state().equals("False"))
            baseViewHolder.setGone(R.id.tv_auditing, true);
        else
            baseViewHolder.setGone(R.id.tv_auditing, false);

        // The action dialog opens only for the adapter owner, that is, when the stored USER_ID
        // equals the userId passed to the constructor. Whether img_ckjj is visible at all is
        // decided per Int_type in the switch below.
        baseViewHolder.getView(R.id.img_ckjj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtils.getPrefString(mContext.getApplicationContext(),"USER_ID","").equals(userId))
                showResultDialog(dataBean);
            }
        });
        // tv_b and tv_c are reset on every bind because later branches hide them: tv_b for a live
        // row with a duration, tv_c for an advertisement. Without the reset, a recycled holder
        // would keep them hidden for an ordinary row.
        baseViewHolder.setGone(R.id.tv_b,true);
        baseViewHolder.setGone(R.id.tv_c,true);
        // The view type selects how images and the badge are bound. Inside each case, Int_type
        // picks the tag text and color: "3" uses advertisement, "5" huodong, "6" toupiao, "7"
        // tuji, "8" zhaopin and "10" zhibo. Only "5", "6" and "8" make img_ckjj visible, and these
        // are the three types that showResultDialog can open a results screen for.
        switch (baseViewHolder.getItemViewType()) {
            case 0:
                baseViewHolder.setText(R.id.tv_name, dataBean.getTitle());
                baseViewHolder.setText(R.id.tv_a,dataBean.getName());
                // The read count is the raw Int_hist string followed by the liulan resource text.
                // It is not shortened like tv_yd_num.
                baseViewHolder.setText(R.id.tv_b, dataBean.getInt_hist() + mContext.getString(R.string.liulan));
                // Every '-' in PubDate is replaced with '/' before TimeFormatUtils.getDate formats
                // it. Cases 1 to 3 apply the same conversion.
                baseViewHolder.setText(R.id.tv_c, TimeFormatUtils.getDate(mContext,dataBean.getPubDate().replace("-","/")));
                String int_type = dataBean.getInt_type();//文章类型
                // Int_type is compared as a string, so it must be non-null. An unmatched value
                // falls through to the final else, which shows no tag.
                if (int_type.equals("3")){
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.GONE);
                    baseViewHolder.setText(R.id.tv_int_type,R.string.advertisement);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_advertise));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_advertise);
                    baseViewHolder.setText(R.id.tv_a,dataBean.getName());
                    // Advertisement rows hide the date text in tv_c. The reset near the top of
                    // fillItem makes it visible again when the holder is reused.
                    baseViewHolder.getView(R.id.tv_c).setVisibility(View.GONE);
                }else if (int_type.equals("5")){
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.VISIBLE);
                    baseViewHolder.setText(R.id.tv_int_type,R.string.huodong);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_active));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_active);
                }else if (int_type.equals("6")){
                    baseViewHolder.setText(R.id.tv_int_type,R.string.toupiao);
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_vote));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_vote);

                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                }else if (int_type.equals("7")){
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.GONE);
                    baseViewHolder.setText(R.id.tv_int_type,R.string.tuji);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_pics));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_pics);

                }else if (int_type.equals("8")){
                    baseViewHolder.setText(R.id.tv_int_type,R.string.zhaopin);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_recruit));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_recruit);
                }else if (int_type.equals("10")){
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.GONE);
                    baseViewHolder.setText(R.id.tv_int_type,R.string.zhibo);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_live));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_live);
                    // For zhibo rows, OtherParameter is treated as a whole number of seconds. If
                    // it is longer than ten characters, the badge is hidden and nothing is parsed.
                    // Otherwise it becomes zero-padded minutes and seconds; for example, 125 gives
                    // 2 and 5, shown as ▷02:05. Minutes are not wrapped into hours, so 3725 shows
                    // as ▷62:05.
                    if (dataBean.getOtherParameter().length()>10){
                        baseViewHolder.setGone(R.id.tv_video_time,false);
                    }else {
                        int time = 0;
                        String minutePart;
                        // An empty OtherParameter counts as zero seconds and shows ▷00:00. Any
                        // other text must be a decimal integer for Integer.valueOf to accept it.
                        if (!dataBean.getOtherParameter().equals("")){
                            time= Integer.valueOf(dataBean.getOtherParameter());
                        }
                        // time is in seconds, shown as mm:ss
                        if ((time/60)<10){
                            minutePart  = "0"+(time/60);
                        }else {
                            minutePart  = ""+(time/60);
                        }

                        String secondPart ="";
                        if ((time%60)<10){
                            secondPart+=":0"+(time%60);
                        }else {
                            secondPart+=":"+(time%60);
                        }

                        String duration =minutePart+secondPart;

                        // The duration badge takes the place of the read count, so tv_b is hidden
                        // for this row.
                        baseViewHolder.getView(R.id.tv_b).setVisibility(View.GONE);

                        baseViewHolder.setGone(R.id.tv_video_time,true);

                        baseViewHolder.setText(R.id.tv_video_time, "▷"+duration);
                    }
                }else{
                    // Types without a tag hide both the tag and img_ckjj. This also clears any tag
                    // left on a recycled holder.
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.GONE);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.GONE);
                }

                break;
            case 1:
                String title = dataBean.getTitle();

                String imgUrl = dataBean.getPicUrl();//显示的图片

                // Only the first '|' entry of PicUrl is used. It is cut at its first '&', and then
                // the 1100x550 size is appended. For example, a?x=1&y=2|b becomes
                // a?x=1&width=1100&height=550. The pipe is escaped because split takes a regular
                // expression, in which a bare | means alternation.
                String imgRequestUrl=imgUrl.split("\\|")[0];

                imgRequestUrl = imgRequestUrl.split("&")[0];

                imgRequestUrl+="&width=1100&height=550";

                String viewCount = dataBean.getInt_hist()+mContext.getString(R.string.liulan);

                // commentCount holds the raw PubDate, and commentcount holds the formatted date
                // that goes into tv_c.
                String commentCount = dataBean.getPubDate();

                String commentcount  = TimeFormatUtils.getDate(mContext,commentCount.replace("-","/"));

                baseViewHolder.setText(R.id.tv_name, title);
                // The image is loaded into iv_bg on every bind, so a recycled holder gets the
                // current article's picture.
                GlideUtils.loadPic(mContext,imgRequestUrl,(ImageView) baseViewHolder.getView(R.id.iv_bg));

                baseViewHolder.setText(R.id.tv_a, dataBean.getName());
                baseViewHolder.setText(R.id.tv_b, viewCount);

                baseViewHolder.setText(R.id.tv_c, commentcount);
                String int_type11 = dataBean.getInt_type();//文章类型
                // For Int_type "2", the badge shows the first '|' segment of OtherParameter. split
                // always returns at least one element, so index 0 exists even when OtherParameter
                // contains no '|'.
                if (int_type11.equals("2")){
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.GONE);
                    baseViewHolder.setGone(R.id.tv_video_time,true);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.GONE);
                    baseViewHolder.setText(R.id.tv_video_time, "▷"+dataBean.getOtherParameter().split("\\|", -1)[0]);
                }else if (int_type11.equals("3")){
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.GONE);
                    baseViewHolder.setText(R.id.tv_int_type,R.string.advertisement);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_advertise));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_advertise);
                    baseViewHolder.setText(R.id.tv_a, dataBean.getName());
                    baseViewHolder.getView(R.id.tv_c).setVisibility(View.GONE);
                }else if (int_type11.equals("5")){
                    baseViewHolder.setText(R.id.tv_int_type,R.string.huodong);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_active));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_active);
                }else if (int_type11.equals("6")){
                    baseViewHolder.setText(R.id.tv_int_type,R.string.toupiao);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_vote));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_vote);
                }else if (int_type11.equals("7")){
                    baseViewHolder.setText(R.id.tv_int_type,R.string.tuji);
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.GONE);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_pics));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_pics);
                }else if (int_type11.equals("8")){
                    baseViewHolder.setText(R.id.tv_int_type,R.string.zhaopin);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_recruit));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_recruit);
                }else if (int_type11.equals("10")){
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.GONE);
                    baseViewHolder.setText(R.id.tv_int_type,R.string.zhibo);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_live));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_live);

                    // Uses the same seconds-to-mm:ss conversion as case 0, with the seconds held
                    // in a long.
                    if (dataBean.getOtherParameter().length()>10){
                        baseViewHolder.setGone(R.id.tv_video_time,false);
                    }else{
                        long time = 0;
                        String minutePart;
                        if (!dataBean.getOtherParameter().equals("")){
                            time= Integer.valueOf(dataBean.getOtherParameter());
                        }
                        if ((time/60)<10){
                            minutePart  = "0"+(time/60);

                        }else {
                            minutePart  = ""+(time/60);
                        }

                        String secondPart ="";
                        if ((time%60)<10){
                            secondPart+=":0"+(time%60);
                        }else {
                            secondPart+=":"+(time%60);
                        }

                        String duration =minutePart+secondPart;
                        baseViewHolder.getView(R.id.tv_b).setVisibility(View.GONE);
                        baseViewHolder.setGone(R.id.tv_video_time,true);

                        baseViewHolder.setText(R.id.tv_video_time, "▷"+duration);
                    }
                }else{
                    // The else branch in this case also hides tv_video_time, because this layout's
                    // badge may have been shown for a type "2" or "10" article bound to the same
                    // holder earlier.
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.GONE);
                    baseViewHolder.setGone(R.id.tv_video_time,false);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.GONE);

                }
                break;

            case 2:

                String title2 = dataBean.getTitle();
                String imgUrl2 = dataBean.getPicUrl();

                // PicUrl here is a '|'-separated list. Each entry is cut at its first '&' and
                // given the 550x360 size. iv_bg3 is loaded only when there are at least three
                // entries; with fewer, the first two are loaded, so at least two are needed.
                String[] imgurls = imgUrl2.split("\\|");

                // Like the other cases, the read count and formatted date are prepared before any
                // view is set.
                String viewCount2 = dataBean.getInt_hist()+mContext.getString(R.string.liulan);
                String commentCount2 = dataBean.getPubDate();
                String commentcount2  = TimeFormatUtils.getDate(mContext,commentCount2.replace("-","/"));
                String int_type2 = dataBean.getInt_type();//文章类型


                baseViewHolder.setText(R.id.tv_name, title2);
                baseViewHolder.setText(R.id.tv_a, dataBean.getName());
                baseViewHolder.setText(R.id.tv_b, viewCount2);
                baseViewHolder.setText(R.id.tv_c, commentcount2);

                // Entries after the third are ignored. Each URL gets the same cut-at-'&' treatment
                // as in case 1, but with the 550x360 size.
                if (imgurls.length>=3){
                    GlideUtils.loadPic(mContext,imgurls[0].split("&")[0]+"&width=550&height=360",(ImageView) baseViewHolder.getView(R.id.iv_bg1));
                    GlideUtils.loadPic(mContext,imgurls[1].split("&")[0]+"&width=550&height=360",(ImageView) baseViewHolder.getView(R.id.iv_bg2));
                    GlideUtils.loadPic(mContext,imgurls[2].split("&")[0]+"&width=550&height=360",(ImageView) baseViewHolder.getView(R.id.iv_bg3));
                }else {
                    GlideUtils.loadPic(mContext,imgurls[0].split("&")[0]+"&width=550&height=360",(ImageView) baseViewHolder.getView(R.id.iv_bg1));
                    GlideUtils.loadPic(mContext,imgurls[1].split("&")[0]+"&width=550&height=360",(ImageView) baseViewHolder.getView(R.id.iv_bg2));
                }
                if (int_type2.equals("3")){
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.GONE);
                    baseViewHolder.setText(R.id.tv_int_type,R.string.advertisement);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_advertise));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_advertise);
                    // For advertisements, tv_a is set to the same name again and the date in tv_c
                    // is hidden.
                    baseViewHolder.setText(R.id.tv_a, dataBean.getName());
                    baseViewHolder.getView(R.id.tv_c).setVisibility(View.GONE);
                }else if (int_type2.equals("5")){
                    baseViewHolder.setText(R.id.tv_int_type,R.string.huodong);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_active));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_active);
                }else if (int_type2.equals("6")){
                    baseViewHolder.setText(R.id.tv_int_type,R.string.toupiao);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_vote));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_vote);
                }else if (int_type2.equals("7")){
                    baseViewHolder.setText(R.id.tv_int_type,R.string.tuji);
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.GONE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_pics));
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_pics);
                }else if (int_type2.equals("8")){
                    baseViewHolder.setText(R.id.tv_int_type,R.string.zhaopin);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_recruit));
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.VISIBLE);
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_recruit);
                }else if (int_type2.equals("10")){
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.GONE);
                    baseViewHolder.setText(R.id.tv_int_type,R.string.zhibo);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_live));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_live);

                    // The live duration logic is the same as in cases 0 and 1. A value longer than
                    // ten characters hides the badge instead of parsing it.
                    if (dataBean.getOtherParameter().length()>10){
                        baseViewHolder.setGone(R.id.tv_video_time,false);
                    }else{
                        long time = 0;
                        String minutePart;
                        if (!dataBean.getOtherParameter().equals("")){
                            time= Integer.valueOf(dataBean.getOtherParameter());
                        }
                        if ((time/60)<10){
                            minutePart  = "0"+(time/60);

                        }else {
                            minutePart  = ""+(time/60);
                        }

                        String secondPart ="";
                        if ((time%60)<10){
                            secondPart+=":0"+(time%60);
                        }else {
                            secondPart+=":"+(time%60);
                        }

                        String duration =minutePart+secondPart;

                        baseViewHolder.getView(R.id.tv_b).setVisibility(View.GONE);

                        baseViewHolder.setGone(R.id.tv_video_time,true);

                        baseViewHolder.setText(R.id.tv_video_time, "▷"+duration);
                    }
                }else {
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.GONE);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.GONE);
                }

                break;
            case 3:
                String title3 = dataBean.getTitle();
                String imgUrl3 = dataBean.getPicUrl();
                // extractUrl produces the same first-entry, cut-at-'&' URL that case 1 builds
                // inline. Only the size appended next differs, 530x320.
                String imgRequestUrl3 =extractUrl(imgUrl3);


                imgRequestUrl3+="&width=530&height=320";
                String viewCount3 = dataBean.getInt_hist()+mContext.getString(R.string.liulan);
                String commentCount3 = dataBean.getPubDate();
                String commentcount3  = TimeFormatUtils.getDate(mContext,commentCount3.replace("-","/"));
                String videourls = dataBean.getOtherParameter();

                // The first '|' segment of OtherParameter is written as the badge text for every
                // Int_type. The branches below then only show or hide it, except "10", which
                // replaces it with a computed mm:ss.
                String[] urls = videourls.split("\\|");

                baseViewHolder.setText(R.id.tv_name, title3);
                GlideUtils.loadPic(mContext,imgRequestUrl3,(ImageView) baseViewHolder.getView(R.id.iv_bg));
                baseViewHolder.setText(R.id.tv_a, dataBean.getName());
                baseViewHolder.setText(R.id.tv_b, viewCount3);
                baseViewHolder.setText(R.id.tv_c, commentcount3);
                baseViewHolder.setText(R.id.tv_video_time, "▷"+urls[0]);

                Log.e("type类型","11........"+urls[0]);

                String int_type1 = dataBean.getInt_type();
                // Type "2" keeps the badge visible. Type "1" below hides the tag, the badge and
                // img_ckjj together.
                if (int_type1.equals("2")){
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.GONE);
                    baseViewHolder.getView(R.id.tv_video_time).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.GONE);

                }else if (int_type1.equals("1")){
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.GONE);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.GONE);
                    baseViewHolder.getView(R.id.tv_video_time).setVisibility(View.GONE);

                }else if (int_type1.equals("3")){
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.GONE);
                    baseViewHolder.setText(R.id.tv_int_type,R.string.advertisement);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_advertise));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_advertise);
                    baseViewHolder.setText(R.id.tv_a, dataBean.getName());
                    baseViewHolder.getView(R.id.tv_c).setVisibility(View.GONE);

                }else if (int_type1.equals("5")){
                    baseViewHolder.setText(R.id.tv_int_type,R.string.huodong);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_active));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_active);
                }else if (int_type1.equals("6")){
                    baseViewHolder.setText(R.id.tv_int_type,R.string.toupiao);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_vote));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_vote);
                }else if (int_type1.equals("7")){
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.GONE);
                    baseViewHolder.setText(R.id.tv_int_type,R.string.tuji);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_pics));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_pics);
                }else if (int_type1.equals("8")){
                    baseViewHolder.setText(R.id.tv_int_type,R.string.zhaopin);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_recruit));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_recruit);
                }else if (int_type1.equals("10")){
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.GONE);
                    baseViewHolder.setText(R.id.tv_int_type,R.string.zhibo);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.VISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_int_type,mContext.getResources().getColor(R.color.label_color_live));
                    baseViewHolder.setBackgroundRes(R.id.tv_int_type,R.drawable.shape_lable_live);
                    if (dataBean.getOtherParameter().length()>10){
                        baseViewHolder.setGone(R.id.tv_video_time,false);
                    }else{
                        // For a short numeric OtherParameter, this overwrites the text set from
                        // the first segment above.
                        long time = 0;
                        String minutePart;
                        if (!dataBean.getOtherParameter().equals("")){
                            time= Integer.valueOf(dataBean.getOtherParameter());
                        }
                        if ((time/60)<10){
                            minutePart  = "0"+(time/60);

                        }else {
                            minutePart  = ""+(time/60);
                        }

                        String secondPart ="";
                        if ((time%60)<10){
                            secondPart+=":0"+(time%60);
                        }else {
                            secondPart+=":"+(time%60);
                        }

                        String duration =minutePart+secondPart;
                        baseViewHolder.getView(R.id.tv_b).setVisibility(View.GONE);

                        baseViewHolder.setGone(R.id.tv_video_time,true);

                        baseViewHolder.setText(R.id.tv_video_time, "▷"+duration);
                    }

                }else{
                    // Unlisted types hide img_ckjj and the tag but leave the badge visibility as
                    // the holder last had it.
                    baseViewHolder.getView(R.id.img_ckjj).setVisibility(View.GONE);
                    baseViewHolder.getView(R.id.tv_int_type).setVisibility(View.GONE);

                }

                break;
        }

    }

    /**
     * Posts a form through NetModelImpl asking the server to refresh one article. The request
     * carries the member id read at click time, the group id from AppConfig, and fixed APPType and
     * PlantType values.
     */
    private void refreshArticle(String memberId ,String articleId){
        NetModelImpl netModel = new NetModelImpl();
        Map<String, String> map = new HashMap<>();
        map.put("OP", "Article_Refresh");
        map.put("Articel_ID", "" + articleId);
        map.put("Member_ID", "" + memberId);
        map.put("user_Group_ID", AppConfig.USER_GROUP_ID);
        map.put("Account_ID", AppConfig.ACCOUNT_ID);
        // lang is "zh" only when the locale's country code is CN; every other country, including a
        // zh_TW locale, sends "en". deleteArticle uses the same rule.
        map.put("lang", "" + (mContext.getResources().getConfiguration().locale.getCountry()
                .equals("CN") ? "zh" : "en"));
        map.put("APPType", "android");
        map.put("PlantType", "0");

        // A successful reply is parsed as JSON and its data string is shown as a toast. A reply
        // that is not JSON, or has no data key, only prints a stack trace, and onError only logs.
        netModel.postNetValue(AppConfig.API_URL, map, new NetConnectionBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("tag", "" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            ToastUtils.showToast(mContext,""+jsonObject.getString("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String result) {
                        Log.e("tag", "" + result);
                    }
                }
                , mContext);
    }

    /**
     * @param imgUrl
     * @return 返回图片url
     */
    private String extractUrl(String imgUrl){

        // Returns the part of the first '|' entry before its first '&'; for example, a?x=1&w=2|b
        // gives a?x=1. Input with neither separator is returned whole.
        String[] imgUrls = imgUrl.split("\\|");

        String imgUrl1=imgUrls[0];

        String[] imgurl1s = imgUrl1.split("&");

        String imgUrl2 = imgurl1s[0];

        return imgUrl2;
    }


    /**
     * 提示框  显示 revise删除
     */
    private void showResultDialog(final ZXDate.DataBean dataBean) {
        // Builds the owner's action dialog from dialog_delete. tv_result opens a results screen,
        // tv_confirm hands over to showDeleteDialog, and tv_cancel only closes the dialog.
        // requestWindowFeature is called before setContentView because the platform refuses
        // feature requests once content has been added.
        final Dialog myDialog = new Dialog(mContext);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_delete);

        Window window = myDialog.getWindow();
        // The views are looked up through the dialog's window after setContentView; before that
        // call they would not exist.
        View tv_result =window.findViewById(R.id.tv_result);
        View button1 = window.findViewById(R.id.tv_confirm);
        View button2 = window.findViewById(R.id.tv_cancel);
        final String intType = dataBean.getInt_type();//文章类型
        // tv_result is offered only for types "5", "6" and "8" whose Bit_state is "True" or "1".
        // Those three types are the ones the click switch below sends somewhere.
        if (intType.equals("5")||intType.equals("6")||intType.equals("8")){
            if (dataBean.getBit_state().equals("True") || dataBean.getBit_state().equals("1"))
                tv_result.setVisibility(View.VISIBLE);
            else
                tv_result.setVisibility(View.GONE);
        }else{
            tv_result.setVisibility(View.GONE);

        }
        // The dialog is dismissed first, then the activity for the article's type is started. Each
        // target receives the article id as a string under a different extra key: ArticleId,
        // articleId or article_id.
        tv_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                // intType is captured when the dialog is built, so the target matches the
                // visibility decision made above. Any other type would dismiss without starting
                // anything.
                switch (intType){
                    case "5":
                        Intent intent = new Intent(mContext, SignUPResultActivity.class);
                        intent.putExtra("ArticleId",""+dataBean.getID());
                        mContext.startActivity(intent);

                        break;
                    case "6":
                        Intent intent1 = new Intent(mContext, VoteResultActivity.class);
                        intent1.putExtra("articleId",""+dataBean.getID());
                        mContext.startActivity(intent1);
                        break;

                    case "8":
                        Intent intent2 = new Intent(mContext, ResumerListActivity.class);
                        intent2.putExtra("article_id",""+dataBean.getID());
                        mContext.startActivity(intent2);

                        break;
                }

            }
        });

        // Confirm closes this dialog before opening the delete confirmation, so only one of the
        // two dialogs is on screen at a time.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                showDeleteDialog(dataBean);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }
    /**
     * 提示框  提示删除
     */
    private void showDeleteDialog(final ZXDate.DataBean dataBean) {
        // Second step of deletion, using the dialog_update layout in MyDialogStyle. Here the
        // content is set on the window directly, and the feature request again comes before it, as
        // the platform requires.
        final Dialog dialog0 = new Dialog(mContext, R.style.MyDialogStyle);
        Window window = dialog0.getWindow();
        dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);

        window.setContentView(R.layout.dialog_update);

        View button1 = window.findViewById(R.id.tv_confirm);
        View button2 = window.findViewById(R.id.tv_cancel);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog0.dismiss();
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member id for deletion is read from the key USER_ID followed by userGroupId.
                // This differs from the plain USER_ID key used elsewhere in this adapter.
                String userId = SPUtils.getPrefString(mContext.getApplicationContext(),
                        "USER_ID"+userGroupId,"");

                dialog0.dismiss();
                // zhibo articles (type "10") are never sent to deleteArticle: confirming only
                // closes the dialog. This is the only caller of deleteArticle.
                if (!dataBean.getInt_type().equals("10"))
                deleteArticle(dataBean, userId);
            }
        });
        dialog0.show();
    }

    /**
     * Posts an Article_Del form through OkHttpUtils. The article id, member id and the adapter's
     * userGroupId are sent along with the same lang, APPType and PlantType values as the refresh
     * request.
     */
    private void deleteArticle(final ZXDate.DataBean dataBean , String memberId){
        Map<String, String> map = new HashMap<>();
        map.put("OP", "Article_Del");
        map.put("Articel_ID","" + dataBean.getID());
        map.put("Account_ID", AppConfig.ACCOUNT_ID);
        map.put("user_Group_ID", userGroupId);
        map.put("Member_ID", memberId);
        map.put("lang", "" + (mContext.getResources().getConfiguration().locale.getCountry()
                .equals("CN") ? "zh" : "en"));
        map.put("APPType", "android");
        map.put("PlantType", "0");

        com.zhy.http.okhttp.OkHttpUtils.post().url(AppConfig.API_URL).params(map).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);

            }

            @Override
            public void onError(Request request, Exception e) {
                // Network failures are only logged, and the row stays in the list.
                Log.e(ArticleListAdapter.TAG,e.toString());
            }
            public void parseResponse(String response){

                Log.e(ArticleListAdapter.TAG,response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // errorCode is compared as the string "200". Any other code only shows the
                    // server's data text. Missing keys or non-JSON replies are caught below.
                    String errorCode = jsonObject.getString("errorCode");
                    if (errorCode.equals("200")){
                        ToastUtils.showToast(mContext, jsonObject.getString("data"));
                        // A one-item list is cleared outright. Otherwise remove(Object) drops the
                        // first element equal to dataBean, which depends on the bean's equals and
                        // is identity unless the bean overrides it. Either way,
                        // notifyDataSetChanged rebinds every visible row.
                        if (items.size()==1){
                            items.clear();
                            SPUtils.getPrefString(mContext.getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
                            notifyDataSetChanged();

                        }else {
                            items.remove(dataBean);
                            SPUtils.getPrefString(mContext.getApplicationContext(), "HOMEPAGE_LAYOUT", "57");
                            notifyDataSetChanged();

                        }



                    }else {
                        ToastUtils.showToast(mContext, jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
