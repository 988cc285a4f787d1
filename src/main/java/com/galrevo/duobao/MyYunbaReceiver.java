/*
 * Handles push messages delivered through the YunBa manager broadcast. onReceive logs the topic
 * and payload of each message-received intent and passes the payload to showNotification.
 * showNotification parses the payload as JSON and acts only when the module is "reward" and the
 * type is "notification". In that case it builds a win notification from the content map, stores
 * the parsed term in RuntimeCache under "itemTerm", posts it with id 1 and plays the default
 * notification sound. Any other payload produces nothing visible.
 */
package com.galrevo.duobao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.selvario.api.item.entity.Item;
import com.selvario.api.item.entity.Reward;
import com.galrevo.duobao.entity.MItemTerm;
import com.galrevo.framework.cache.RuntimeCache;
import com.galrevo.framework.exception.AppException;
import com.galrevo.framework.util.JSONUtil;

import io.yunba.android.manager.YunBaManager;

import java.util.Map;

public class MyYunbaReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Other broadcast actions are ignored; only message-received intents carry the topic and
        // message extras read below.
        if (YunBaManager.MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
            String topic = intent.getStringExtra(YunBaManager.MQTT_TOPIC);
            String msg = intent.getStringExtra(YunBaManager.MQTT_MSG);
            StringBuilder showMsg = new StringBuilder();
            showMsg.append("Received message from server: ").append(YunBaManager.MQTT_TOPIC).append(" = ").append(topic).
                    append(" ").append(YunBaManager.MQTT_MSG).append(" = ").append(msg);
            Log.e("duobao", "Yunba msg:" + showMsg.toString());

            showNotification(context, msg);
        }
    }

    private void showNotification(Context context, String msg) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

        int icon = R.drawable.ic_launcher;
        CharSequence tickerText = msg;
        long when = System.currentTimeMillis();

        // The notification is built before the payload is parsed, but it is posted only inside the
        // reward branch, so an unmatched payload discards it.
        Notification notification = new Notification(icon, tickerText, when);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;


        try {
            //解析推送消息
            Map map = JSONUtil.parseJSON(msg, Map.class);
            String module = (String) map.get("module");
            String type = (String) map.get("type");
            Map content = (Map) map.get("content");

            //中奖通知
            if ("reward".equals(module) && "notification".equals(type)) {

                MItemTerm itemTerm = JSONUtil.mapToBean(content, MItemTerm.class);
                Item item = itemTerm.getItem();
                Reward reward = itemTerm.getReward();

                // A missing reward leaves the nickname empty, and a missing item puts the unknown
                // marker in place of the item name, so a partial content map still yields a title;
                // for example, term 12 with no item ends with 第12期奖品未知!.
                CharSequence contentTitle = "【同城夺宝】恭喜" + (reward != null ? reward.getNickName() : "")
                        + ",您已成功夺得第" + itemTerm.getTermNumber()
                        + "期奖品" + (item != null ? item.getItemName() : "未知!");
                CharSequence contentText = "请到客户端中填写并确认你的收货地址。奖品将于1~5个工作日内发货,发货会有短信通知。";
                notification.tickerText = contentTitle;

                // Stored before posting so the parsed term outlives this receiver call; readers
                // must use the same "itemTerm" key.
                RuntimeCache.putCache("itemTerm", itemTerm);

                Intent notificationIntent = new Intent(context, MainActivity.class);
                // Request code 0 with FLAG_UPDATE_CURRENT makes every win notification share one
                // PendingIntent for MainActivity, whose extras are updated in place.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

                // The fixed id 1 makes a later win notification replace an earlier one instead of
                // stacking.
                mNotificationManager.notify(1, notification);

                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(context, uri);
                r.play();
            }
        } catch (AppException e) {
            // An AppException raised anywhere in the try block is only logged, and no notification
            // or sound follows.
            Log.e("duobao", Log.getStackTraceString(e));
        }
    }

}
