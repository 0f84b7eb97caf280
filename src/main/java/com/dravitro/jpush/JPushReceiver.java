/*
 * Broadcast receiver for push SDK intents. It dispatches on the intent action: most actions are
 * only logged, custom messages are forwarded to EventBus subscribers, and a tapped notification
 * opens SportMainActivity. pushMessageEvent is public and static, so other code can also post a
 * saved push bundle, optionally as a sticky event. printBundle only builds log text.
 */
package com.dravitro.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dravitro.activity.SportMainActivity;
import com.dravitro.evenbus.JPushEvent;
import com.dravitro.lib.jpush.ExampleUtil;
import com.dravitro.lib.jpush.LocalBroadcastManager;
import com.dravitro.lib.jpush.Logger;
import com.dravitro.lib.jpush.MainActivity;
import com.dravitro.utils.EventBusUtils;
import com.dravitro.utils.L;
import com.dravitro.utils.StringUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    private final static String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is caught and ignored; for example, an intent without extras makes
        // printBundle throw on the null bundle, and handling stops silently.
        try {
            Bundle bundle = intent.getExtras();
            // Extras are dumped before the action is checked, so every action, handled or not,
            // reaches the debug log.
            Logger.d(TAG, "[JPushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            // Putting the constant first keeps a null action from throwing; a null action falls
            // through to the unhandled branch.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[JPushReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

                // Custom messages are the only action passed on to EventBus subscribers.
                pushMessageEvent(bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[JPushReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[JPushReceiver] 接收到推送下来的通知的ID: " + notificationId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[JPushReceiver] 用户点击打开了通知");

                //打开自定义的Activity
                Intent i = new Intent(context, SportMainActivity.class);
                // The whole push bundle is copied, so the activity receives the same extras the
                // receiver got.
                i.putExtras(bundle);
                // NEW_TASK is required because a receiver's context is not an Activity; CLEAR_TOP
                // closes activities above an existing SportMainActivity instance instead of
                // stacking a new one.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Connection state arrives as a boolean extra and defaults to false when absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[JPushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[JPushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key is read with the getter for its known type: notification id as int, connection
        // change as boolean, and the extra expanded as JSON, one line per field. Every other key
        // uses the untyped get.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A missing or empty extra is logged and skipped, adding nothing to the output.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Only top-level keys are listed; for example, {"jsName":"a","jsContent":"b"}
                    // adds the lines "key:cn.jpush.android.EXTRA, value: [jsName - a]" and "...
                    // [jsContent - b]".
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged, and this key adds nothing to the output.
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    /**
     * 将接收到的消息通过EventBus发送出去
     * @param bundle
     */
    public static void pushMessageEvent(Bundle bundle) {

        // The path used by onReceive always posts non-sticky.
        pushMessageEvent(bundle,false);
    }

    /**
     * 将接收到的消息通过EventBus发送出去
     * @param bundle
     * @param isSticky 是否以粘性事件发送
     */
    public static void pushMessageEvent(Bundle bundle,boolean isSticky) {

        // A null bundle returns before any work is done.
        if (bundle == null) {
            return;
        }

        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        L.i("JPushReceiver pushMessageEvent message:"+message + ",extras:"+extras);
        // When the extras count as empty, nothing is posted; the message body is only logged and
        // is never part of the event.
        if (ExampleUtil.isEmpty(extras)) {
            return;
        }

        // Malformed extras JSON ends the method quietly without posting anything.
        try {
            JSONObject extraJson = new JSONObject(extras);
            // optString returns an empty string for a missing key, so absent fields fail the
            // emptiness check below instead of throwing.
            String jsName = extraJson.optString("jsName");
            String jsContent = extraJson.optString("jsContent");
            L.i("JPushReceiver pushMessageEvent jsName:"+jsName + ",jsContent:"+jsContent);

            // Both fields must be non-empty; for example, extras {"jsName":"a"} lack jsContent, so
            // no event is posted.
            if (!StringUtils.isNullOrEmpty(jsName) && !StringUtils.isNullOrEmpty(jsContent)) {
                // The isSticky flag chooses between postSticky and post; each call posts a new
                // JPushEvent built from the same two strings.
                if (isSticky) {
                    EventBusUtils.postSticky(new JPushEvent(jsName, jsContent));
                } else {
                    EventBusUtils.post(new JPushEvent(jsName, jsContent));
                }
            }
        } catch (JSONException ex) {

        }

    }

    // 前台时通过本地广播转发自定义消息
    private void processCustomMessage(Context context, Bundle bundle) {
        // Forwards only while MainActivity.isForeground is true; otherwise the message is dropped.
        if (MainActivity.isForeground) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            L.i("JPushReceiver processCustomMessage message:"+message + ",extras:"+extras);
            Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            // The extras string is attached only when it parses to a JSON object with at least one
            // key; for example, "{}" or malformed text leaves only the message extra on the
            // intent.
            if (!ExampleUtil.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }

            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }

}
