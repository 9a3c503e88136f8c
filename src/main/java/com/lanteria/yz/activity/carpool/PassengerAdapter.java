/*
 * Binds each trip item in the shared list to one recycled row view and wires that row's buttons to
 * navigation, chat, dialing and trip-cancel actions. getView fills a ViewHolder, then picks labels
 * and visibility from the row's Int_type; for type 1 it also reads the row's Int_State, and for
 * type 2 it reads the activity-wide state. It stores an int tag on the main action text for the
 * click handler to read. Cancelling goes through a confirm dialog and then a POST; on success the
 * row is removed and the owning activity is asked to refresh. The adapter reads and calls several
 * members of that activity directly.
 */
package com.lanteria.yz.activity.carpool;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteria.yz.R;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.tecent_chat.ChatActivity;
import com.lanteria.yz.utils.GlideUtils;
import com.lanteria.yz.utils.SPUtils;
import com.lanteria.yz.utils.TimeFormatUtilsPinChe;
import com.lanteria.yz.utils.ToastUtils;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.activity.PersonalDetailsActivity;
import com.lanteria.yz.widget.CircleImageView;
import com.lanteria.yz.widget.RatingBar;
import com.tencent.TIMConversationType;
import com.zhy.autolayout.AutoLinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乘客Adapter
 */

class PassengerAdapter extends BaseAdapter {

    private final int mLayout;
    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * The same list object the caller passed in, not a copy. getCount reads its size on each call,
     * and cancelTrip removes items from it in place.
     */
    private final ArrayList<TripListBean.Data> mList;

    /**
     * These four fields are shared by all rows. The tag 1 and tag 4 click cases overwrite them, so
     * they hold the values of the row clicked last.
     */
    private String mAddressInfo = "";//地址位置
    private String mAddressX = "";//地址坐标X
    private String mAddressY = "";//地址坐标Y
    private String mStrUrl = "";//头像信息

    /**
     * Besides acting as the owner, this activity supplies mIntState and mTripId and exposes
     * mTvTongxing and refreshList, which the binding and cancel paths use.
     */
    private final MyTripListActivity mActivity;

    public PassengerAdapter(int mLayout, Context mContext, ArrayList<TripListBean.Data> mList, MyTripListActivity activity) {
        this.mLayout = mLayout;
        this.mContext = mContext;
        this.mList = mList;
        this.mInflater = LayoutInflater.from(mContext);
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows shift after a removal.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Views are recycled, so any property a branch below leaves unset keeps the value from the
        // row this view showed last.
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent, the layout_* attributes on the inflated root are not applied.
            convertView = mInflater.inflate(mLayout, null);

            viewHolder.imgHead = (CircleImageView) convertView.findViewById(R.id.img_head);
            viewHolder.imgVip = (ImageView) convertView.findViewById(R.id.img_vip);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.imgGender = (ImageView) convertView.findViewById(R.id.img_gender);
            viewHolder.linearStar = (AutoLinearLayout) convertView.findViewById(R.id.linear_star);
            viewHolder.ratingComment = (RatingBar) convertView.findViewById(R.id.rating_comment);
            viewHolder.tvStarNum = (TextView) convertView.findViewById(R.id.tv_star_num);
            viewHolder.tvOrderNum = (TextView) convertView.findViewById(R.id.tv_order_num);
            viewHolder.tvCarModel = (TextView) convertView.findViewById(R.id.tv_car_model);
            viewHolder.tvStartDay = (TextView) convertView.findViewById(R.id.tv_start_day);
            viewHolder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_start_time);

