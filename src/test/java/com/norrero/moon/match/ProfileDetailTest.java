/*
 * Opens member profiles by the route the lists use and checks what they show and what like, pass
 * and unlike do. The test object subscribes to the default event bus, so the relation and user-id
 * events the profile posts land in one list in the order they are posted. Like and pass post a
 * relation event with its direction and close the screen; opened from the likes tab, the left
 * button takes the like back. With the day's likes spent, a like shows a dialog and the screen
 * stays open.
 */
package com.norrero.moon.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sparkly.passionwaves.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import event.UserIdEvent;
import event.UserRelationEvent;
import testsupport.Harness;
import testsupport.App;

/** A member's profile: what it shows, like, pass, unlike from the likes tab, and the like quota. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDetailTest {
    /**
     * A new test object, and so an empty list, is made for each test, which is why index 0 is the
     * first event of that test.
     */
    private final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void relation(UserRelationEvent event) {
        posted.add(event);
    }

    @Subscribe
    public void acted(UserIdEvent event) {
        posted.add(event);
    }

    @Before
    public void setUp() {
        App.start();
        // Registering here makes the two methods above receive events from the screens.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        testsupport.App.closeWindows();
        // Without unregistering, the bus keeps this test object and it would hear later tests'
        // events.
        EventBus.getDefault().unregister(this);
    }

    /** The profile of uid, opened by its route as the lists open it. */
    private SparklyTorevolveGreenActivity profile(String uid, int comeType) {
        ARouter.getInstance().build("/match/userdetail_activity").withString("uid", uid).withInt("comeType", comeType).navigation();
        Intent opened = Harness.nextStarted();
        // The route only fires an intent; the screen is built from it and used once its name text
        // is filled.
        SparklyTorevolveGreenActivity screen = Robolectric.buildActivity(SparklyTorevolveGreenActivity.class, opened).setup().get();
        TextView name = screen.findViewById(R.id.tv_ud_name);
        App.awaitTime(() -> name.getText().length() > 0);
        return screen;
    }

    @Test
    public void likeAndPassTellTheDeckAndClose() {
        App.member("15550008501", "Gus", "male");
        // comeType 3 is the value used for the deck; comeType 1 is used for the likes tab below.
        SparklyTorevolveGreenActivity sofia = profile("1003", 3);
        assertEquals("Sofia, ", ((TextView) sofia.findViewById(R.id.tv_ud_name)).getText().toString());
        assertTrue(((TextView) sofia.findViewById(R.id.tv_ud_aboutme)).getText().toString().startsWith("Art student"));
        Harness.freshClock();
        // ll_2 is the like button: it posts direction 1 for this uid and closes the screen.
        sofia.findViewById(R.id.ll_2).performClick();
        App.awaitTime(sofia::isFinishing);
        UserRelationEvent liked = (UserRelationEvent) posted.get(0);
        assertEquals(1, liked.getDirection());
        assertEquals("1003", liked.getUid());

        SparklyTorevolveGreenActivity liam = profile("1004", 3);
        Harness.freshClock();
        // ll_1 is the pass button here, posting direction 2.
        liam.findViewById(R.id.ll_1).performClick();
        App.awaitTime(liam::isFinishing);
        assertEquals(2, ((UserRelationEvent) posted.get(1)).getDirection());
    }

    @Test
    public void fromTheLikesTabTheLeftButtonTakesBackTheLike() {
        App.member("15550008502", "Hal", "male");
        // The like is made first through the API so the profile opened from the likes tab has one
        // to take back.
        App.call(true, "v1/followings", "id", "1001", "source", "Profile");
        SparklyTorevolveGreenActivity emma = profile("1001", 1);
        Harness.freshClock();
        // From the likes tab ll_1 unlikes: it posts a user-id event for 1001 instead of a relation
        // event.
        emma.findViewById(R.id.ll_1).performClick();
        App.awaitTime(() -> posted.stream().anyMatch(e -> e instanceof UserIdEvent && "1001".equals(((UserIdEvent) e).getUid())));
        // Hal's profile has fields missing: the prompt to complete it opens over the profile
        assertEquals(com.norrero.moon.me.BBuildMessagingActivity.class.getName(), testsupport.StartedScreens.awaitStarted().getComponent().getClassName());
        // After the unlike the server reports the member as likable again.
        assertTrue(App.call(false, "v2/users/1001").getJSONObject("can").getBooleanValue("likable"));
    }

    @Test
    public void withoutLikesLeftALikeOffersPremium() {
        App.member("15550008503", "Ivy", "female");
        // spend today's likes: like and take back, over and over
        for (int i = 0; i < 25; i++) {
            App.call(true, "v1/followings", "id", "1002", "source", "Profile");
            App.delete("v1/followings/1002");
        }
        SparklyTorevolveGreenActivity liam = profile("1002", 3);
        Harness.freshClock();
        liam.findViewById(R.id.ll_2).performClick();
        App.awaitTime(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The premium dialog is shown and the profile stays open instead of closing.
        assertTrue(!liam.isFinishing());
    }
}
