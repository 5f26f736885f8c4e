package com.norrero.moon.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.norrero.moon.main.SparklyWordActivity;
import com.norrero.moon.match.widget.flingswipe.SwipeFlingAdapterView;
import com.sparkly.passionwaves.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Stage8;

/** The likes tab (J47-J49 through GThumbFragment): special likes, all likes, unlocking a liker. */
@RunWith(RobolectricTestRunner.class)
public class LikesTabTest {
    private ActivityController<SparklyWordActivity> main;

    @Before
    public void setUp() {
        Stage8.start();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
            Stage8.idle();
        }
    }

    private SparklyWordActivity openLikesTab() {
        main = Robolectric.buildActivity(SparklyWordActivity.class).setup();
        SparklyWordActivity screen = main.get();
        SwipeFlingAdapterView deck = screen.findViewById(R.id.swipe_view);
        Stage8.awaitTime(() -> deck.getTopCardListener() != null);
        screen.findViewById(R.id.tabMe).performClick();
        assertEquals(2, ((ViewPager2) screen.findViewById(R.id.tabPager)).getCurrentItem());
        return screen;
    }

    private static Fragment page(SparklyWordActivity screen, String tag) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GThumbFragment) {
                return fragment.getChildFragmentManager().findFragmentByTag(tag);
            }
        }
        throw new AssertionError("no likes tab");
    }

    @Test
    public void theTwoPagesAndUnlockingALikerWithACredit() {
        Stage8.member("15550008701", "Mia", "female");
        String me = Stage8.member("15550008702", "Ben", "male");
        Stage8.as("15550008701", () -> Stage8.call(true, "v1/followings", "id", me, "source", "Match"));
        SparklyWordActivity screen = openLikesTab();
        Fragment special = page(screen, "likes_special");
        Fragment all = page(screen, "likes_all");
        assertTrue(special.isVisible());
        screen.findViewById(R.id.tv_likes_all).performClick();
        Stage8.idle();
        assertTrue(all.isVisible());
        assertTrue(special.isHidden());

        // Mia's card is locked: the tip explains the credit, and spending it shows her
        Stage8.awaitTime(() -> all.getView().findViewById(R.id.cl_root_view) != null);
        View card = all.getView().findViewById(R.id.cl_root_view);
        assertEquals(View.GONE, card.findViewById(R.id.tv_wlm_name).getVisibility());
        Stage8.awaitTime(() -> SparklyWordActivity.unlockWlmCount > 0);
        card.performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.tv_confirm).performClick();
        Stage8.awaitTime(() -> {
            View unlocked = all.getView().findViewById(R.id.cl_root_view);
            TextView name = unlocked.findViewById(R.id.tv_wlm_name);
            return name.getVisibility() == View.VISIBLE && "Mia".contentEquals(name.getText());
        });
        assertEquals(0, Stage8.call(false, "v1/privileges").getIntValue("unlock_wlm_count"));
    }

    @Test
    public void withoutCreditsALockedLikerOffersPremium() {
        Stage8.member("15550008703", "Zoe", "female");
        String eve = Stage8.member("15550008705", "Eve", "female");
        String me = Stage8.member("15550008704", "Dan", "male");
        Stage8.as("15550008703", () -> Stage8.call(true, "v1/followings", "id", me, "source", "Match"));
        Stage8.as("15550008705", () -> Stage8.call(true, "v1/followings", "id", me, "source", "Match"));
        // the one free credit goes on Eve
        Stage8.call(true, "v4/wlm/unlock", "user_id", eve, "from", "all");
        SparklyWordActivity.unlockWlmCount = 0;
        SparklyWordActivity screen = openLikesTab();
        screen.findViewById(R.id.tv_likes_all).performClick();
        Fragment all = page(screen, "likes_all");
        Stage8.awaitTime(() -> all.getView().findViewById(R.id.cl_root_view) != null);
        Dialog before = ShadowDialog.getLatestDialog();
        // the first locked card (one of the two is Eve, unlocked)
        View locked = null;
        android.view.ViewGroup list = all.getView().findViewById(io.rong.imkit.R.id.mRootView);
        java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>();
        todo.add(list);
        while (!todo.isEmpty() && locked == null) {
            View v = todo.poll();
            if (v.getId() == R.id.cl_root_view && v.findViewById(R.id.tv_wlm_name).getVisibility() == View.GONE) {
                locked = v;
            } else if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    todo.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        locked.performClick();
        Stage8.awaitTime(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
    }
}