            viewHolder.imgChengke = (ImageView) convertView.findViewById(R.id.img_chengke);
            viewHolder.tvChengke = (TextView) convertView.findViewById(R.id.tv_chengke);
            viewHolder.tvChengkeNum = (TextView) convertView.findViewById(R.id.tv_chengke_num);
            viewHolder.tvHeavy = (TextView) convertView.findViewById(R.id.tv_heavy);
            viewHolder.tvHeavyNum = (TextView) convertView.findViewById(R.id.tv_heavy_num);
            viewHolder.tvStartPoint = (TextView) convertView.findViewById(R.id.tv_start_point);
            viewHolder.tvEndPoint = (TextView) convertView.findViewById(R.id.tv_end_point);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tvLabel = (TextView) convertView.findViewById(R.id.tv_label);

            viewHolder.imgPhone = (ImageView) convertView.findViewById(R.id.img_phone);
            viewHolder.imgAudio = (ImageView) convertView.findViewById(R.id.img_audio);
            viewHolder.imgMsg = (ImageView) convertView.findViewById(R.id.img_msg);

            viewHolder.tvCancleTrip = (TextView) convertView.findViewById(R.id.tv_cancle_trip);
            viewHolder.linearBeCompany = (AutoLinearLayout) convertView.findViewById(R.id.linear_be_company);
            viewHolder.imgBeCompany = (ImageView) convertView.findViewById(R.id.img_be_company);
            viewHolder.tvBeCompany = (TextView) convertView.findViewById(R.id.tv_be_company);
            // The holder is stored as the view's tag so later binds can skip the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TripListBean.Data data = mList.get(position);
        // The getters are called without null checks, so the equals calls below expect each field
        // to be non-null (empty at worst).
        viewHolder.tvName.setText(data.getName());
        GlideUtils.loadHead(mContext, data.getHeadimgurl(), viewHolder.imgHead);
        viewHolder.tvStartPoint.setText(data.getPlace_begin());
        viewHolder.tvEndPoint.setText(data.getPlace_End());

        // 性别 1男、2女，其他不显示
        if (data.getSex().equals("1")) {
            viewHolder.imgGender.setVisibility(View.VISIBLE);
            viewHolder.imgGender.setImageResource(R.drawable.gender_male);
        } else if (data.getSex().equals("2")) {
            viewHolder.imgGender.setVisibility(View.VISIBLE);
            viewHolder.imgGender.setImageResource(R.drawable.gender_female);
        } else {
            viewHolder.imgGender.setVisibility(View.GONE);
        }

        // 是否VIP认证 1 true /0 false
        if (data.getBit_auth().equals("1")) {
            viewHolder.imgVip.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgVip.setVisibility(View.GONE);
        }

        // Float.valueOf throws on a non-numeric score. An empty score clears the stars and number.
        // "4.5" sets 4.5 stars and the text "4.5".
        if (!data.getF_Score().equals("")) {
            float mStarNum = Float.valueOf(data.getF_Score());
            viewHolder.ratingComment.setStar(mStarNum);
            viewHolder.tvStarNum.setText("" + mStarNum);

        } else {
            viewHolder.ratingComment.setStar(0f);
            viewHolder.tvStarNum.setText("");
        }
        // Builds text such as "累计5单  |  取消1次" from the two counters as they arrive.
        viewHolder.tvOrderNum.setText("累计" + data.getInt_Article_count_11() + "单  |  取消" + data.getInt_Article_count_cancel_11() + "次");
        viewHolder.tvPrice.setText(data.getPrice() + "元");
        // A price of exactly "0" or "0.00" replaces the text "0元" just set with "面议"; any other
        // form such as "0.0" keeps the numeric text.
        if (data.getPrice().equals("0") || data.getPrice().equals("0.00")) {
            viewHolder.tvPrice.setText("面议");
        }
        if (data.getPubDate_Begin().length() > 0) {
            // Dashes become slashes before formatting. The result is split on whitespace, with the
            // first piece going to the day view and the second to the time view, so the formatted
            // string must contain a space or indexing [1] throws.
            String mDate = TimeFormatUtilsPinChe.getDate(mContext, data.getPubDate_Begin().replace("-", "/")).split(" ")[0];
            String mTime = TimeFormatUtilsPinChe.getDate(mContext, data.getPubDate_Begin().replace("-", "/")).split("\\s")[1];
            viewHolder.tvStartDay.setText(mDate);
            viewHolder.tvStartTime.setText(mTime);
        } else {
            viewHolder.tvStartDay.setText("");
            viewHolder.tvStartTime.setText("");
        }
        // Listeners are set again on every bind, so their captured position always matches the row
        // now being shown.
        setListeners(position, viewHolder);
        viewHolder.tvBeCompany.setTextColor(mContext.getResources().getColor(R.color.white));

