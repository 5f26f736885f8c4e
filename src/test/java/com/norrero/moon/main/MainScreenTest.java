/*
 * Each test signs members up through testsupport.App, creating the other party first and the one
 * the screen runs as last, then opens SparklyWordActivity with App.openMain. It drives the screen
 * through tab clicks, EventBus posts, the local IM server and the backend, and waits with
 * App.awaitTime until the awaited result lands. The controller is kept in a field so tearDown can
 * close it. Two tests reach private members by reflection: one swaps the update manager before
 * setup, and one calls uploadLocation directly.
 */
package com.norrero.moon.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.norrero.moon.me.event.SparklyLinear;
import com.sparkly.passionwaves.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.util.MmkvStore;
import app.util.PreferenceStore;
import events.NotificationEvent;
import io.rong.imkit.userinfo.SparklyBorderReply;
import io.rong.imlib.LocalImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import testsupport.Harness;
import testsupport.App;

/**
 * The main screen: its four tabs and badges, the update prompt, the notification
 * prompt, location reports, chat names and the boost.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set by open(). A test that closes the screen itself sets this back to null so tearDown does
     * not close it a second time.
     */
    private ActivityController<SparklyWordActivity> main;

    @Before
    public void setUp() {
        App.start();
    }

    @After
    public void tearDown() {
        // Skips the close for tests that never opened the screen or have already closed it.
        if (main != null) {
            App.close(main);
        }
    }

    private SparklyWordActivity open() {
        main = App.openMain();
        return main.get();
    }

    @Test
    public void fourTabsWithTheirUnreadBadges() {
        String other = App.member("15550008801", "Kim", "female");
        String me = App.member("15550008802", "Lee", "male");
        SparklyWordActivity screen = open();
        // Pager pages are match 0, tabMsg 1, tabMe 2 and ll_avatar 3, the order the clicks below
        // assert.
        ViewPager2 pager = screen.findViewById(R.id.tabPager);
        screen.findViewById(R.id.tabMsg).performClick();
        assertEquals(1, pager.getCurrentItem());
        screen.findViewById(R.id.tabMe).performClick();
        assertEquals(2, pager.getCurrentItem());
        screen.findViewById(R.id.ll_avatar).performClick();
        assertEquals(3, pager.getCurrentItem());
        screen.findViewById(R.id.tabMatch).performClick();
        assertEquals(0, pager.getCurrentItem());

        // a message from someone: the chats tab counts it
        LocalImServer.get().send(other, Message.obtain(me, Conversation.ConversationType.PRIVATE, TextMessage.obtain("Hi there")));
        TextView unread = screen.findViewById(R.id.rc_conversation_unread_count);
        App.awaitTime(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("1", unread.getText().toString());

        // a like: the likes tab counts it, until the tab is opened
        App.as("15550008801", () -> App.call(true, "v1/followings", "id", me, "source", "Match"));
        EventBus.getDefault().post(new SparklyLinear());
        TextView likes = screen.findViewById(R.id.rc_wlm_unread_count);
        // the count asked for at the start (the welcome likes, before the tab was opened) may land
        // first: wait for the answer to this like
        App.awaitTime(() -> likes.getVisibility() == View.VISIBLE && "1".equals(likes.getText().toString()));
        assertEquals("1", likes.getText().toString());
        // The likes badge belongs to the tabMe page, and opening that page hides the badge.
        screen.findViewById(R.id.tabMe).performClick();
        assertEquals(View.GONE, likes.getVisibility());
    }

    /** The premium offer banner's countdowns (match and chats tabs): one restarted by a second offer event still ends with the screen. */
    @Test
    public void offerCountdownsRestartedEndWithTheScreen() {
        App.member("15550008809", "Gus", "male");
        java.util.List<Throwable> errors = new java.util.ArrayList<>();
        // RxJava errors that have no subscriber left are collected here instead of going to the
        // default handler. The finally block resets the handler so later tests get the default
        // again.
        io.reactivex.rxjava3.plugins.RxJavaPlugins.setErrorHandler(errors::add);
        try {
            open().findViewById(R.id.tabMsg).performClick();
            // A premium_time one minute ahead gives the offer countdowns time left to run.
            PreferenceStore.getInstance().putLong("premium_time", System.currentTimeMillis() + 60_000);
            EventBus.getDefault().post(new events.DiscountEvent(true));
            // This second post restarts the countdown that the first post started.
            EventBus.getDefault().post(new events.DiscountEvent(true));
            App.close(main);
            main = null;
            // Two seconds after the close, any countdown still running would have ticked into the
            // destroyed screen and sent its error to the list.
            App.runFor(2000);
            assertEquals(java.util.List.of(), errors);
        } finally {
            io.reactivex.rxjava3.plugins.RxJavaPlugins.reset();
            // Removed in the finally block so later tests start without an offer, even if the
            // assertion failed.
            PreferenceStore.getInstance().remove("premium_time");
        }
    }

    @Test
    public void anUpdateOnThePlayStoreIsOffered() throws Exception {
        App.member("15550008803", "Ann", "female");
        // The activity is built but not created yet, so the field can be replaced before setup
        // runs onCreate.
        main = Robolectric.buildActivity(SparklyWordActivity.class);
        FakeAppUpdateManager store = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        // Reports that version code 2 is available on the store.
        store.setUpdateAvailable(2);
        Field manager = SparklyWordActivity.class.getDeclaredField("appUpdateManager");
        manager.setAccessible(true);
        manager.set(main.get(), store);
        main.setup();
        App.idle();
        // The fake shows its confirmation dialog only once an update flow has been started.
        assertTrue(store.isConfirmationDialogVisible());
    }

    @Test
    public void withNotificationsOffTheUserIsAskedAndTheChatsTabReminds() {
        App.member("15550008804", "Bo", "male");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        PreferenceStore.getInstance().putObject("notice_time", "");
        SparklyWordActivity screen = open();
        // The screen shows its prompt in answer to this event, and the latest dialog is that
        // prompt.
        EventBus.getDefault().post(new NotificationEvent(2));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(prompt.getWindow().getDecorView()).contains(screen.getString(R.string.notification_prompt_title)));
        // tv_left declines the prompt.
        prompt.findViewById(R.id.tv_left).performClick();
        App.idle();
        // declined: the chats tab shows its banner, once a day
        View banner = screen.findViewById(R.id.msg_cv_notify);
        assertEquals(View.VISIBLE, banner.getVisibility());
        EventBus.getDefault().post(new io.rong.imkit.event.SparklyTopbgIndicator(2));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void theDevicePlaceIsReportedAndGeocoded() throws Exception {
        App.member("15550008805", "Cy", "male");
        SparklyWordActivity screen = open();
        Method upload = SparklyWordActivity.class.getDeclaredMethod("uploadLocation", Location.class);
        upload.setAccessible(true);
        Location here = new Location("fused");
        here.setLongitude(-73.99);
        here.setLatitude(40.73);
        // The county is emptied so the wait below only passes on a fresh geocoding result.
        MmkvStore.getInstance().putObject("geocoding_location_county", "");
        upload.invoke(screen, here);
        // The stored value is longitude first, then latitude: -73.99 and 40.73 give
        // "-73.99,40.73".
        assertEquals("-73.99,40.73", PreferenceStore.getInstance().getString("gps_location", ""));
        App.awaitTime(() -> !MmkvStore.getInstance().getString("geocoding_location_county", "").isEmpty());
        assertTrue(MmkvStore.getInstance().getString("geocoding_location", "").contains("New York"));

        // no fix: the place comes from the IP address
        MmkvStore.getInstance().putObject("geocoding_location_county", "");
        // The cast passes a single null argument. A bare null would be taken as the whole argument
        // array, and invoke would then reject it.
        upload.invoke(screen, (Location) null);
        App.awaitTime(() -> !MmkvStore.getInstance().getString("geocoding_location_county", "").isEmpty());
    }

    @Test
    public void chatNamesAndPicturesComeFromTheServer() {
        String other = App.member("15550008806", "Dee", "female");
        App.member("15550008807", "Eli", "male");
        open();
        // The first lookup may return null while it fetches, so the wait repeats the lookup until
        // the answer is cached.
        SparklyBorderReply.getInstance().getUserInfo(other);
        App.awaitTime(() -> SparklyBorderReply.getInstance().getUserInfo(other) != null);
        UserInfo info = SparklyBorderReply.getInstance().getUserInfo(other);
        assertEquals("Dee", info.getName());
        assertTrue(info.getPortraitUri().toString().startsWith("http"));
    }

    @Test
    public void premiumMembersAreOfferedABoostThatTheMatchTabShows() {
        App.member("15550008808", "Fay", "female");
        App.premium();
        // With boost_show set to true, the boost offer appears as soon as the screen opens.
        PreferenceStore.getInstance().putBoolean("boost_show", true);
        SparklyWordActivity screen = open();
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.tv_now).performClick();
        // the boost animation lasts a real second, in which the boost request is answered
        testsupport.ScreensAndStore.aSecondLater();
        View badge = screen.findViewById(R.id.pv_boost_top);
        App.awaitTime(() -> badge.getVisibility() == View.VISIBLE);
        // Reading with a default of true means the check fails if the key is missing, so the flag
        // must have been written as false.
        assertFalse(PreferenceStore.getInstance().getBoolean("boost_show", true));
    }
}
