package com.lanteria.yz.activity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.EventMessage;
import com.lanteria.yz.R;
import com.lanteria.yz.adapter.VoteOptionAdapter;
import com.lanteria.yz.moudel.VoteItemBean;
import com.lanteria.yz.moudel.ZXInfo;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.v2.activity.MySignUpActivity;
import com.lanteria.yz.widget.MyScrollview;
import com.lanteria.yz.widget.jcplayer.JCVideoPlayer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener, MyScrollview.ISmartScrollChangedListener {

    /**
     * Upper bound on how many vote options may be chosen at once; submitVote compares the selected
     * count against it. It is static, so all instances share one value.
     */
    public static int sharedCounter;
    protected String articleId;
    protected WebView webView;
    private LinearLayout indicatorLayout;
    private ImageView imageView;
    private TextView collectText;
    private Button followButton;
    private View adContainer;
    private OrientationEventListener orientationListener;
    private ZXInfo articleInfo;
    private TextView nameText;
    private View coverView;
    private View llContainer;
    private View playView;
    private chuangyuan.ycj.videolibrary.c.c playerController;
    private String costs;
    private String costsMoney;
    /**
     * Raw form entries of the form "type:value", consumed by buildActiveForm.
     */
    private List<String> activeItems = new ArrayList<>();
    /**
     * Kept parallel to itemViews: entry i names the kind of view at itemViews i.
     */
    private List<String> activeTypes = new ArrayList<>();
    private List<View> itemViews = new ArrayList<>();
    private boolean isLiked;
    private String authorId2;
    private int adSeconds = 5;
    private String coverUrl = "";
    private boolean autoPlay;
    private String contentType = "";
    private String videoTitle = "";
    private ArrayList<Object> voteItems;
    private VoteOptionAdapter voteAdapter;
    private LinearLayout activeContainer;
    private String userGroupId;
    private String accountId;
    private String videoUrl = "";
    private JCVideoPlayer videoPlayer;
    private String[] imageUrls2;
    private String[] imageUrls3;
    private String[] imageDescs;
    private LinearLayout bottomLayout;
    private ImageView[] indicators;

    /**
     * Builds the sign-up form from activeItems, then a fee section from costs. Any parse error
     * stops the build, but views already added stay on screen.
     */
    private void buildActiveForm() {
        try {

            for (int i = 0; i < activeItems.size(); i++) {

                ArrayList<RadioButton> raddioButtons = new ArrayList<>();
                ArrayList<CheckBox> checkBoxes = new ArrayList<>();
                String item = activeItems.get(i);
                // Empty entries are skipped, so a trailing separator in the source adds no row.
                if (!(item.length() > 0)) {
                    continue;
                }
                // Only the part before the first ':' is the type, and only the part between the
                // first and second ':' is the value. Unknown types match no case and add nothing,
                // which keeps activeTypes and itemViews aligned.
                String type = item.split("\\:")[0].trim();
                String value = item.split("\\:")[1];
                switch (type) {
                    case "text":
                        View textOption = LayoutInflater.from(this).inflate(R.layout.grid_item_active_text, null);
                        EditText editText = textOption.findViewById(R.id.et_active);
                        TextView textView = textOption.findViewById(R.id.tv_active_title);

                        editText.setVisibility(View.VISIBLE);
                        textView.setText(value.split("\\:")[0]);
                        activeTypes.add("text");
                        itemViews.add(textOption);
                        activeContainer.addView(textOption);
                        break;
                    case "radio":
                        View radioOption = LayoutInflater.from(this).inflate(R.layout.grid_item_active_radio, null);
                        raddioButtons.add((RadioButton) radioOption.findViewById(R.id.rb_item0));
                        raddioButtons.add((RadioButton) radioOption.findViewById(R.id.rb_item1));
                        raddioButtons.add((RadioButton) radioOption.findViewById(R.id.rb_item2));
                        raddioButtons.add((RadioButton) radioOption.findViewById(R.id.rb_item3));
                        raddioButtons.add((RadioButton) radioOption.findViewById(R.id.rb_item4));
                        raddioButtons.add((RadioButton) radioOption.findViewById(R.id.rb_item5));
                        raddioButtons.add((RadioButton) radioOption.findViewById(R.id.rb_item6));
                        raddioButtons.add((RadioButton) radioOption.findViewById(R.id.rb_item7));
                        raddioButtons.add((RadioButton) radioOption.findViewById(R.id.rb_item8));
                        raddioButtons.add((RadioButton) radioOption.findViewById(R.id.rb_item9));

                        TextView opTitle = radioOption.findViewById(R.id.tv_active_title);
                        RadioGroup radioGroup = radioOption.findViewById(R.id.rg_active_option);

                        // Value layout is "title>opt、opt、...", so "Size>S、M、L" gives title "Size"
                        // and options S, M, L.
                        String title_0 = value.split("\\>")[0];
                        String[] options_0 = value.split("\\>")[1].split("\\、");

                        opTitle.setText(title_0);
                        radioGroup.setVisibility(View.VISIBLE);
                        // The layout holds ten buttons, so a question can have at most ten
                        // options. Unused buttons stay in their layout state.
                        for (int j = 0; j < options_0.length; j++) {
                            raddioButtons.get(j).setVisibility(View.VISIBLE);
                            raddioButtons.get(j).setText(options_0[j]);
                        }

                        activeContainer.addView(radioOption);
                        activeTypes.add("radio");
                        itemViews.add(radioOption);
                        break;
                    case "checkbox":
                        View checkboxOption = LayoutInflater.from(this).inflate(R.layout.grid_item_active_checkbox, null);

                        checkBoxes.add((CheckBox) checkboxOption.findViewById(R.id.cbx_item0));
                        checkBoxes.add((CheckBox) checkboxOption.findViewById(R.id.cbx_item1));
                        checkBoxes.add((CheckBox) checkboxOption.findViewById(R.id.cbx_item2));
                        checkBoxes.add((CheckBox) checkboxOption.findViewById(R.id.cbx_item3));
                        checkBoxes.add((CheckBox) checkboxOption.findViewById(R.id.cbx_item4));
                        checkBoxes.add((CheckBox) checkboxOption.findViewById(R.id.cbx_item5));
                        checkBoxes.add((CheckBox) checkboxOption.findViewById(R.id.cbx_item6));
                        checkBoxes.add((CheckBox) checkboxOption.findViewById(R.id.cbx_item7));
                        checkBoxes.add((CheckBox) checkboxOption.findViewById(R.id.cbx_item8));
                        checkBoxes.add((CheckBox) checkboxOption.findViewById(R.id.cbx_item9));

                        TextView opTitle_1 = checkboxOption.findViewById(R.id.tv_active_title);
                        LinearLayout checkGroup = checkboxOption.findViewById(R.id.linear_active_cbx);

                        // Same "title>opt、opt" layout as the radio case.
                        String title_1 = value.split("\\>")[0];
                        String[] options_1 = value.split("\\>")[1].split("\\、");

                        opTitle_1.setText(title_1);
                        checkGroup.setVisibility(View.VISIBLE);
                        // At most ten options, matching the ten check boxes in the layout.
                        for (int j = 0; j < options_1.length; j++) {
                            checkBoxes.get(j).setVisibility(View.VISIBLE);
                            checkBoxes.get(j).setText(options_1[j]);
                        }
                        activeTypes.add("checkbox");
                        itemViews.add(checkboxOption);
                        activeContainer.addView(checkboxOption);
                        break;
                }


            }
            // The fee section is built only when costs is non-empty. It is added last, so it
            // always follows the questions in both the container and the parallel lists.
            if (costs.length() > 0) {
                List<RadioButton> raddioButtons = new ArrayList<>();
                List<TextView> moneyViews = new ArrayList<>();
                List<TextView> limitViews = new ArrayList<>();
                View feeOption = LayoutInflater.from(this).inflate(R.layout.grid_item_active_fee, null);

                raddioButtons.add((RadioButton) feeOption.findViewById(R.id.rb_name0));
                raddioButtons.add((RadioButton) feeOption.findViewById(R.id.rb_name1));
                raddioButtons.add((RadioButton) feeOption.findViewById(R.id.rb_name2));
                raddioButtons.add((RadioButton) feeOption.findViewById(R.id.rb_name3));
                raddioButtons.add((RadioButton) feeOption.findViewById(R.id.rb_name4));
                raddioButtons.add((RadioButton) feeOption.findViewById(R.id.rb_name5));
                raddioButtons.add((RadioButton) feeOption.findViewById(R.id.rb_name6));
                raddioButtons.add((RadioButton) feeOption.findViewById(R.id.rb_name7));
                raddioButtons.add((RadioButton) feeOption.findViewById(R.id.rb_name8));
                raddioButtons.add((RadioButton) feeOption.findViewById(R.id.rb_name9));

                moneyViews.add((TextView) feeOption.findViewById(R.id.tv_money0));
                moneyViews.add((TextView) feeOption.findViewById(R.id.tv_money1));
                moneyViews.add((TextView) feeOption.findViewById(R.id.tv_money2));
                moneyViews.add((TextView) feeOption.findViewById(R.id.tv_money3));
                moneyViews.add((TextView) feeOption.findViewById(R.id.tv_money4));
                moneyViews.add((TextView) feeOption.findViewById(R.id.tv_money5));
                moneyViews.add((TextView) feeOption.findViewById(R.id.tv_money6));
                moneyViews.add((TextView) feeOption.findViewById(R.id.tv_money7));
                moneyViews.add((TextView) feeOption.findViewById(R.id.tv_money8));
                moneyViews.add((TextView) feeOption.findViewById(R.id.tv_money9));

                limitViews.add((TextView) feeOption.findViewById(R.id.tv_limit0));
                limitViews.add((TextView) feeOption.findViewById(R.id.tv_limit1));
                limitViews.add((TextView) feeOption.findViewById(R.id.tv_limit2));
                limitViews.add((TextView) feeOption.findViewById(R.id.tv_limit3));
                limitViews.add((TextView) feeOption.findViewById(R.id.tv_limit4));
                limitViews.add((TextView) feeOption.findViewById(R.id.tv_limit5));
                limitViews.add((TextView) feeOption.findViewById(R.id.tv_limit6));
                limitViews.add((TextView) feeOption.findViewById(R.id.tv_limit7));
                limitViews.add((TextView) feeOption.findViewById(R.id.tv_limit8));
                limitViews.add((TextView) feeOption.findViewById(R.id.tv_limit9));

                // costs layout is "name:money、limit|name:money、limit". For example,
                // "Adult:50、0|Child:20、10" gives two rows: Adult ￥ 50 with no limit, and Child ￥
                // 20 limited to 10. At most ten rows fit the layout.
                String[] costs_items = costs.split("\\|");
                for (int i = 0; i < costs_items.length; i++) {
                    String item = costs_items[i];
                    String name = item.split("\\:")[0];
                    // Money is the text between the first ':' and the first '、'.
                    String money = item.substring(item.indexOf(":") + 1, item.indexOf("、"));
                    String limit = item.split("\\、")[1];
                    raddioButtons.get(i).setText(name);
                    raddioButtons.get(i).setVisibility(View.VISIBLE);
                    moneyViews.get(i).setText("￥" + " " + money);
                    moneyViews.get(i).setVisibility(View.VISIBLE);
                    // A limit of "0" means unlimited. Any other value is shown between the two
                    // hint strings.
                    if (limit.equals("0")) {
                        limitViews.get(i).setText(R.string.number_no_limit);
                    } else {
                        limitViews.get(i).setText(this.getString(R.string.number_limit_hint_0) + limit + this.getString(R.string.number_limit_hint_1));
                    }
                    limitViews.get(i).setVisibility(View.VISIBLE);


                }

                // Listeners go on all ten buttons, including hidden ones. Only visible ones can be
                // tapped.
                for (int i = 0; i < raddioButtons.size(); i++) {
                    final int index = i;
                    raddioButtons.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Exclusivity is kept by hand: every button is unchecked, then only
                            // the tapped one is checked.
                            for (int i = 0; i < raddioButtons.size(); i++) {
                                raddioButtons.get(i).setChecked(false);
                            }
                            raddioButtons.get(index).setChecked(true);
                            try {
                                String items[] = costs.split("\\|");
                                // Re-parses costs on each tap. For "Adult:50、0", costsMoney
                                // becomes "50".
                                costsMoney = items[index].split("\\:")[1].split("\\、")[0];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                activeTypes.add("feeOption");
                itemViews.add(feeOption);
                activeContainer.addView(feeOption);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends the selected options as one vote. The server-side ids and names are joined with '|'.
     */
    private void submitVote() {
        String id = "";
        String name = "";
        for (int i = 0; i < voteItems.size(); i++) {
            VoteItemBean.Data bean = (VoteItemBean.Data) voteItems.get(i);
            if (bean.isSelect()) {
                // Each selected item appends "id|". Ids 3 and 7 become "3|7|", and the trailing
                // '|' is cut below to give "3|7".
                id += bean.getID() + "|";
                name += bean.getVoteName() + "|";
            }
        }
        final String voteId = id.substring(0, id.length() - 1);
        final String voteName = name.substring(0, name.length() - 1);
        Map<String, String> params = new HashMap<>();
        params.put("OP", "Vote");
        params.put("Article_ID", articleId);
        params.put("user_Group_ID", userGroupId);
        params.put("Account_ID", accountId);
        params.put("Member_ID", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("Article_vote_ID", voteId);
        params.put("VoteName", voteName);
        // Only the country "CN" maps to "zh". Every other locale is sent as "en".
        String lang = getResources().getConfiguration().locale.getCountry();
        params.put("lang", "" + (lang.equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        // Number of selected options, counted from the joined names.
        int length = voteName.split("\\|").length;
        android.util.Log.e("ContentActivity", "length" + length);


        // Too many choices shows a hint built around sharedCounter, and nothing is sent.
        if (length > sharedCounter) {
            ToastUtils.showToast(this, getString(R.string.choose_hint) + sharedCounter + getString(R.string.choose_hint_1));
        } else {
            OkHttpUtils.e().a(AppConfig.ARTICLE_URL)
                    .a(params)
                    .a()
                    .b(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            android.util.Log.e("ContentActivity", "" + e.toString());
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e("ContentActivity", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // errorCode is compared as a string. Only "200" counts as success,
                                // and any other code shows the server's data text.
                                if (jsonObject.getString("errorCode").equals("200")) {
                                    // The list is emptied and the adapter notified before
                                    // initVoteViews runs again.
                                    voteItems.clear();
                                    voteAdapter.notifyDataSetChanged();
                                    initVoteViews();
                                } else {
                                    ToastUtils.showToast(ContentActivity.this, jsonObject.getString("data"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }

    }




    /**
     * Endless banner pager. Its count is Integer.MAX_VALUE, and each position maps onto
     * bannerImages by modulo. With 3 images, position 7 shows image 1.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are the image views themselves, so identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) bannerImages[position % bannerImages.length]);
        }

        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(bannerImages[position % bannerImages.length], 0);
            return bannerImages[position % bannerImages.length];
        }

    }

    @Override
    protected void onResume() {
        if (orientationListener != null) {
            orientationListener.enable();
        }
        Log.e("onResume", "int_type" + contentType);
        super.onResume();
        // isLiked acts as a first-resume flag. The first call only sets it, and later resumes
        // reload the article info and rewards.
        if (isLiked) {
            loadArticleInfo2();
            loadRewards();

        } else {
            isLiked = true;
        }

        // While the ad countdown is running, the ad is shown and the tick message starts. Playback
        // is handled only once adSeconds has reached zero.
        if (adSeconds > 0) {
            adContainer.setVisibility(View.VISIBLE);
            uiHandler.sendEmptyMessage(UPDATE_AD_TIME);

        } else {
            if (autoPlay) {
                playerController.q();
            } else {
                // A null URL is normalised to "" so the equals checks below cannot throw.
                if (videoUrl == null) {
                    videoUrl = "";
                }
                if (videoUrl.equals("")) {
                    // With no video URL, only content type "9" reaches playerController.q().
                    if (contentType.equals("9")) {
                        playerController.q();
                    }
                } else {
                    // Only the file name between the last '/' and the last '.' is URL-encoded, so
                    // a space in "a b.mp4" becomes "a+b". The check ensures both delimiters exist
                    // before substring is called.
                    if (videoUrl.contains("/") && videoUrl.contains(".")) {
                        // 获取url中的文件名
                        String old = videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.lastIndexOf("."));
                        String newUrl = URLEncoder.encode(old);
                        videoUrl = videoUrl.replace(old, newUrl);
                        videoPlayer.setUp(videoUrl, videoTitle);
                        videoPlayer.ivStart.callOnClick();
                    }
                }
            }

        }
    }

    /**
     * What identifies the ad countdown message in uiHandler. onPause removes it, and onResume
     * re-sends it.
     */
    private static final int UPDATE_AD_TIME = 23245;

    @Override
    protected void onPause() {
        playerController.c();
        // Pending ticks are dropped so the countdown does not advance while paused. onResume
        // restarts it if time remains.
        if (adSeconds > 0) {
            uiHandler.removeMessages(UPDATE_AD_TIME);

        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2020203 marks the result that carries the url, duration, title and picture
        // extras.
        if (resultCode == RESULT_OK && requestCode == 2020203) {
            Log.e("tag", "2020203");

            videoUrl = data.getStringExtra("url");
            String duration = data.getStringExtra("duration");
            videoTitle = data.getStringExtra("title");
            coverUrl = data.getStringExtra("picture");

            // The cover is hidden and the player container shown before playback starts.
            coverView.setVisibility(View.GONE);
            llContainer.setVisibility(View.VISIBLE);


            // Same file-name encoding as in onResume, so "a b.mp4" becomes "a+b.mp4".
            String old = videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.lastIndexOf("."));
            String newUrl = URLEncoder.encode(old);
            videoUrl = videoUrl.replace(old, newUrl);
            videoPlayer.setUp(videoUrl, videoTitle);
            videoPlayer.setFromReview();
            videoPlayer.ivStart.callOnClick();

            RequestOptions options = new RequestOptions();
            options.e().b(h.b);
            GlideUtils.loadPic(this, coverUrl, videoPlayer.ivThumb);

            playView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Delivered on the main thread, so it can start an activity directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Only a "paySuccess" message opens the sign-up list. All other messages are ignored.
        if (eventMessage.getMessage().equals("paySuccess")) {
            this.startActivity(new Intent(this, MySignUpActivity.class));
        }
    }

    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.AtlasViewHolder> {

        @Override
        public void onBindViewHolder(AtlasViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public AtlasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }


        public AtlasViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_image_des, parent, false);
            AtlasViewHolder viewHolder = new AtlasViewHolder(view);
            return viewHolder;
        }

        /**
         * Descriptions may be fewer than images. A position with no description hides the text
         * view, and an empty description leaves the text as inflated.
         */
        public void bindHolder(AtlasViewHolder holder, final int position) {
            Log.e("位置", position + "");
            RequestOptions options = new RequestOptions();
            options.g().b(h.b);
            GlideUtils.loadPic(ContentActivity.this, imageUrls2[position], holder.image, true);
            if (imageDescs.length > position) {
                if (!imageDescs[position].equals("")) {
                    holder.description.setText(imageDescs[position]);
                }
            } else {
                holder.description.setVisibility(View.GONE);
            }

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full URL list and the tapped position are passed, so the viewer opens on
                    // this image and can page through the rest.
                    ArrayList<String> urlList = new ArrayList<>();
                    for (int i = 0; i < imageUrls2.length; i++) {
                        urlList.add(imageUrls2[i]);
                    }

                    Intent intent = new Intent(ContentActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urlList);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            });

        }


        @Override
        public int getItemCount() {
            // One row per image URL, and an empty array gives zero rows.
            return imageUrls2.length == 0 ? 0 : imageUrls2.length;
        }

        class AtlasViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView description;

            public AtlasViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.atlas_image);
                description = itemView.findViewById(R.id.atlas_des);
            }
        }


    }

    /**
     * Adds a 2-pixel gap below every item and none on the other sides.
     */
    protected static class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, 2);
        }
    }

}