        // 任务：1人找车，2车找人，3货找车，4车找货
        switch (data.getInt_type()) {

            case "1"://乘客
                viewHolder.tvChengke.setText("乘客");
                viewHolder.tvChengkeNum.setText(data.getNumber_People());
                viewHolder.imgChengke.setVisibility(View.VISIBLE);
                viewHolder.tvHeavy.setVisibility(View.GONE);
                viewHolder.tvHeavyNum.setVisibility(View.GONE);
                viewHolder.tvLabel.setText(R.string.renzhaoche);
                viewHolder.imgBeCompany.setImageResource(R.drawable.sure_to_company);
                viewHolder.imgPhone.setVisibility(View.VISIBLE);
                viewHolder.linearBeCompany.setVisibility(View.VISIBLE);
                // Type 1 rows switch on their own per-row state. The tag set in each branch
                // selects the action run when tvBeCompany is clicked.
                switch (data.getInt_State()) {
                    case "0"://开单
                        // 确认同行
                        viewHolder.imgBeCompany.setVisibility(View.VISIBLE);
                        viewHolder.linearBeCompany.setBackgroundResource(R.drawable.shape_sure_to_company_0);
                        viewHolder.tvBeCompany.setText("确认接TA出行");
                        // Tag 0 makes a click open the details screen.
                        viewHolder.tvBeCompany.setTag(0);
                        viewHolder.tvCancleTrip.setVisibility(View.GONE);
                        viewHolder.imgPhone.setVisibility(View.GONE);
                        viewHolder.tvCancleTrip.setVisibility(View.GONE);
                        break;

                    // State 11 shows "去接TA", tag 1, plus the cancel link.
                    case "11":
                        // 已确认
                        viewHolder.linearBeCompany.setBackgroundResource(R.drawable.shape_sure_to_company_1);
                        viewHolder.tvBeCompany.setText("去接TA");
                        viewHolder.linearBeCompany.setVisibility(View.VISIBLE);
                        viewHolder.imgBeCompany.setVisibility(View.GONE);
                        viewHolder.tvBeCompany.setTag(1);
                        viewHolder.tvCancleTrip.setVisibility(View.VISIBLE);
                        break;

                    // State 14 hides the whole action button and leaves only the cancel link, so
                    // there is no forward action here.
                    case "14":
                        viewHolder.linearBeCompany.setVisibility(View.GONE);
                        viewHolder.tvCancleTrip.setVisibility(View.VISIBLE);
                        break;

                    case "16":
                        viewHolder.linearBeCompany.setBackgroundResource(R.drawable.shape_sure_to_company_1);
                        viewHolder.tvBeCompany.setText("去送TA");
                        viewHolder.imgBeCompany.setVisibility(View.GONE);
                        // Tag 4 sends the target state "17" when clicked.
                        viewHolder.tvBeCompany.setTag(4);
                        viewHolder.tvCancleTrip.setVisibility(View.GONE);
                        break;
                    case "17":
                        viewHolder.linearBeCompany.setBackgroundResource(R.drawable.shape_sure_to_company_1);
                        viewHolder.tvCancleTrip.setVisibility(View.GONE);
                        viewHolder.tvBeCompany.setText("乘客已送达");
                        viewHolder.imgBeCompany.setVisibility(View.GONE);
                        // Tag 5 sends the target state "18" when clicked.
                        viewHolder.tvBeCompany.setTag(5);
                        break;
                    case "18":
                        // 已完成
                        viewHolder.linearBeCompany.setBackgroundResource(R.drawable.shape_sure_to_company_1);
                        viewHolder.imgBeCompany.setVisibility(View.GONE);
                        viewHolder.tvBeCompany.setText("已完成");
                        // Tag 7 is the finished state, and a click on it does nothing.
                        viewHolder.tvBeCompany.setTag(7);
                        viewHolder.tvCancleTrip.setVisibility(View.GONE);
                        break;
                    case "19":
                    case "20":
                        // 已完成
                        viewHolder.linearBeCompany.setBackgroundResource(R.drawable.shape_sure_to_company_1);
                        viewHolder.imgBeCompany.setVisibility(View.GONE);
                        viewHolder.tvBeCompany.setText("已完成");
                        viewHolder.tvBeCompany.setTag(7);
                        viewHolder.tvCancleTrip.setVisibility(View.GONE);
                        break;

                    // Any other state, including one not listed, falls back to the same look and
                    // tag as state 0.
                    default:
                        viewHolder.imgBeCompany.setVisibility(View.VISIBLE);
                        viewHolder.linearBeCompany.setBackgroundResource(R.drawable.shape_sure_to_company_0);
                        viewHolder.tvBeCompany.setText("确认接TA出行");
                        viewHolder.tvBeCompany.setTag(0);
                        viewHolder.tvCancleTrip.setVisibility(View.GONE);

                }
                viewHolder.tvCarModel.setVisibility(View.GONE);
                break;
            case "2"://余座

                viewHolder.tvChengke.setText("余座");
                // Empty counts are written back into the data object as "0", so Integer.valueOf
                // does not throw on "". Non-numeric text would still throw.
                if (data.getNumber_People_complete().equals("")) {
                    data.setNumber_People_complete("0");
                }
                if (data.getNumber_People().equals("")) {
                    data.setNumber_People("0");
                }
                // Free seats are offered seats minus taken seats, e.g. "4" and "1" give 3. The
                // result can go negative when more are taken than offered.
                int mOrderNum = Integer.valueOf(data.getNumber_People()) - Integer.valueOf(data.getNumber_People_complete());
                viewHolder.tvChengkeNum.setText("" + mOrderNum);
                viewHolder.imgChengke.setVisibility(View.VISIBLE);
                viewHolder.tvHeavy.setVisibility(View.GONE);
                viewHolder.tvHeavyNum.setVisibility(View.GONE);
                viewHolder.tvLabel.setText(R.string.chezhaoren);
                viewHolder.imgBeCompany.setImageResource(R.drawable.pick_up_me);
                viewHolder.tvBeCompany.setText("请TA接我");
                viewHolder.tvBeCompany.setTag(0);
                viewHolder.tvCarModel.setVisibility(View.VISIBLE);
                // The car text joins color, brand and style with a middle dot, e.g. "白 · 大众 · 朗逸".
                viewHolder.tvCarModel.setText(data.getCar_Color() + " " + "\u00b7" + " " + data.getCar_Brand() + " " + "\u00b7" + " " + data.getCar_style());

                // Type 2 rows switch on the activity's state, not the row's, so every type 2 row
                // shows the same state. A state with no case keeps the "请TA接我" text and tag 0 set
                // above.
                switch (mActivity.mIntState) {

                    case "0"://开单
                        viewHolder.imgPhone.setVisibility(View.GONE);
                        viewHolder.tvCancleTrip.setVisibility(View.GONE);
                        break;

                    // Under state 11 the action button is hidden and only the cancel link shows.
                    case "11":
                        viewHolder.linearBeCompany.setVisibility(View.GONE);
                        viewHolder.tvCancleTrip.setVisibility(View.VISIBLE);
                        break;
                    case "14":
                        viewHolder.linearBeCompany.setBackgroundResource(R.drawable.shape_sure_to_company_1);
                        viewHolder.imgBeCompany.setVisibility(View.GONE);
                        viewHolder.tvBeCompany.setText("确认上车");
                        // Tag 2 sends target state "16" with the activity's trip id.
                        viewHolder.tvBeCompany.setTag(2);
                        break;
                    case "16":
                        viewHolder.linearBeCompany.setBackgroundResource(R.drawable.shape_sure_to_company_2);
                        viewHolder.imgBeCompany.setVisibility(View.GONE);
                        viewHolder.tvCancleTrip.setVisibility(View.GONE);
                        viewHolder.tvBeCompany.setText("确认到达");
                        // Text color is white on every bind; only state 16 sets it to black.
                        viewHolder.tvBeCompany.setTextColor(mContext.getResources().getColor(R.color.black));
                        viewHolder.tvBeCompany.setTag(6);
                        break;
                    case "18":
                        // The white color is set again here, though it was already set before the
                        // switch.
                        viewHolder.tvBeCompany.setTextColor(mContext.getResources().getColor(R.color.white));
                        viewHolder.linearBeCompany.setBackgroundResource(R.drawable.shape_sure_to_company_1);
                        viewHolder.imgBeCompany.setVisibility(View.GONE);
                        viewHolder.tvCancleTrip.setVisibility(View.GONE);
                        viewHolder.tvBeCompany.setText("确认到达");
                        // Tag 3 sends target state "19" with the activity's trip id.
                        viewHolder.tvBeCompany.setTag(3);
                        break;

                }

                break;
            // Goods rows have no state switch, so tag 0 always applies and a click opens details.
            // The cancel link's visibility is not set here and keeps whatever the recycled view
            // had.
            case "3": //货找车

                viewHolder.tvChengke.setText("货物类别");
                viewHolder.imgChengke.setVisibility(View.GONE);
                viewHolder.tvHeavy.setVisibility(View.VISIBLE);
                viewHolder.tvHeavyNum.setVisibility(View.VISIBLE);
                viewHolder.tvLabel.setText(R.string.huozhaoche);
                viewHolder.imgBeCompany.setImageResource(R.drawable.help_transport);
                viewHolder.tvBeCompany.setText("帮TA拉货");
                viewHolder.tvBeCompany.setTag(0);
                viewHolder.linearBeCompany.setVisibility(View.VISIBLE);
                viewHolder.imgBeCompany.setVisibility(View.VISIBLE);
                viewHolder.imgPhone.setVisibility(View.VISIBLE);
                viewHolder.tvCarModel.setVisibility(View.GONE);
                break;
            case "4": //车找货

                viewHolder.tvChengke.setText("载重");
                viewHolder.imgChengke.setVisibility(View.GONE);
                viewHolder.tvHeavy.setVisibility(View.VISIBLE);
                viewHolder.tvHeavyNum.setVisibility(View.VISIBLE);
                viewHolder.tvLabel.setText(R.string.chezhaohuo);
                viewHolder.imgBeCompany.setImageResource(R.drawable.transport_goods);
                viewHolder.tvBeCompany.setText("请TA拉货");
                viewHolder.tvBeCompany.setTag(0);
                viewHolder.linearBeCompany.setVisibility(View.VISIBLE);
                viewHolder.imgBeCompany.setVisibility(View.VISIBLE);
                viewHolder.imgPhone.setVisibility(View.VISIBLE);
                viewHolder.tvCarModel.setVisibility(View.VISIBLE);
                viewHolder.tvCarModel.setText(data.getCar_Color() + " " + "\u00b7" + " " + data.getCar_Brand() + " " + "\u00b7" + " " + data.getCar_style());
                break;

        }

