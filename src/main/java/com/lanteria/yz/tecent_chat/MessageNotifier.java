/*
 * Observes MessageEventBus and posts a system notification for each incoming TIMMessage that
 * passes a chain of filters. The single instance registers itself as an observer when the class
 * initialises. getInstance stores a context in a static field that shouldNotify, the network
 * request and the badge update read later, so it must be called with a usable context before
 * messages arrive. For a message that qualifies, notifyNewMessage looks up the sender's profile
 * over the network and, on a "200" reply, posts a notification titled with the sender's nickname.
 * A shared static unread counter numbers the notifications and the badge until resetUnreadCount
 * clears it.
 */
package com.lanteria.yz.tecent_chat;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.lanteria.yz.AppConfig;
import com.lanteria.yz.R;
import com.lanteria.yz.app.MyApplication;
import com.lanteria.yz.tecent_chat.event.MessageEventBus;
import com.lanteria.yz.utils.BadgeUtil;
import com.lanteria.yz.utils.netutil.NetConnectionBack;
import com.lanteria.yz.utils.netutil.NetModelImpl;
import com.lanteria.yz.v2.moudel.MemberInfo;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * 新消息通知栏提醒功能实现类
 */
public class MessageNotifier implements Observer {

    private static final String tag = MessageNotifier.class.getSimpleName();

    /**
     * Created eagerly, so the observer registration happens as soon as the class is loaded.
     */
    private static MessageNotifier instance = new MessageNotifier();

    /**
     * The last context passed to getInstance; each call overwrites it.
     */
    private static Context context;

    /**
     * Incremented only when a notification is actually built, and shown as both the notification
     * number and the badge count.
     */
    private static int unreadCount = 0;

    /**
     * Always returns the same instance; only the stored context changes.
     */
    static public MessageNotifier getInstance(Context context) {
        MessageNotifier.context = context;
        return instance;
    }

    private MessageNotifier() {
        // 添加Observer
        MessageEventBus.getInstance().addObserver(this);
    }

