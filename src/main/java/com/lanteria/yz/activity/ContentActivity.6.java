package com.lanteria.yz.activity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.loginactivity.NewLoginActivity;
import com.lanteria.yz.callback.PlCallBack;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.moudel.CommentsForContent;
import com.lanteria.yz.moudel.PLDate;
import com.lanteria.yz.moudel.RequestParams;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.moudel.ZXInfo;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.lanteria.yz.widget.MyScrollview;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态内容页
 */
public class ContentActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener, MyScrollview.ISmartScrollChangedListener {
    private ImageView[] bannerImages;
    private ImageView[] indicators;

    protected WebView webView;
    protected String articleId;
    private CommentsForContent comments;
    private RecyclerView commentList;
    CommentAdapter commentAdapter;
    private int pageIndex;
    private int commentCount, displayMode;
    private TextView commentCountText;
    private String[] imageUrls3;
    private MyScrollview scrollView;
    private ArrayList<Object> dataItems;
    private boolean isLoading;
    private ZXInfo articleInfo;
    private List<String> activeTypes = new ArrayList<>();
    private List<View> itemViews = new ArrayList<>();
    private String costsName = "";
    private String lastTitle = "";

    private String currentMemberId, parentId;
    private String authorId2;
    private Dialog dialog;
    private EditText commentInput;
    private View contentView;
    private Button actionButton;
    private ImageView imageView;
    private String contentText;

    // 上次触发加载更多的时间
    long lastClickTime;
    // 加载更多的最小间隔，毫秒
    private long scrollIntervalMillis;

    public void onSelectionChanged(int id, String text, String checkedValue, boolean isChecked) {
    }