        return convertView;
    }

    private void setListeners(final int position, final ViewHolder viewHolder) {
        //查看
        viewHolder.imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile of the row's member. The id is passed as a String extra under
                // "memberid".
                mContext.startActivity(new Intent(mContext, PersonalDetailsActivity.class).putExtra("memberid", "" + mList.get(position).getMember_ID()));
            }
        });
        //查看
        viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, PersonalDetailsActivity.class).putExtra("memberid", "" + mList.get(position).getMember_ID()));
            }
        });

        //去确认 接TA出行
        viewHolder.tvBeCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows of type 3 and 4 set this tag to 0 in getView. A missing tag still falls
                // back to 0.
                if (viewHolder.tvBeCompany.getTag() == null) {
                    viewHolder.tvBeCompany.setTag(0);
                }
                // Tags are stored as boxed Integers by setTag(int), so this cast unboxes them. A
                // tag of any other type would throw ClassCastException.
                switch ((int) viewHolder.tvBeCompany.getTag()) {
                    case 0://确认接TA出行
                        //跳转到详情
                        toDetailsActivity(position);
                        break;
                    case 1://责任人 去接TA
                        // Saves the drop-off place, its coordinates and the avatar of the clicked
                        // row into the shared fields before the state step.
                        mAddressInfo = mList.get(position).getPlace_End();
                        mAddressX = mList.get(position).getPlace_End_X();
                        mAddressY = mList.get(position).getPlace_End_Y();
                        mStrUrl = mList.get(position).getHeadimgurl();
                        // Cases 1, 4 and 5 pass the row's own ID, while cases 2 and 3 pass the
                        // activity's mTripId. The receiving method only uses the member id and
                        // invite id.
                        setTripState(mList.get(position).getID(), "1", "14", mList.get(position).getMember_ID(), mList.get(position).getMember_Trip_Invite_ID());
                        break;
                    case 2://责任人 确认上车
                        setTripState(mActivity.mTripId, "1", "16", mList.get(position).getMember_ID(), mList.get(position).getMember_Trip_Invite_ID());
                        break;
                    case 3://责任人 确认到达
                        setTripState(mActivity.mTripId, "1", "19", mList.get(position).getMember_ID(), mList.get(position).getMember_Trip_Invite_ID());
                        break;
                    case 4://责任人 去送TA
                        mAddressInfo = mList.get(position).getPlace_End();
                        mAddressX = mList.get(position).getPlace_End_X();
                        mAddressY = mList.get(position).getPlace_End_Y();
                        mStrUrl = mList.get(position).getHeadimgurl();
                        setTripState(mList.get(position).getID(), "1", "17", mList.get(position).getMember_ID(), mList.get(position).getMember_Trip_Invite_ID());
                        break;
                    case 5://乘客已送达
                        setTripState(mList.get(position).getID(), "1", "18", mList.get(position).getMember_ID(), mList.get(position).getMember_Trip_Invite_ID());
                        break;
                    case 6://确认到达
                        ToastUtils.showToast(mContext, "请车主先确认乘客已到达目的地");
                        break;
                    case 7:

                        break;

                    // Reached only by a tag outside 0–7; it behaves like case 0.
                    default: //跳转到详情
                        toDetailsActivity(position);
                        break;

                }
            }
        });

        //语音通话
        viewHolder.imgAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored IM password is read as the chat login being missing. The call
                // path starts only when it is non-empty.
                String mIMPassword = SPUtils.getPrefString(mContext.getApplicationContext(), "IMPassword", "");
                if (mIMPassword.equals("")) {
                    ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.chengxin) + "连接失败，请重新登录");
                } else {
                    toAudioCall(mList.get(position).getMember_ID(), mList.get(position).getHeadimgurl());
                }
            }
        });

        //发送消息
        viewHolder.imgMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the audio button, messaging does not check the IM password first.
                toSendMessage(mList.get(position).getMember_ID());
            }
        });

        //拨打电话
        viewHolder.imgPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mPhoneNumber = mList.get(position).getMobile();
                toCallPhone(mPhoneNumber);
            }
        });

        //取消关联
        viewHolder.tvCancleTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mTripId = mActivity.mTripId;
                // Types 1 and 3 cancel using the row's own trip ID. Types 2 and 4 use the trip ID
                // held by the activity.
                if (mList.get(position).getInt_type().equals("1") || mList.get(position).getInt_type().equals("3")) {
                    mTripId = mList.get(position).getID();
                }

                showCancelDialog(position, mTripId);
            }
        });
    }


    /**
     * Builds a title-less dialog from dialog_update. Only the confirm button calls cancelTrip, and
     * it dismisses the dialog before the request is sent.
     */
    private void showCancelDialog(final int position, final String mTripId) {
        final Dialog dialog = new Dialog(mContext);
        final Window window = dialog.getWindow();
        // The feature request has to come before setContentView, because Android rejects a window
        // feature once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_update);
        View tvConfirm = window.findViewById(R.id.tv_confirm);
        View tvCancel = window.findViewById(R.id.tv_cancel);
        TextView tvHint = (TextView) window.findViewById(R.id.tv_hint);
        tvHint.setText("确定取消关联吗？");

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelTrip(position, mTripId);
            }
        });
        dialog.show();


    }

    /**
     * 跳转详情
     *
     * @param position
     */
    private void toDetailsActivity(int position) {
        // The row's member id and invite id go out as String extras, "UserId" and "From".
        // setTripState builds the same intent.
        Intent intent = new Intent(mContext, CarForPeopleActivity.class);
        intent.putExtra("UserId", "" + mList.get(position).getMember_ID());
        intent.putExtra("From", "" + mList.get(position).getMember_Trip_Invite_ID());

        mContext.startActivity(intent);
    }

    /**
     * 跳转到行程详情；行程ID和状态参数目前未使用
     *
     * @param mTripId
     * @param int_type 固定 1
     * @param int_state 目标状态
     * @param mMemberId
     * @param mTripId_Passenger
     */
    private void setTripState(String mTripId, String int_type, String int_state, String mMemberId, String mTripId_Passenger) {

        Intent intent = new Intent(mContext, CarForPeopleActivity.class);
        intent.putExtra("UserId", "" + mMemberId);
        intent.putExtra("From", "" + mTripId_Passenger);

        // No request is made here. The screen opened is the same one case 0 reaches, with the same
        // two extras.
        mContext.startActivity(intent);

    }


    class ViewHolder {
        CircleImageView imgHead;
        ImageView imgVip;
        TextView tvName;
        ImageView imgGender;
        AutoLinearLayout linearStar;//评分父布局
        RatingBar ratingComment;
        TextView tvStarNum;//评分数字
        TextView tvOrderNum;
        TextView tvCarModel;//车型号

        TextView tvStartDay;
        TextView tvStartTime;

        ImageView imgChengke;//乘客
        TextView tvChengke;
        TextView tvChengkeNum;
        TextView tvHeavy;//载重
        TextView tvHeavyNum;//载重量

        TextView tvStartPoint;
        TextView tvEndPoint;
        TextView tvPrice;
        TextView tvLabel;

        ImageView imgPhone;
        ImageView imgAudio;
        ImageView imgMsg;

        TextView tvCancleTrip;//退出关联
        AutoLinearLayout linearBeCompany; //确认同行 父布局
        ImageView imgBeCompany;
        TextView tvBeCompany;
    }


    /**
     * 打电话
     *
     * @param mPhoneNumber
     */
    private void toCallPhone(String mPhoneNumber) {


        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call. NEW_TASK lets the start work if mContext is not an Activity.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // An empty number is only logged, and the intent built above is dropped.
        if (mPhoneNumber.equals("")) {
            Log.e("CustomerDetails", "获取用户手机号失败");
        } else {
            mContext.startActivity(intent);
        }

    }


    /**
     * 去 腾讯 发消息
     *
     * @param mMemberId
     */
    private void toSendMessage(String mMemberId) {
        //带参数
        ChatActivity.launchChat(mContext, "m_" + mMemberId, TIMConversationType.C2C);
    }

    /**
     * 语音通话入口，目前打开腾讯聊天界面
     *
     * @param mMemberId
     * @param headAddress
     */
    private void toAudioCall(String mMemberId, String headAddress) {
        //带参数
        ChatActivity.launchChat(mContext, "m_" + mMemberId, TIMConversationType.C2C);
    }



    /**
     * 设置时间
     *
     * @param viewHolder
     */
    private void setBeginTime(ViewHolder viewHolder, TripListBean.Data bean) {
        // An empty begin time returns early and leaves both text views as they were.
        String mBeginTime = bean.getPubDate_Begin();
        if (mBeginTime.equals("")) {
            return;
        }
        // Takes the date before the first space and turns dashes into slashes. The third
        // slash-separated piece is the day of month, which is also compared with today's day.
        String mDay = mBeginTime.split(" ")[0].replace("-", "/");
        Integer mDayInt = Integer.valueOf(mDay.split("/")[2]);
        Integer mTodayInt = Integer.valueOf(new SimpleDateFormat("yyyy/MM/dd").format(new Date()).split("/")[2]);
        int mCha = mDayInt - mTodayInt;

        // The day view shows month/day and the time view shows hour:minute, which drops any
        // seconds. The input must have a space and at least two colon-separated parts after it.
        viewHolder.tvStartDay.setText(mDay.split("/")[1] + "/" + mDay.split("/")[2]);
        viewHolder.tvStartTime.setText(mBeginTime.split(" ")[1].split("\\:")[0] + ":" + mBeginTime.split(" ")[1].split("\\:")[1]);
    }



    /**
     * 取消车友同行关联
     *
     * @param position
     * @param mTripId
     */
    private void cancelTrip(final int position, String mTripId) {
        // The item is captured now, so the success callback removes this object even if positions
        // change while the request is pending.
        final TripListBean.Data mItem = mList.get(position);
        Map<String, String> params = new HashMap<>();
        params.put("OP", "CancelMyTripRelation");
        params.put("Account_ID", AppConfig.accountId);
        params.put("user_Group_ID", AppConfig.userGroupId);
        params.put("ID", "" + mTripId);
        // The caller's own user id comes from preferences. The member being unlinked comes from
        // the row.
        params.put("Member_ID", SPUtils.getPrefString(mContext.getApplicationContext(), "USER_ID", ""));
        params.put("Member_Cancel_ID", mList.get(position).getMember_ID());//取消关联的ID
        params.put("int_type", "" + mList.get(position).getInt_type());
        // The language is "zh" only when the locale's country is CN; every other locale, including
        // zh-TW, sends "en".
        params.put("lang", "" + (mContext.getResources().getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
        params.put("APPType", "android");
        params.put("PlantType", "0");
        new NetModelImpl().postNetValue(AppConfig.apiUrl, params, new NetConnectionBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("tag", response + "");
                try {
                    JSONObject json = new JSONObject(response);
                    // errorCode is compared as the string "200". The server's "data" text is shown
                    // as a toast whether or not the call succeeded.
                    if (json.getString("errorCode").equals("200")) {
                        // This removes the row object taken when the request was sent, so a list
                        // that shifts while the request is pending does not change which row goes.
                        // The removal is made on the same list object passed to the constructor.
                        mList.remove(mItem);
                        notifyDataSetChanged();
                        // Hides the activity's mTvTongxing view and asks it to reload, in addition
                        // to the local removal.
                        mActivity.mTvTongxing.setVisibility(View.GONE);
                        mActivity.refreshList();
                    }
                    ToastUtils.showToast(mContext, json.getString("data"));

                } catch (JSONException e) {
                    // Invalid JSON, or a missing errorCode or data key, is only printed. No toast
                    // appears and the list is not changed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String ex) {
                // A network failure is only logged. The row stays in place and the user is not
                // told.
                Log.e("tag", ex + "");

            }
        }, mContext);
    }



}
