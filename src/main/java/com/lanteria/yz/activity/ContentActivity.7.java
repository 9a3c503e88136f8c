package com.lanteria.yz.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;
import com.bumptech.glide.load.engine.h;
import com.liangfeizc.flowlayout.FlowLayout;
import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.callback.ArticleInfoCallBack;
import com.lanteria.yz.moudel.ZXInfo;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.TimeFormatUtils;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.v2.activity.MySearchResultActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.MyScrollview;
import com.lanteria.yz.widget.jcplayer.JCVideoPlayer;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContentActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener, MyScrollview.ISmartScrollChangedListener {

    private String title = "";
    private String videoTitle = "";


	private TextView timeText;
	protected WebView webView;
	private CircleImageView avatarImage;
	private ImageView praiseIcon;
	private ImageView collectIcon;
	protected String articleId;
	private ZXInfo articleInfo;
	private TextView nameText;
	private CircleImageView avatarImage2;
	private TextView nameText2;
	private TextView followText;
	private TextView praiseText;
	private TextView collectText;
	private TextView titleText;
	private ImageView imageView;
	private Button followButton;
	private TextView nameText3;


	private int commentCount;
	private ArrayList<Object> dataList;
	private String pushId = "";

	private View coverView;

	private TextView addressInfoText;
	private String address, addressX, addressY;
	private View addressInfoLayout;
	private String accountId;
	private String userGroupId;
	
	public static int sharedCounter = 0;
	private String memberId;
	private String currentMemberId;
	private String liveId;
	private String authorId2;
	private View playView;
	private String shareUrl;

	private String bitCreateGroup = "";
	private TextView commentCountText;
	private TextView authorNameText;
	private LinearLayout bottomLayout;
	private FlowLayout flowLayout;
	private VideoPlayerView videoPlayerView ;

	private String[] imageUrls3 ;

    private AutoLinearLayout rewardLayout;

	/**
	 * Leaves a 2px gap below each list item.
	 */
	protected static class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.set(0, 0, 0, 2);
		}

	}

	private void loadArticleInfo() {
		Map<String, String> params = new HashMap<>();
		params.put("OP", "GetArticlInfo");
		params.put("Account_ID", "" + accountId);
		params.put("user_Group_ID", userGroupId);
		params.put("ID", articleId);
		// "zh" is sent only when the locale's country is exactly "CN". Every other locale,
		// including other Chinese-language regions, gets "en".
		String suffix = getResources().getConfiguration().locale.getCountry().equals(
				"CN") ? "zh" : "en";
		params.put("lang", "" + suffix);
		params.put("Member_ID", "" + SPUtils.getPrefString(getApplicationContext(), "USER_ID", ""));
		params.put("Member_ID_Parent", SPUtils.getPrefString(this, "PARENT_ID", ""));
		params.put("APPType", "android");
		params.put("PlantType", "0");
		// Live_ID is added only for a non-empty liveId. Otherwise the request carries no such key
		// at all.
		if (liveId != null && !liveId.equals("")) {
			params.put("Live_ID", "" + liveId);
		}
		OkHttpUtils.e().a(params).a(AppConfig.ARTICLE_URL).a().b(
				new ArticleInfoCallBack() {
					@Override
					public void onResponse(Object response) {
						handleArticleInfo((ZXInfo)response);
					}
					@Override
					public void onError(Request request, Exception e) {
						// A failed request only reveals the empty-data view. Nothing is retried.
						findViewById(R.id.tv_empty_data).setVisibility(View.VISIBLE);
					}
					public void handleArticleInfo(ZXInfo vodUrl) {
						if (vodUrl != null) {
							try {
								findViewById(R.id.view_empty).setVisibility(View.GONE);
								findViewById(R.id.tv_empty_data).setVisibility(View.GONE);
								articleInfo = vodUrl;
								// Only the first data entry is used. An empty list throws
								// IndexOutOfBoundsException, which the NotFoundException catch
								// below does not handle.
								final ZXInfo.Data data = articleInfo.getData().get(0);
								// An article with GetUrl opens in ContentWebActivity and this
								// activity finishes. No return follows, so every step below still
								// runs.
								if (data.getGetUrl() !=null && !data.getGetUrl().equals("")){
									startActivity(
											new Intent(
													ContentActivity.this,
													ContentWebActivity.class)
													.putExtra(
															"WEB_TITLE",
															data.getTitle() + "")
													.putExtra(
															"AD_ARTICLE_ID",
															data.getID() + "")
													.putExtra("GOODS_SHOP_URL",
															data.getGetUrl() + "")
													.putExtra("IMAGE_URL",
															data.getPicUrl() + "")
													.putExtra("CONTENT",
															data.getIntroduction() + ""));
									ContentActivity.this.finish();
								}

								loadComments();
								loadRewards();
								title =  data.getTitle();
								prepareShare();
								authorId2 = data.getMember_ID();
								memberId = data.getMember_ID();
								contentType = "" + data.getInt_type();
								userGroupId = data.getUser_Group_ID();
								accountId = data.getAccount_ID();
								if ("0".equals("1")) {
									currentMemberId = SPUtils.getPrefString(
											getApplicationContext(),
                                            "USER_ID" + userGroupId , "");
								}

								// An empty stored USER_ID clears currentMemberId. Any other value
								// triggers loadMemberId to fill it.
								if (SPUtils.getPrefString(
										getApplicationContext(),
                                                "USER_ID",
										"").equals("")) {
									currentMemberId = "";
								}else{
                                    loadMemberId();
                                }
                                // Type "3" articles go to ShopGoodsWebActivity. The method returns
                                // before any view of this screen is filled.
                                if (contentType.equals("3")) {
                                    startActivity(
                                            new Intent(
                                                    ContentActivity.this,
                                                    ShopGoodsWebActivity.class)
                                                    .putExtra(
                                                            "WEB_TITLE",
                                                            "" + "")
                                                    .putExtra(
                                                            "AD_ARTICLE_ID",
                                                            data.getID() + "")
                                                    .putExtra("GOODS_SHOP_URL",
                                                            data.getUrl() + ""));
                                    overridePendingTransition(R.anim.fade,
                                            R.anim.hold);
                                    ContentActivity.this.finish();
                                    return;
                                }
                                if (articleInfo.getData().get(0).getBit_Reward()==1){

                                    rewardLayout.setVisibility(View.VISIBLE);
                                }
                                videoUrl = data.getVodUrl();
                                // PicUrl may hold several pipe-separated URLs, and only the first
                                // is used as the cover, e.g. "a.jpg|b.jpg" gives "a.jpg". The pipe
                                // is escaped because split takes a regex, where "|" alone means
                                // alternation.
                                coverUrl = data.getPicUrl().split("\\|")[0];
                                videoTitle = data.getTitle();
                                // A failure while binding activity info is only logged, so the
                                // rest of the article still renders.
                                try {
                                    bindActivityInfo(vodUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                loadDetail();
                                loadAccountInfo();

                                webView.loadDataWithBaseURL("about:blank", wrapHtmlContent(vodUrl.getData().get(0).getDescription()), "text/html", "utf-8", null);
                                followButton.setVisibility(View.VISIBLE);
                                // The follow button is hidden when the stored USER_ID equals the
                                // article's Member_ID.
                                if (SPUtils.getPrefString(ContentActivity.this, "USER_ID", "").equals(authorId2)) {
                                    followButton.setVisibility(View.GONE);
                                }
                                praiseText.setVisibility(View.VISIBLE);
                                collectText.setVisibility(View.VISIBLE);
                                Log.d("网页", vodUrl.getData().get(0).getDescription() + "");
                                if (contentType.equals("7")) {
                                    webView.loadDataWithBaseURL("about:blank", wrapHtmlContent(vodUrl.getData().get(0).getDescription()), "text/html", "utf-8", null);
                                }


                                if (vodUrl.getData().get(0).getLable() == null || vodUrl.getData().get(0).getLable().equals("")) {
                                } else {
                                    // Labels are comma-separated. Each becomes a tag that opens a
                                    // search for that exact label text. finalI exists because the
                                    // anonymous listener can only capture an effectively final
                                    // value.
                                    final String[] labels = vodUrl.getData().get(0).getLable().split(",");
                                    for (int i =0; i<labels.length; i++){
                                        final TextView textView = new TextView(ContentActivity.this);
                                        textView.setText(labels[i]);
                                        textView.setTextColor(getResources().getColor(R.color.gray));
                                        textView.setBackgroundResource(R.drawable.btn_shape_bq);
                                        final int finalI = i;
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startActivity(new Intent(ContentActivity.this, MySearchResultActivity.class)
                                                        .putExtra("keyword",""+labels[finalI]));
                                            }
                                        });

                                        textView.setPadding(30,10,30,10);
                                        flowLayout.addView(textView);
                                    }
                                }
								if (data.getInt_Praise()>0){
								}
								bottomLayout.setVisibility(View.VISIBLE);
								// Dashes in PubDate become slashes before formatting, so "a-b-c"
								// is passed as "a/b/c". The read count is appended after a fixed
								// run of spaces.
								timeText.setText(TimeFormatUtils.getDate(
										getApplicationContext(),
										data.getPubDate().replace("-", "/"))
										+ "        " + data.getInt_hist() + "次阅读");
								GlideUtils.loadHead(ContentActivity.this, data.getHeadimgurl(), avatarImage);
								praiseCount = data.getInt_Praise();
								commentCount = articleInfo.getData().get(0).getInt_Comments();
								if (commentCount>0){
									commentCountText.setVisibility(View.VISIBLE);
								}
								commentCountText.setText("" + commentCount);
								if (data.getInt_Praise()>0){
									authorNameText.setVisibility(View.VISIBLE);
								}
								// Counts above 99 are capped as "99+" in smaller text, so 150
								// shows "99+" and 42 shows "42". This view holds the praise count
								// despite its name.
								if (data.getInt_Praise()>99){
									authorNameText.setText("99+");
									authorNameText.setTextSize(6);
								}else{
									authorNameText.setText("" + data.getInt_Praise());
								}
								if (data.getInt_Share()>0){
									followText.setVisibility(View.VISIBLE);
								}
								followText.setText("" + data.getInt_Share());

                                final String name = data.getName();
                                final String headUrl = data.getHeadimgurl();
                                // The second name and avatar are filled 1000 ms later through a
                                // Handler on the main thread. The runnable still fires if the
                                // activity has finished within that second.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        nameText3.setText(name);
                                        GlideUtils.loadHead(ContentActivity.this, headUrl, avatarImage2);

                                    }
                                },1000);
								nameText2.setText(name);

                                        nameText.setText(title);


                                if (data.getIsAttentionMember() == 0) {
                                    Log.i("msg", "获取getIsAttentionMember值为" + data.getIsAttentionMember());
                                    followButton.setText(getResources().getText(R.string.jiaguanzhu));
                                } else {
                                    followButton.setText(getResources().getText(R.string.yiguanzhu));
                                    followButton.setTextColor(getResources().getColor(R.color.gray));
                                    followButton.setBackgroundResource(R.drawable.content_gz_bg_0);
                                }
                                // The boolean flag is kept as the string "1" or "0".
                                bitCreateGroup = data.getBit_create_group() ? "1"
                                        : "0";
                                if (data.getIsPraise() == 1) {
                                    praiseText
                                            .setText(getResources().getText(R.string.yidianzan));
                                    praiseText.setTextColor(Color.RED);
                                    Drawable drawable = getResources().getDrawable(R.drawable.lx_dzz);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    praiseText.setCompoundDrawables(drawable, null, null, null);
									praiseIcon.setImageResource(R.drawable.lx_dzz);
                                }
								if (data.getIsAttention() == 1) {
                                    collectText
                                            .setText(getResources().getText(R.string.yishoucang));
                                    collectText.setTextColor(Color.RED);
									Drawable drawable = getResources().getDrawable(R.drawable.lx_s11c);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
									collectText.setCompoundDrawables(drawable, null, null, null);
									collectIcon.setImageResource(R.drawable.item_sc_1);
								}
                                Log.d("网页", vodUrl.getData().get(0).getDescription() + "");

                                extractImageSrc(vodUrl.getData().get(0).getDescription());
                                address = data.getAddress();
                                addressX = data.getAddress_X() + "";
                                addressY = data.getAddress_Y() + "";
                                // A null or empty address hides the whole address row.
                                if (address == null
                                        || address.length() <= 0) {
                                    addressInfoLayout.setVisibility(View.GONE);
                                } else {
                                    addressInfoText.setText(address);
                                    addressInfoLayout
                                            .setVisibility(View.VISIBLE);
                                }
                                // Type 9 shows the cover view, keeps the screen on, and takes
                                // pushId from the first pipe field of OtherParameter.
                                if (articleInfo.getData().get(0).getInt_type() == 9){
                                    loadAdvert();
                                    coverView.setVisibility(View.VISIBLE);
                                    pushId = ""+articleInfo.getData().get(0).getOtherParameter().split("\\|")[0];
                                    getWindow().addFlags(
                                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                } else {
                                    coverView.setVisibility(View.GONE);
                                }
                                if (!articleInfo.getData().get(0).getVodUrl().equals("")) {

                                        if (articleInfo.getData().get(0).getIsLive().equals("1")){
                                            autoPlay = true;
                                            loadAdvert();
                                            coverView.setVisibility(View.VISIBLE);
                                            // For live content, pushId is the second pipe field of
                                            // VodUrl when there is one, otherwise the first. For
                                            // example, "x|y" gives "y" and "x" gives "x".
                                            if (articleInfo.getData().get(0).getVodUrl().split("\\|").length>1){
                                                pushId = ""+articleInfo.getData().get(0).getVodUrl().split("\\|")[1];
                                            }else if(articleInfo.getData().get(0).getVodUrl().split("\\|").length == 1){
                                                pushId = ""+articleInfo.getData().get(0).getVodUrl().split("\\|")[0];
                                            }

                                                // pushId is read when the button is clicked, not
                                                // when the listener is set, so later changes to
                                                // pushId are passed to FullScreenLiveActivity.
                                                videoPlayerView.getExoFullscreen().setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent(ContentActivity.this, FullScreenLiveActivity.class);
                                                        intent.putExtra("imga", articleInfo.getData().get(0).getPicUrl()).putExtra("des", articleInfo.getData().get(0).getDescription()).
                                                                putExtra("name", articleInfo.getData().get(0).getName()).
                                                                putExtra("title", articleInfo.getData().get(0).getTitle()).
                                                                putExtra("memid", articleInfo.getData().get(0).getOtherParameter()).putExtra("push", pushId).
                                                                putExtra("id", "" + articleInfo.getData().get(0).getID()).
                                                                putExtra("umeng", "" + articleInfo.getData().get(0).getUrl()).
                                                                putExtra("lvb_id", "" + articleInfo.getData().get(0).getOtherParameter());
                                                        startActivity(intent);
                                                    }
                                                });


                                                Log.e("TAGresponse", articleInfo.getData().get(0).getVodUrl());
                                                getWindow().addFlags(
                                                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                                        } else {
                                            try {
                                                // Type "2" content skips local playback and leaves
                                                // the cover view as set above.
                                                if (!contentType.equals("2")) {


                                                    coverView.setVisibility(View.GONE);
                                                    llContainer.setVisibility(View.VISIBLE);
                                                    String url = "";
                                                    // Keeps the last pipe-separated part that contains
                                                    // "m3u8". If no part matches, url stays "". The
                                                    // substring call below then throws
                                                    // StringIndexOutOfBoundsException, which is caught
                                                    // here, and the player is not set up.
                                                    for (int a = 0; a < videoUrl.split("\\|").length; a++) {
                                                        if (videoUrl.split("\\|")[a].contains("m3u8")) {
                                                            url = videoUrl.split("\\|")[a];
                                                        }
                                                    }
                                                    // Only the file name between the last "/" and the
                                                    // last "." is URL-encoded. For example, ".../a
                                                    // b.m3u8" becomes ".../a+b.m3u8". replace() swaps
                                                    // every occurrence of that name in the URL, not only
                                                    // the one in the last segment.
                                                    int point = url.lastIndexOf("/");
                                                    int last = url.lastIndexOf(".");
                                                    String allName = url.substring(point + 1, last);
                                                    String encodeName = URLEncoder.encode(allName);
                                                    videoUrl = url.replace(allName, encodeName);
                                                    videoPlayer.setUp(videoUrl, videoTitle);
                                                    videoPlayer.setIsLived(true);
                                                    videoPlayer.setFromReview();
                                                    videoPlayer.ivStart.callOnClick();
												    GlideUtils.loadPic(ContentActivity.this, coverUrl, videoPlayer.ivThumb);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

								}
								titleText.setText("" + articleInfo.getData().get(0).getTitle());
							} catch (Resources.NotFoundException e) {
								e.printStackTrace();
							}
							// This runs after the try block for every successful response. When a
							// liveId was passed in, it overrides the layout above and plays a
							// stream. A non-empty "vod_url" intent extra takes precedence over the
							// article's VodUrl.
							if (liveId != null && !liveId.equals("")){
                                coverView.setVisibility(View.GONE);
                                llContainer.setVisibility(View.VISIBLE);
                                if (getIntent().getStringExtra("vod_url") != null && !getIntent().getStringExtra("vod_url").equals("")){
                                    videoUrl = getIntent().getStringExtra("vod_url");
                                }
                                if (videoUrl == null){
                                    Toast.makeText(ContentActivity.this, "视频地址有误", Toast.LENGTH_SHORT).show();
                                }else{
                                    // videoUrl is reassigned inside its own loop, and the split is
                                    // recomputed on each pass. Once an m3u8 part is picked, the
                                    // string has one part left and the loop stops. For example,
                                    // "a.mp4|b.m3u8" ends as "b.m3u8". With no m3u8 part, the
                                    // whole pipe-joined string is kept.
                                    for (int a=0; a<videoUrl.split("\\|").length; a++){
                                        if (videoUrl.split("\\|")[a].contains("m3u8")){
                                            videoUrl = videoUrl.split("\\|")[a];
                                        }
                                    }
                                    int point = videoUrl.lastIndexOf("/");
                                    int last = videoUrl.lastIndexOf(".");
                                    String allName = videoUrl.substring(point+1,last);
                                    String encodeName = URLEncoder.encode(allName);
                                    videoUrl = videoUrl.replace(allName,encodeName);
                                    videoPlayer.setUp(videoUrl,videoTitle);
                                    videoPlayer.ivStart.callOnClick();
                                    new com.bumptech.glide.request.e().e().b(h.b);
                                    GlideUtils.loadPic(ContentActivity.this, coverUrl, videoPlayer.ivThumb);
                                    // playView is shown only after the player has been given a URL
                                    // and started.
                                    playView.setVisibility(View.VISIBLE);
                                }

                            }

						} else {
							ToastUtils.showToast(ContentActivity.this, getString(R.string.no_zx_info));
						}
					}
				});
	}


	public class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The pager reports Integer.MAX_VALUE pages so it can be swiped practically without
			// end. Every position is folded onto bannerImages with a modulo, so with 3 images
			// position 7 shows entry 1. An empty bannerImages array makes every modulo throw
			// ArithmeticException.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison is enough because instantiateItem returns the page View itself
			// as the key object.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(bannerImages[position % bannerImages.length]);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(bannerImages[position % bannerImages.length], 0);
			return bannerImages[position % bannerImages.length];
		}

	}

	private int praiseCount;

	private String contentType = "";
	private String videoUrl = "";

	private JCVideoPlayer videoPlayer;
	private String coverUrl = "";
    private boolean autoPlay = false;

	private View llContainer;
}