    /**
     * 处于聊天界面且屏幕亮着时 收到消息 不弹Notification
     * 栈顶不是聊天界面或者屏幕关闭的时候 收到消息弹出Notification提醒
     *
     * @param context 上下文 context不能为空
     * @return 是否需要弹出Notification
     */
    static public boolean shouldNotify(Context context) {
        // 当前任务
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1);
        // getRunningTasks(1) yields at most the top task, so only that task's top activity is
        // examined.
        if (!runningTaskInfos.isEmpty()) {
            // 获得的是栈顶的Activity信息
            ComponentName componentName = runningTaskInfos.get(0).topActivity;
            String topActivityName = componentName.toString();
            // A substring test on the flattened component name, so any top activity whose name
            // contains this text counts as the chat screen.
            if (topActivityName.contains("ChatActivity")) {
                // 前台且是处于聊天界面
                PowerManager powerManager = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                if (powerManager.isScreenOn() && isAppInForeground(context)) {
                    // 前台不弹
                    return false;
                }
            }
            // Any other top activity, or a chat screen with the screen off or the app in the
            // background, gets a notification.
            return true;
        }
        // 取不到任务时不弹
        return false;
    }

    /**
     * Finds this process by pid and reports true only for IMPORTANCE_FOREGROUND. A null list or no
     * matching pid gives false, which makes shouldNotify post a notification.
     */
    private static boolean isAppInForeground(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == android.os.Process.myPid()) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
    /**
     * Incremented before every notify, and reset to 1 once it passes 99. The ids used therefore
     * cycle 2 to 100, and a new notification replaces any older one posted under the same id.
     */
    private int notificationId = 1;

    /**
     * The filters run in this order: null message, shouldNotify, conversation type, own message or
     * a group set to receive without notifying, typing indicator, and unrecognised message. Only
     * after all of them does the profile lookup start.
     */
    private void notifyNewMessage(final TIMMessage message) {
        if (message == null) return;
        if (!shouldNotify(context)) return;
        TIMConversationType type = message.getConversation().getType();
        // 只处理群聊和单聊消息
        if (type == TIMConversationType.Group || type == TIMConversationType.C2C) {
            if (!message.isSelf() && message.getRecvFlag() != TIMGroupReceiveMessageOpt.ReceiveNotNotify) {

                // 自定义消息过滤
                if (MessageFactory.createMessage(message) instanceof CustomMessage){
                    CustomMessage customMessage = (CustomMessage)MessageFactory.createMessage(message);
                    if(customMessage.getType2() ==  CustomMessage.Type.TYPING){
                        return;
                    }
                }

                final BaseMessage baseMessage = MessageFactory.createMessage(message);
                if (baseMessage == null) {

                    if (MessageFactory.createMessage(message) instanceof CustomMessage){
                        CustomMessage customMessage = (CustomMessage)MessageFactory.createMessage(message);
                        if (customMessage != null)
                            Log.e("TAGresponse", customMessage.getType2()+"");
                    }

                } else {

                    // The request asks for the sender's member info. The sender id has every "m_"
                    // removed, e.g. "m_1024" becomes "1024", and lang is "zh" when the locale
                    // country is CN and "en" otherwise.
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("OP", "Member_Info");
                    hashMap.put("Member_ID_LoginIn", "");
                    hashMap.put("Account_ID", AppConfig.accountId);
                    hashMap.put("user_Group_ID", AppConfig.userGroupId);
                    hashMap.put("Member_ID", baseMessage.getSenderId().replace("m_","") );
                    hashMap.put("lang", "" + (context.getResources()
                            .getConfiguration().locale.getCountry().equals("CN") ? "zh" : "en"));
                    hashMap.put("APPType", "android");
                    hashMap.put("PlantType", "0");
                    NetModelImpl netModelImpl = new NetModelImpl();
                    // The notification is built only inside onSuccess; onError does nothing, so a
                    // failed lookup posts no notification.
                    netModelImpl.postNetValue(AppConfig.sendMessageUrl, hashMap, new NetConnectionBack() {
                        @Override
                        public void onSuccess(String response) {

                            Log.e("TAGresponse", response+"");
                            MemberInfo memberInfo = new Gson().fromJson(response, MemberInfo.class);
                            // Only error code "200" continues, and the nickname is taken from the
                            // first entry of the returned data.
                            if (memberInfo.getErrorCode().equals("200")) {

                                String nickName = memberInfo.getData().get(0).getNickName();
                                String summary = baseMessage.getSummary();

                                Log.d(tag, "recv msg " + summary);
                                // 点击返回的Activity
                                Intent notificationIntent = new Intent(MyApplication.getInstance(), ConversationListActivity.class);
                                // 在新的Task中打开，并清除其上方的Activity
                                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(),0,
                                        notificationIntent,0);
                                NotificationManager mNotifyManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

                                NotificationCompat.Builder mBuilder;
                                // On API 26 and later a channel is required. Creating channel "1"
                                // again on every message is allowed and leaves the existing
                                // channel in place.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0以上适配
                                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                    String   id = "1";
                                    CharSequence channelName = "Channel" + id;
                                    NotificationChannel notificationChannel = new NotificationChannel(id, channelName, importance);
                                    notificationChannel.enableLights(true);
                                    notificationChannel.setLightColor(Color.GREEN);
                                    notificationChannel.setShowBadge(true);
                                    mBuilder = new NotificationCompat.Builder(MyApplication.getInstance(), id);
                                    mNotifyManager.createNotificationChannel(notificationChannel);
                                } else {
                                    mBuilder = new NotificationCompat.Builder(MyApplication.getInstance());
                                }
                                // Location messages show a fixed placeholder text instead of their
                                // summary.
                                if (MessageFactory.createMessage(message) instanceof LocationMessage){
                                    mBuilder
                                            .setContentTitle(nickName)
                                            .setContentText("[位置]")
                                            .setContentIntent(pendingIntent)
                                            .setPriority(Notification.PRIORITY_MAX)
                                            .setNumber(  ++unreadCount  )
                                            .setTicker(nickName+":[位置]")
                                            .setWhen(System.currentTimeMillis())
                                            .setDefaults(Notification.DEFAULT_ALL)
                                            .setSmallIcon(R.drawable.applogo);
                                }else {

                                    // For custom messages, content is set only when userAction is
                                    // 15 or 8, shown as "[分享]". Any other or unparsable data posts
                                    // no notification.
                                    if (MessageFactory.createMessage(message) instanceof CustomMessage){
                                        // Assumes the custom payload is the message's first
                                        // element.
                                        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
                                        try {
                                            String str = new String(elem.getData(),"UTF-8");
                                            JSONObject jsonObject = new JSONObject(str);
                                            int userAction = jsonObject.getInt("userAction");
                                            if (userAction == 15 || userAction == 8){

                                                mBuilder
                                                        .setContentTitle(nickName)
                                                        .setContentText("[分享]")
                                                        .setContentIntent(pendingIntent)
                                                        .setPriority(Notification.PRIORITY_MAX)
                                                        .setNumber(  ++unreadCount  )
                                                        .setTicker(nickName+":[分享]")
                                                        .setWhen(System.currentTimeMillis())
                                                        .setDefaults(Notification.DEFAULT_ALL)
                                                        .setSmallIcon(R.drawable.applogo);

                                            } else {
                                                // Returning here happens before any setNumber call,
                                                // so unreadCount is left unchanged when nothing is
                                                // posted.
                                                return;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                    } else {
                                        // All other message types use the nickname as title and
                                        // the message summary as both content and ticker text.
                                        mBuilder
                                                .setContentTitle(nickName)
                                                .setContentText(summary)
                                                .setContentIntent(pendingIntent)
                                                .setPriority(Notification.PRIORITY_MAX)
                                                .setNumber(  ++unreadCount  )
                                                .setTicker(nickName+":"+summary)
                                                .setWhen(System.currentTimeMillis())
                                                .setDefaults(Notification.DEFAULT_ALL)
                                                .setSmallIcon(R.drawable.applogo);
                                    }
                                }
                                Notification notification = mBuilder.build();
                                // Dismisses the notification once the user taps it.
                                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                                if (notificationId > 99) {
                                    notificationId = 1;
                                }
                                notificationId = notificationId + 1;
                                mNotifyManager.notify(notificationId, notification);
                                // Applies the current running total to the launcher badge, using
                                // the context stored by getInstance.
                                BadgeUtil.setBadgeCount(notification,context,unreadCount);
                            }
                        }
                        @Override
                        public void onError(String error) {

                        }
                    }, context);
                }

            }
        }
    }

    /**
     * Clears only the counter; notifications already posted stay visible.
     */
    static public void resetUnreadCount() {
        unreadCount = 0;
    }

    /**
     * Removes every notification this app has posted but leaves unreadCount untouched, so callers
     * that want a fresh count must also call resetUnreadCount.
     */
    public void cancelAllNotifications() {
        NotificationManager mNotifyManager =
                (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyManager.cancelAll();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof MessageEventBus) {
            if (arg instanceof TIMMessage) {
                TIMMessage message = (TIMMessage) arg;
                if (message != null) notifyNewMessage(message);
            }
        }

    }

}