    protected static class BottomSpaceDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Leaves a 2 px gap under every comment row.
            outRect.set(0, 0, 0, 2);
        }
    }

    /**
     * Joins the answers of the form items into one string, in the order of activeTypes. Example: a
     * text item "Name" answered "Li" plus a checkbox "Size" with A and B checked gives
     * "Name:Li|Size:A、B".
     */
    private String buildAnswerText(String origin) {
        String answerText = origin;

        // itemViews must match activeTypes index for index. Entry i is read as the view of item i,
        // and a shorter list throws IndexOutOfBoundsException.
        for (int i = 0; i < activeTypes.size(); i++) {
            String activeType = activeTypes.get(i);

            switch (activeType) {
                case "text":
                    View view0 = itemViews.get(i);
                    TextView title0 = (TextView) view0.findViewById(R.id.tv_active_title);
                    EditText answer0 = (EditText) view0.findViewById(R.id.et_active);
                    answerText += title0.getText().toString() + ":" + answer0.getText().toString() + "|";
                    break;
                // A fee option adds nothing to answerText. It only records the last checked
                // option's name and price label in costsName and lastTitle, which keep their old
                // values when nothing is checked.
                case "feeOption":
                    View view1 = itemViews.get(i);
                    List<RadioButton> list1 = new ArrayList<>();
                    List<TextView> list2 = new ArrayList<>();
                    RadioButton rb_name0 = (RadioButton) view1.findViewById(R.id.rb_name0);
                    RadioButton rb_name1 = (RadioButton) view1.findViewById(R.id.rb_name1);
                    RadioButton rb_name2 = (RadioButton) view1.findViewById(R.id.rb_name2);
                    RadioButton rb_name3 = (RadioButton) view1.findViewById(R.id.rb_name3);
                    RadioButton rb_name4 = (RadioButton) view1.findViewById(R.id.rb_name4);
                    RadioButton rb_name5 = (RadioButton) view1.findViewById(R.id.rb_name5);
                    RadioButton rb_name6 = (RadioButton) view1.findViewById(R.id.rb_name6);
                    RadioButton rb_name7 = (RadioButton) view1.findViewById(R.id.rb_name7);
                    RadioButton rb_name8 = (RadioButton) view1.findViewById(R.id.rb_name8);
                    RadioButton rb_name9 = (RadioButton) view1.findViewById(R.id.rb_name9);
                    list1.add(rb_name0);
                    list1.add(rb_name1);
                    list1.add(rb_name2);
                    list1.add(rb_name3);
                    list1.add(rb_name4);
                    list1.add(rb_name5);
                    list1.add(rb_name6);
                    list1.add(rb_name7);
                    list1.add(rb_name8);
                    list1.add(rb_name9);

                    TextView tv_money0 = (TextView) view1.findViewById(R.id.tv_money0);
                    TextView tv_money1 = (TextView) view1.findViewById(R.id.tv_money1);
                    TextView tv_money2 = (TextView) view1.findViewById(R.id.tv_money2);
                    TextView tv_money3 = (TextView) view1.findViewById(R.id.tv_money3);
                    TextView tv_money4 = (TextView) view1.findViewById(R.id.tv_money4);
                    TextView tv_money5 = (TextView) view1.findViewById(R.id.tv_money5);
                    TextView tv_money6 = (TextView) view1.findViewById(R.id.tv_money6);
                    TextView tv_money7 = (TextView) view1.findViewById(R.id.tv_money7);
                    TextView tv_money8 = (TextView) view1.findViewById(R.id.tv_money8);
                    TextView tv_money9 = (TextView) view1.findViewById(R.id.tv_money9);
                    list2.add(tv_money0);
                    list2.add(tv_money1);
                    list2.add(tv_money2);
                    list2.add(tv_money3);
                    list2.add(tv_money4);
                    list2.add(tv_money5);
                    list2.add(tv_money6);
                    list2.add(tv_money7);
                    list2.add(tv_money8);
                    list2.add(tv_money9);
                    for (int j = 0; j < list1.size(); j++) {
                        if (list1.get(j).isChecked()) {
                            costsName = list1.get(j).getText().toString();
                            // Keeps the text before the first "￥", so "VIP￥50" gives "VIP". Text
                            // without "￥" is kept whole.
                            lastTitle = list2.get(j).getText().toString().split("\\￥")[0];
                        }
                    }
                    break;
                // Options are looked up by fixed ids 0 to 9, so at most ten options per item are
                // read.
                case "radio":
                    View view2 = itemViews.get(i);
                    TextView title2 = (TextView) view2.findViewById(R.id.tv_active_title);
                    String s = "";
                    List<RadioButton> list = new ArrayList<>();
                    RadioButton rb_item0 = (RadioButton) view2.findViewById(R.id.rb_item0);
                    RadioButton rb_item1 = (RadioButton) view2.findViewById(R.id.rb_item1);
                    RadioButton rb_item2 = (RadioButton) view2.findViewById(R.id.rb_item2);
                    RadioButton rb_item3 = (RadioButton) view2.findViewById(R.id.rb_item3);
                    RadioButton rb_item4 = (RadioButton) view2.findViewById(R.id.rb_item4);
                    RadioButton rb_item5 = (RadioButton) view2.findViewById(R.id.rb_item5);
                    RadioButton rb_item6 = (RadioButton) view2.findViewById(R.id.rb_item6);
                    RadioButton rb_item7 = (RadioButton) view2.findViewById(R.id.rb_item7);
                    RadioButton rb_item8 = (RadioButton) view2.findViewById(R.id.rb_item8);
                    RadioButton rb_item9 = (RadioButton) view2.findViewById(R.id.rb_item9);
                    list.add(rb_item0);
                    list.add(rb_item1);
                    list.add(rb_item2);
                    list.add(rb_item3);
                    list.add(rb_item4);
                    list.add(rb_item5);
                    list.add(rb_item6);
                    list.add(rb_item7);
                    list.add(rb_item8);
                    list.add(rb_item9);
                    // Each checked option is followed by "|". With nothing checked only "title:"
                    // is appended, and the next item's text follows it directly.
                    answerText += title2.getText().toString() + ":";
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).isChecked()) {
                            s += list.get(j).getText().toString() + "|";
                        }
                    }
                    answerText += s;
                    break;
                case "checkbox":
                    View view3 = itemViews.get(i);
                    TextView title3 = (TextView) view3.findViewById(R.id.tv_active_title);
                    String s3 = "";
                    List<CheckBox> list3 = new ArrayList<>();
                    CheckBox cb_item0 = (CheckBox) view3.findViewById(R.id.cbx_item0);
                    CheckBox cb_item1 = (CheckBox) view3.findViewById(R.id.cbx_item1);
                    CheckBox cb_item2 = (CheckBox) view3.findViewById(R.id.cbx_item2);
                    CheckBox cb_item3 = (CheckBox) view3.findViewById(R.id.cbx_item3);
                    CheckBox cb_item4 = (CheckBox) view3.findViewById(R.id.cbx_item4);
                    CheckBox cb_item5 = (CheckBox) view3.findViewById(R.id.cbx_item5);
                    CheckBox cb_item6 = (CheckBox) view3.findViewById(R.id.cbx_item6);
                    CheckBox cb_item7 = (CheckBox) view3.findViewById(R.id.cbx_item7);
                    CheckBox cb_item8 = (CheckBox) view3.findViewById(R.id.cbx_item8);
                    CheckBox cb_item9 = (CheckBox) view3.findViewById(R.id.cbx_item9);
                    list3.clear();
                    list3.add(cb_item0);
                    list3.add(cb_item1);
                    list3.add(cb_item2);
                    list3.add(cb_item3);
                    list3.add(cb_item4);
                    list3.add(cb_item5);
                    list3.add(cb_item6);
                    list3.add(cb_item7);
                    list3.add(cb_item8);
                    list3.add(cb_item9);
                    answerText += title3.getText().toString() + ":";
                    for (int j = 0; j < list3.size(); j++) {
                        if (list3.get(j).isChecked()) {
                            s3 += list3.get(j).getText().toString() + "、";
                        }
                    }

                    // 去掉最后一个分隔符（无选中项时去掉冒号）
                    answerText += s3;
                    // The "|" added here is the separator that the final trim removes when this
                    // item is last.
                    answerText = answerText.substring(0, answerText.length() - 1) + "|";
                    break;

                default:
                    break;
            }

        }
        // An empty origin with no text, radio or checkbox items returns "" and avoids substring(0,
        // -1).
        if (answerText.length() == 0) {
            return "";
        }
        // Drops the last character, which is normally the trailing "|". If the last item is an
        // unanswered radio, the colon is dropped instead.
        answerText = answerText.substring(0, answerText.length() - 1);
        return answerText;
    }

    /**
     * flag selects how a successful post is shown. "bottom" is a reply to the article, while
     * "item" and "content" are replies to the comment at position. A null flag throws
     * NullPointerException in the switch.
     */
    private void submitComment(final String cmid, final String amid, final String flag, final int position) {
        // The dialog is closed before the login check, so a user who is not logged in is sent to
        // login and the typed text is not posted.
        dialog.dismiss(); //关掉评论界面
        // 提交评论
        RequestParams params = new RequestParams(this);
        params.put("OP", "Article_Comments_Add");
        params.put("Articel_ID", articleId);
        params.put("Articel_Member_ID", authorId2);
        params.put("Member_Id", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("CommentsContent", commentInput.getText().toString());
        params.put("Comments_Member_ID", cmid);
        params.put("Article_Comments_ID", amid);
        if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
            startActivity(new Intent(this, NewLoginActivity.class));
        } else {
            OkHttpUtils.e().a(params).a(AppConfig.baseUrl).a().b(new PlCallBack() {
                @Override
                public void onError(Request request, Exception e) {
                    Log.e("ContentActivity", e.toString() + "");
                }

                @Override
                public void onResponse(Object o) {
                    handleCommentResponse((PLDate) o);
                }

                public void handleCommentResponse(PLDate o) {
                    if (o == null)
                        return;
                    if (o.getErrorCode().equals("200")) {
                        dialog.dismiss();
                        // The counter is only raised on a "200" response, and the count view is
                        // shown once it is above zero.
                        commentCount += 1;
                        if (commentCount > 0)
                            commentCountText.setVisibility(View.VISIBLE);
                        commentCountText.setText(commentCount + "");
                        switch (flag) {
                            case "bottom": // reply article
                                // With no comments loaded there is no list to insert into. Page 1
                                // is fetched instead, and isLoading makes loadComments post
                                // message 47362 once it succeeds.
                                if (comments == null || comments.getData() == null || comments.getData().size() == 0) {
                                    pageIndex = 1;
                                    isLoading = true;
                                    loadComments();
                                } else {
                                    // The new comment is put at the top of the local list from the
                                    // first record of the response instead of reloading. The
                                    // response must hold at least one record.
                                    comments.getData().add(0, new CommentsForContent.Data(AppConfig.accountId, AppConfig.userGroupId, o.getData().get(0).getID(), parentId, currentMemberId, o.getData().get(0).getCommentsContent(), "0", "0", TimeFormatUtils.getNowTime(), "0", o.getData().get(0).getRealName(), o.getData().get(0).getHeadimgurl()));
                                    findViewById(R.id.tv_latest_comment).setVisibility(View.VISIBLE);
                                    commentAdapter.notifyDataSetChanged();
                                    // Scrolls to 120 px above the comment list so the new top
                                    // comment is in view.
                                    scrollView.smoothScrollTo(0, commentList.getTop() - 120);
                                }
                                break;
                            case "item": // reply comment
                            case "content":
                                // position indexes comments.getData(), so comments must already be
                                // loaded for item and content replies. A missing or empty reply
                                // list is replaced with a new one before the insert.
                                if (comments.getData().get(position).getCommentReply() == null || comments.getData().get(position).getCommentReply().size() == 0) {
                                    comments.getData().get(position).setCommentReply(new ArrayList<CommentsForContent.CommentReply>());
                                }
                                comments.getData().get(position).getCommentReply().add(0, new CommentsForContent.CommentReply(o.getData().get(0).getID(), parentId, currentMemberId, o.getData().get(0).getCommentsContent(), amid, o.getData().get(0).getRealName()));
                                // replyCount is stored as a string. It must parse as an integer,
                                // or NumberFormatException is thrown.
                                comments.getData().get(position).setReplyCount(Integer.valueOf(comments.getData().get(position).getReplyCount()) + 1 + "");
                                commentAdapter.notifyDataSetChanged();
                                break;
                        }
                    } else {
                        Toast.makeText(ContentActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onScrolledToBottom() {
        long thisClickTime = System.currentTimeMillis();
        // Scroll-to-bottom events arriving within scrollIntervalMillis of the last accepted one
        // are ignored. Because lastClickTime starts at 0, the first event always loads.
        if (thisClickTime - lastClickTime >= scrollIntervalMillis) {
            lastClickTime = thisClickTime;
            Log.e("ScrollView1", "滑动到底部，并且执行加载更多");
            // The page is advanced before the request. loadComments appends every page after the
            // first.
            pageIndex++; // 页码加一
            loadComments();
        }
    }

    @Override
    public void onScrolledToTop() {
    }

    @Override
    public void onPageScrollStateChanged(int index) {

    }

    @Override
    public void onPageScrolled(int index, float percent, int px) {

    }

    @Override
    public void onPageSelected(int index) {
        // The modulo maps pager positions beyond the image count back onto the images. With 3
        // images, position 7 shows indicator 1. An empty bannerImages throws ArithmeticException.
        updateIndicator(index % bannerImages.length);
    }

    /**
     * Marks exactly the indicator at index as focused. An index outside the array leaves all of
     * them unfocused.
     */
    private void updateIndicator(int index) {
        int length = indicators.length;
        for (int i = 0; i < length; i++) {
            if (i == index) {
                indicators[i].setBackgroundResource(com.lanteria.yz.R.drawable.page_indicator_focused);
            } else {
                indicators[i].setBackgroundResource(com.lanteria.yz.R.drawable.page_indicator_unfocused);
            }
        }
    }

    /**
     * parise is the praise count currently shown and must parse as an integer. articleInfo must
     * already hold at least one record.
     */
    private void praiseComment(final String parise, final String articelCommentsId, final ImageView imageView, final TextView textView) {

        RequestParams params = new RequestParams(this);
        params.put("OP", "Article_Praise");
        params.put("Articel_ID", articleId);
        params.put("Member_Id", SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
        params.put("Article_Comments_ID", articelCommentsId);
        params.put("Articel_Member_ID", articleInfo.getData().get(0).getMember_ID());
        params.put("Comments_Member_ID", articleInfo.getData().get(0).getID());
        // 未登录时点赞，跳转至登录界面
        if (SPUtils.getPrefString(this, "USER_ID", "").equals("")) {
            startActivity(new Intent(this, NewLoginActivity.class));
        } else {
            OkHttpUtils.e().a(params).a(AppConfig.baseUrl).a().b(new StatusCallBack() {
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(Object o) {
                    handleStatus((Status) o);
                }

                public void handleStatus(Status o) {
                    if (o == null)
                        return;
                    if (o.getErrorCode().equals("200")) {
                        imageView.setImageResource(com.lanteria.yz.R.drawable.item_dz_1);
                        // The shown count is raised locally by one instead of being read back from
                        // the server.
                        int num = Integer.valueOf(parise) + 1;
                        textView.setText(num + "");
                    } else {
                        // Any non-"200" reply is treated as already praised, so the icon is set to
                        // the praised state in both branches.
                        imageView.setImageResource(com.lanteria.yz.R.drawable.item_dz_1);
                        Toast.makeText(ContentActivity.this, ContentActivity.this.getString(R.string.have_praised), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    // 加载评论
    private void loadComments() {

        RequestParams params = new RequestParams(this);
        params.put("OP", "GetComments");
        params.put("Articel_ID", articleId);
        params.put("PageSize", "10");
        params.put("CurrentIndex", pageIndex + "");
        OkHttpUtils.e().a(params).a(AppConfig.baseUrl).a().b(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                commentAdapter.loadMoreEnd(false);
                commentAdapter.loadMoreComplete();
            }

            @Override
            public void onResponse(Object o) {
                parseComments((String) o);
            }

            public void parseComments(String o) {
                // Both the error and success paths end the adapter's load-more state, so the next
                // bottom scroll can trigger again.
                commentAdapter.loadMoreComplete();
                commentAdapter.loadMoreEnd(false);
                try {
                    JSONObject jsonObject = new JSONObject(o);
                    if (jsonObject.getString("errorCode").equals("200")) {
                        // This local comments shadows the field, which is why the field is always
                        // reached through ContentActivity.this.
                        CommentsForContent comments = new Gson().fromJson(o, CommentsForContent.class);
                        // A response without data leaves the list, displayMode and scheduled
                        // messages unchanged.
                        if (comments.getData() == null) return;
                        // Page 1 replaces the whole list. Later pages are appended, or start a new
                        // list if none is loaded yet.
                        if (pageIndex == 1)
                            ContentActivity.this.comments = comments;
                        else if (ContentActivity.this.comments == null) {
                            ContentActivity.this.comments = new CommentsForContent();
                            ContentActivity.this.comments.setData(comments.getData());
                        } else
                            ContentActivity.this.comments.getData().addAll(comments.getData());
                        if (ContentActivity.this.comments.getData().size() > 0)
                            findViewById(R.id.tv_latest_comment).setVisibility(View.VISIBLE);
                        try {
                            // PageCount of the first comment is used. A non-numeric value leaves
                            // displayMode at its previous value.
                            displayMode = Integer.valueOf(ContentActivity.this.comments.getData().get(0).getPageCount());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        commentAdapter.setNewData(ContentActivity.this.comments.getData());
                        // Every successful load queues another message 1003 two minutes later
                        // (120000 ms), so repeated loads queue several.
                        uiHandler.sendEmptyMessageDelayed(1003, 120000);
                        if (isLoading) {
                            // Message 47362 is sent only for loads that were started with
                            // isLoading set, and the flag is cleared so later pages do not repeat
                            // it.
                            uiHandler.sendEmptyMessageDelayed(47362, 1000);
                            isLoading = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
