package com.norrero.moon.main;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import event.PopupEvent;
import event.PromotionEvent;
import event.SystemEvent;

/**
 * Hands each push data message to the screens, as the event its "type" names: "wlm" and
 * "matched" are system notices, "flashchat", "promotion" and "premiumtime" promotions, any other
 * type a server popup. The other keys are the events' own fields.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        Map<String, String> data = message.getData();
        String type = data.get("type");
        if ("wlm".equals(type) || "matched".equals(type)) {
            EventBus.getDefault().post(new SystemEvent(type, data.get("title"), data.get("content"),
                    Boolean.parseBoolean(data.get("enabled"))));
        } else if ("flashchat".equals(type) || "promotion".equals(type) || "premiumtime".equals(type)) {
            String duration = data.get("duration");
            EventBus.getDefault().post(new PromotionEvent(type, data.get("title"), data.get("content"), data.get("price"),
                    data.get("imageUrl"), data.get("points"), data.get("link"), Boolean.parseBoolean(data.get("win")),
                    duration == null ? 0 : Long.parseLong(duration)));
        } else {
            EventBus.getDefault().post(new PopupEvent(type, data.get("event"), data.get("rewardId"), data.get("data")));
        }
    }
}
