package com.norrero.moon.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import testsupport.Harness;
import testsupport.App;

/** Push messages: each data message's type shows its screen on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {
    private FirebaseMessagingService service;

    /** A data message as Firebase Cloud Messaging hands it to the service, then the texts on screen. */
    private String push(String... keyAndValue) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app@fcm.googleapis.com");
        for (int i = 0; i < keyAndValue.length; i += 2) {
            message.addData(keyAndValue[i], keyAndValue[i + 1]);
        }
        Harness.freshClock();
        service.onMessageReceived(message.build());
        App.idle();
        // every window: the dialogs, and the banner the screen adds to its window manager
        StringBuilder shown = new StringBuilder();
        for (android.view.View root : App.windows()) {
            shown.append(App.texts(root));
        }
        return shown.toString();
    }

    @Test
    public void eachTypeShowsItsScreen() throws Exception {
        App.start();
        String me = App.member("15550044501", "Ines", "female");
        ActivityController<SparklyWordActivity> main = App.openMain();
        try {
            // screens that earlier tests left open would hear the pushes first: only this main screen listens
            java.lang.reflect.Field subscribers = org.greenrobot.eventbus.EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            for (Object s : new java.util.ArrayList<>(((java.util.Map<?, ?>) subscribers.get(org.greenrobot.eventbus.EventBus.getDefault())).keySet())) {
                if (s instanceof android.app.Activity && s != main.get()) {
                    org.greenrobot.eventbus.EventBus.getDefault().unregister(s);
                }
            }
            // a notice shown, or a main screen closed, by an earlier test in the last 7 s (real time)
            // would count as a repeat: the premium banner would not show again
            for (java.lang.reflect.Field last : SparklyWordActivity.class.getDeclaredFields()) {
                if (last.getType() == long.class && java.lang.reflect.Modifier.isStatic(last.getModifiers()) && last.getName().startsWith("last")) {
                    last.setAccessible(true);
                    last.setLong(null, 0);
                }
            }
            // the service the manifest declares for Firebase's messages
            List<ResolveInfo> declared = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                    new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0);
            assertEquals(1, declared.size());
            service = (FirebaseMessagingService) Robolectric.buildService(Class.forName(declared.get(0).serviceInfo.name)
                    .asSubclass(FirebaseMessagingService.class)).create().get();

            assertTrue(push("type", "wlm", "title", "Someone likes you", "content", "See who it is", "enabled", "true")
                    .contains("Someone likes you|See who it is|See who|"));
            assertTrue(push("type", "matched", "title", "New match", "content", "Say hello").contains("New match|Say hello|Keep swiping|"));
            assertTrue(push("type", "promotion", "title", "Double week", "content", "Twice the likes", "price", "US$9.99")
                    .contains("Double week|"));
            assertTrue(push("type", "flashchat", "content", "Chat before you match", "points", "3", "win", "true")
                    .contains("You won 3 flash chats|Chat before you match|"));
            assertTrue(push("type", "premiumtime", "title", "Premium 30% off", "content", "Only today", "duration", "60000")
                    .contains("Premium 30% off|"));
            assertTrue(push("type", "normal", "event", "news").contains("You have news waiting for you."));

            // the reward popup fetches its gift, then opens the reward screen
            push("type", "reward", "event", "welcome", "rewardId", "welcome-" + me);
            Intent[] reward = new Intent[1];
            App.awaitTime(() -> {
                for (Intent next = Harness.nextStarted(); next != null && reward[0] == null; next = Harness.nextStarted()) {
                    reward[0] = RThemesActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
                }
                return reward[0] != null;
            });
            assertEquals("Welcome gift", reward[0].getStringExtra("title"));
        } finally {
            App.close(main);
        }
    }
}
