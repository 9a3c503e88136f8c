/*
 * Builds a drop-down menu of actions on one chat contact, identified by memberId, and wires each
 * menu item in the constructor. Some items open another screen with the contact's id. Others post
 * a form request built from AppConfig ids, the signed-in user stored under "USER_ID" and a
 * language code, then report the outcome in a toast. The clear item only calls the listener
 * supplied by the caller. Every item dismisses the window, and showPopupWindow toggles it against
 * an anchor view.
 */
package com.lanteria.yz.huanxin.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.activity.MyCitiesActivity;
import com.lanteria.yz.callback.StatusCallBack;
import com.lanteria.yz.huanxin.callback.MemberDataListener;
import com.lanteria.yz.huanxin.ui.ModifyRemarksActivity;
import com.lanteria.yz.huanxin.ui.MyGroupBuildActivity;
import com.lanteria.yz.huanxin.ui.WebViewActivity;
import com.lanteria.yz.moudel.Status;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 聊天Fragment的PopWindow
 */
public class PopWindowChatFragment extends PopupWindow {

	/**
	 * Inflated once in the constructor; every click handler looks up its menu item inside it.
	 */
	private View conentView;

	public PopWindowChatFragment(final Activity context, final String memberId,
								 final String name, final String hisImgeUrl, final MemberDataListener listener) {
		conentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popup_window_chatfragment, null);
		// Only the width is used; the window is sized to a fraction of the screen, for example
		// 1080 px wide gives 1080 / 2 - 65 = 475 px.
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w / 2 - 65);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Together with focusable and the transparent background below, a touch outside the window
		// closes it.
		this.setOutsideTouchable(true);
		this.update();
		// 透明背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);

		conentView.findViewById(R.id.his_dynamic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This constant comparison is false, so each click opens PersonalDetailsActivity
				// with the contact's id under "memberid".
				if ("0".equals("1")) {
					Intent intent = new Intent(new Intent(context,
							MyCitiesActivity.class));
					intent.putExtra("userId", memberId);
					intent.putExtra("nickname", name);
					intent.putExtra("head_img", hisImgeUrl);
					context.startActivity(intent);
					dismiss();
				} else {
					Intent intent = new Intent(new Intent(context, PersonalDetailsActivity.class));
					intent.putExtra("memberid", memberId);
					context.startActivity(intent);
					dismiss();
				}
			}
		});
		conentView.findViewById(R.id.modify_remarks).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("修改备注", "");
				Intent intent = new Intent(new Intent(context, ModifyRemarksActivity.class));
				// The contact's id goes under the extra key "merber_friend_ID", spelled as written
				// here.
				intent.putExtra("merber_friend_ID", memberId);
				context.startActivity(intent);
				dismiss();
			}
		});
		// Sends an add-follow request from the signed-in user to memberId; the window stays open
		// until the server answers.
		conentView.findViewById(R.id.add_follow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OkHttpUtils
						.post()
						.addParams("OP", "AddAttention")
						.addParams("user_Group_ID", AppConfig.USER_GROUP_ID)
						.addParams("Account_ID", AppConfig.ACCOUNT_ID)
						.addParams("Member_ID",
								SPUtils.getPrefString(context, "USER_ID", ""))
						.addParams("Member_ID_Friend", memberId)
						.addParams("Name",
								SPUtils.getPrefString(context, "username", ""))
						.addParams("lang",
								""
										+ (context.getResources().getConfiguration().locale
												.getCountry().equals("CN") ? "zh"
												: "en"))
						.addParams("APPType", "android").addParams("PlantType", "0")
						.url(AppConfig.ADD_ATTENTION_URL).build().execute(new StatusCallBack() {
					// A failed request shows the error and leaves the window open.
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(context, context.getString(R.string.Network_error), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(Status status) {
						// Only a successful response closes the window before the success toast.
						dismiss();
						Toast.makeText(context, context.getString(R.string.focus_on_success), Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

		conentView.findViewById(R.id.Initiate_group_chat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, MyGroupBuildActivity.class)
						.putExtra("currentMemberId", memberId).putExtra("currentMemberName", name));
				dismiss();
			}
		});
		conentView.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is cleared here; the caller's listener decides what the clear action
				// does.
				listener.onDataChanged();
				dismiss();
			}
		});
		// Blacklist request for memberId. The window closes as soon as the request is sent, and
		// a toast appears when the request completes.
		conentView.findViewById(R.id.add_black_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("黑名单", "" + memberId);
				Log.e("黑名单", "" + SPUtils.getPrefString(context, "USER_ID", ""));
				OkHttpUtils
						.post()
						.addParams("OP", "BlacklistFriend")
						.addParams("user_Group_ID", AppConfig.USER_GROUP_ID)
						.addParams("Account_ID", AppConfig.ACCOUNT_ID)
						.addParams("Member_ID",
								SPUtils.getPrefString(context, "USER_ID", ""))
						.addParams("Member_Friend_ID", memberId)
						.addParams("Member_Friend_Request_ID", "0")
						.addParams("lang",
								""
										+ (context.getResources().getConfiguration().locale
										.getCountry().equals("CN") ? "zh"
										: "en"))
						.addParams("APPType", "android").addParams("PlantType", "0")
						.url(AppConfig.BLACKLIST_FRIEND_URL).build().execute(new StatusCallBack() {
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(context, context.getString(R.string.Network_error), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(Status status) {
						dismiss();
						Toast.makeText(context, context.getResources().getString(R.string.Move_into_the_blacklist_new),
								Toast.LENGTH_SHORT).show();
					}
				});

				dismiss();
			}
		});
		conentView.findViewById(R.id.Complaint).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, WebViewActivity.class).putExtra("memberid", memberId));
				dismiss();
			}
		});
	}

	/**
	 * Acts as a toggle: a call while showing closes the window instead of reopening it.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, 0, -50);
		} else {
			this.dismiss();
		}
	}
}
