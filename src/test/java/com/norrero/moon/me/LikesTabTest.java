/*
 * Exercises the likes tab of the main screen, reached through the me tab at pager index 2. There a
 * GThumbFragment holds two tagged child pages, special and all likes, shown one at a time. Helpers
 * find a liker's card by walking the view tree to the list backed by SparklyArrowShoulders and
 * mapping a data row to its holder. One test spends the single credit through the tip dialog and
 * checks that the server count drops to zero. The other spends it beforehand and expects a new
 * dialog when a locked card is tapped.
 */
package com.norrero.moon.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.norrero.moon.main.SparklyWordActivity;
import com.sparkly.passionwaves.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.App;

/** The likes tab (through GThumbFragment): special likes, all likes, unlocking a liker. */
@RunWith(RobolectricTestRunner.class)
public class LikesTabTest {
    /**
     * Stays null if a test fails before opening the main screen, so tearDown checks it.
     */
    private ActivityController<SparklyWordActivity> main;

    @Before
    public void setUp() {
        App.start();
    }

    @After
    public void tearDown() {
        if (main != null) {
            App.close(main);
        }
    }

    private SparklyWordActivity openLikesTab() {
        main = App.openMain();
        SparklyWordActivity screen = main.get();
        screen.findViewById(R.id.tabMe).performClick();
        assertEquals(2, ((ViewPager2) screen.findViewById(R.id.tabPager)).getCurrentItem());
        return screen;
    }

    /**
     * Returns the tagged child of the first GThumbFragment; null if that child is not added,
     * AssertionError if the tab is missing.
     */
    private static Fragment page(SparklyWordActivity screen, String tag) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GThumbFragment) {
                return fragment.getChildFragmentManager().findFragmentByTag(tag);
            }
        }
        throw new AssertionError("no likes tab");
    }

    /** The card shown for the liker called name on the all-likes page (null until listed). */
    private static View card(Fragment all, String name) {
        // The list is located by its adapter type, not by an id.
        androidx.recyclerview.widget.RecyclerView list = find(all.getView());
        com.norrero.moon.me.adapter.SparklyArrowShoulders adapter = (com.norrero.moon.me.adapter.SparklyArrowShoulders) list.getAdapter();
        // Data items are matched by nickname. The header shifts adapter positions by one, so data
        // item 0 is position 1. A holder is null while its row is not laid out, and callers read
        // that null as "not listed yet".
        for (int i = 0; i < adapter.getDataItemCount(); i++) {
            if (name.equals(adapter.getItem(i).getNick_name())) {
                // after the one header row
                androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i + 1);
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
    }

    /**
     * Depth-first search returning the first RecyclerView whose adapter is SparklyArrowShoulders,
     * or null when there is none, including for a null view.
     */
    private static androidx.recyclerview.widget.RecyclerView find(View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView
                && ((androidx.recyclerview.widget.RecyclerView) view).getAdapter() instanceof com.norrero.moon.me.adapter.SparklyArrowShoulders) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets reloads the screen started come back (a second of real time) before tapping. */
    private static void settle() {
        // Runs the scheduler for 1500 ms so the reloads finish before a card is read and tapped.
        App.runFor(1500);
    }

    @Test
    public void theTwoPagesAndUnlockingALikerWithACredit() {
        App.member("15550008701", "Mia", "female");
        String me = App.member("15550008702", "Ben", "male");
        App.as("15550008701", () -> App.call(true, "v1/followings", "id", me, "source", "Match"));
        SparklyWordActivity screen = openLikesTab();
        Fragment special = page(screen, "likes_special");
        Fragment all = page(screen, "likes_all");
        // The special page shows first; tapping the all-likes header swaps which page is visible
        // and which is hidden.
        assertTrue(special.isVisible());
        screen.findViewById(R.id.tv_likes_all).performClick();
        App.idle();
        assertTrue(all.isVisible());
        assertTrue(special.isHidden());

        // Mia's card is locked: the tip explains the credit, and spending it shows her
        App.awaitTime(() -> card(all, "Mia") != null);
        settle();
        // The card is looked up again after settling, since rows may have been rebound.
        View card = card(all, "Mia");
        assertEquals(View.GONE, card.findViewById(R.id.tv_wlm_name).getVisibility());
        App.awaitTime(() -> SparklyWordActivity.unlockWlmCount > 0);
        // the tip shows the first time only (the store outlives other tests)
        app.util.PreferenceStore.getInstance().putBoolean("wlm_tip_show", true);
        // Kept so the tip can be told apart from any dialog shown earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        testsupport.Harness.freshClock();
        card.performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip != before && tip.isShowing());
        tip.findViewById(R.id.tv_confirm).performClick();
        App.awaitTime(() -> {
            View shown = card(all, "Mia");
            TextView name = shown == null ? null : shown.findViewById(R.id.tv_wlm_name);
            return name != null && name.getVisibility() == View.VISIBLE && "Mia".contentEquals(name.getText());
        });
        // Confirming spends the only credit on the server and clears the tip flag, so the tip will
        // not show again.
        assertEquals(0, App.call(false, "v1/privileges").getIntValue("unlock_wlm_count"));
        assertFalse(app.util.PreferenceStore.getInstance().getBoolean("wlm_tip_show", true));
    }

    @Test
    public void withoutCreditsALockedLikerOffersPremium() {
        App.member("15550008703", "Zoe", "female");
        String eve = App.member("15550008705", "Eve", "female");
        String me = App.member("15550008704", "Dan", "male");
        App.as("15550008703", () -> App.call(true, "v1/followings", "id", me, "source", "Match"));
        App.as("15550008705", () -> App.call(true, "v1/followings", "id", me, "source", "Match"));
        // the one free credit goes on Eve
        App.call(true, "v4/wlm/unlock", "user_id", eve, "from", "all");
        // Set by hand to match the credit already spent on the server.
        SparklyWordActivity.unlockWlmCount = 0;
        SparklyWordActivity screen = openLikesTab();
        screen.findViewById(R.id.tv_likes_all).performClick();
        Fragment all = page(screen, "likes_all");
        App.awaitTime(() -> card(all, "Zoe") != null);
        settle();
        Dialog earlier = ShadowDialog.getLatestDialog();
        // Zoe's card is locked (Eve's is not), and no credit is left
        View locked = card(all, "Zoe");
        assertEquals(View.GONE, locked.findViewById(R.id.tv_wlm_name).getVisibility());
        testsupport.Harness.freshClock();
        locked.performClick();
        // Only checks that a new dialog is showing; its content is not read.
        App.awaitTime(() -> ShadowDialog.getLatestDialog() != earlier && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
    }
}
