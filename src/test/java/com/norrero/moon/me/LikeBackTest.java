/*
 * Checks that liking someone back from the likes tab opens the match screen with that liker's id,
 * on both pages of the tab. On the special page a liker's card stays locked until one unlock
 * credit is spent through a tip dialog. On the all-likes page a premium member sees every liker
 * named. Each test creates two members, has the other one follow "me" with source Match, opens the
 * main screen through StartedScreens, and reads the next started intent.
 */
package com.norrero.moon.me;

import static com.calvemex.register.fragment.Steps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.norrero.moon.main.SparklyWordActivity;
import com.norrero.moon.match.SparklySelectedActivity;
import com.norrero.moon.match.widget.flingswipe.SwipeFlingAdapterView;
import com.sparkly.passionwaves.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.App;
import testsupport.StartedScreens;

/** Liking back from either likes list makes a match; the special list unlocks with a credit. */
@RunWith(RobolectricTestRunner.class)
public class LikeBackTest {
    /**
     * setUp calls the static start; tearDown closes the screens this instance opened.
     */
    private final StartedScreens screens = new StartedScreens();

    @Before
    public void setUp() {
        StartedScreens.start();
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /**
     * Waits for the swipe deck's top-card listener as a sign the main screen has loaded, then
     * switches to pager index 2 through the me tab. For likes_all it also taps that header. It
     * returns the tagged child of the first GThumbFragment found, which is null if no child has
     * that tag, and throws if the tab is absent.
     */
    private Fragment likesPage(String tag) {
        SparklyWordActivity screen = screens.start(
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SparklyWordActivity.class));
        SwipeFlingAdapterView deck = screen.findViewById(R.id.swipe_view);
        App.awaitTime(() -> deck.getTopCardListener() != null);
        screen.findViewById(R.id.tabMe).performClick();
        assertEquals(2, ((ViewPager2) screen.findViewById(R.id.tabPager)).getCurrentItem());
        if ("likes_all".equals(tag)) {
            screen.findViewById(R.id.tv_likes_all).performClick();
            App.idle();
        }
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GThumbFragment) {
                return fragment.getChildFragmentManager().findFragmentByTag(tag);
            }
        }
        throw new AssertionError("no likes tab");
    }

    /** The match screen opened for uid. */
    private static void matchedWith(String uid) {
        // Reads the next started intent, so it must run right after the like tap, before anything
        // else starts a screen.
        Intent started = StartedScreens.awaitStarted();
        assertEquals(SparklySelectedActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(uid, started.getStringExtra("uid"));
    }

    @Test
    public void aSpecialLikerIsUnlockedWithACreditAndLikedBack() {
        String mia = App.member("15559147001", "Mia", "female");
        String me = App.member("15559147002", "Ben", "male");
        // The follow is made while signed in as the liker, which puts the liker into my likes.
        App.as("15559147001", () -> App.call(true, "v1/followings", "id", me, "source", "Match"));
        // the first unlock on this device (the tip is shown once)
        app.util.PreferenceStore.getInstance().putBoolean("wlm_tip_show", true);
        Fragment special = likesPage("likes_special");
        // Waits for both the card and a positive static unlock count; the tip-and-unlock path
        // below needs a credit.
        App.awaitTime(() -> special.getView().findViewById(io.rong.imkit.R.id.rl_bg) != null
                && SparklyWordActivity.unlockWlmCount > 0);
        View card = special.getView().findViewById(io.rong.imkit.R.id.rl_bg);
        // While the card is locked, its like button stays hidden.
        assertEquals(View.GONE, special.getView().findViewById(R.id.iv_special_like_btn).getVisibility());

        // the tip tells of the credit first; confirmed, the card shows Mia and her like button
        click(card);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        click(tip.findViewById(R.id.tv_confirm));
        App.awaitTime(() -> {
            TextView name = special.getView().findViewById(R.id.tv_special_name);
            return name.getVisibility() == View.VISIBLE && "Mia".contentEquals(name.getText());
        });
        click(special.getView().findViewById(R.id.iv_special_like_btn));
        matchedWith(mia);
    }

    @Test
    public void aPremiumMemberSeesEveryLikerAndLikesBack() {
        String zed = App.member("15559147003", "Zed", "female");
        String me = App.member("15559147004", "Ray", "male");
        // Premium status is what shows the liker's name without spending a credit, as the
        // visibility check below expects.
        App.premium();
        App.as("15559147003", () -> App.call(true, "v1/followings", "id", me, "source", "Match"));
        Fragment all = likesPage("likes_all");
        App.awaitTime(() -> all.getView().findViewById(R.id.cl_root_view) != null);
        View card = all.getView().findViewById(R.id.cl_root_view);
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_wlm_name).getVisibility());
        click(card.findViewById(R.id.iv_wlm_like_btn));
        matchedWith(zed);
    }
}
