/*
 * Drives the match filter's option picker through its route and checks what it writes into the
 * static shared filter, the result code and the preference store. Each picker is opened with an
 * option type and the age and distance limits, started from the intent the router last fired, and
 * used only once its list has rows. Chosen rows, the switch and confirm fill the filter, which
 * later pickers add to, while back leaves it untouched. The shared filter is static, so it is
 * cleared before and after each test.
 */
package com.norrero.moon.match;

import static com.calvemex.register.fragment.Steps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvemex.register.fragment.Steps;
import com.norrero.moon.register.bean.ADeletePriceBean;
import com.norrero.moon.register.bean.RWZLoginBean;
import com.sparkly.passionwaves.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.match.MatchFragment;
import app.util.PreferenceStore;
import testsupport.Harness;
import testsupport.App;
import testsupport.StartedScreens;

/** The filter's option picker writes the chosen options and their switch into the shared filter. */
@RunWith(RobolectricTestRunner.class)
public class FilterOptionsTest {
    /**
     * Tracks every screen started here so tearDown can close them all.
     */
    private final StartedScreens screens = new StartedScreens();

    @Before
    public void setUp() {
        StartedScreens.start();
        // A filter left by another test would make the first picker add to it instead of starting
        // empty.
        MatchFragment.sharedFilter = null;
    }

    @After
    public void tearDown() {
        screens.closeAll();
        MatchFragment.sharedFilter = null;
    }

    /**
     * The limits passed here (21, 35, 60) are expected back unchanged in the filter after confirm.
     */
    private ZJCodeSpacingActivity open(String type) {
        ARouter.getInstance().build("/match/filter_select_activity").withString("option_type", type)
                .withInt("minAge", 21).withInt("maxAge", 35).withInt("distanceMax", 60).navigation();
        // The route only fires an intent; the activity is built from the intent the harness
        // recorded last.
        ZJCodeSpacingActivity picker = screens.start(Harness.nextStarted());
        RecyclerView list = picker.findViewById(R.id.recycler);
        // Rows are tapped by position, so the adapter must be filled first.
        App.awaitTime(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return picker;
    }

    /**
     * Tapping the row's inner container is what toggles its selection.
     */
    private static void tapRow(Activity picker, int position) {
        click(Steps.row(picker.findViewById(R.id.recycler), position).findViewById(R.id.ll_contain));
    }

    private static List<String> names(List<ADeletePriceBean> options) {
        List<String> out = new ArrayList<>();
        for (ADeletePriceBean option : options) {
            out.add(option.getName());
        }
        return out;
    }

    @Test
    public void chosenOptionsAndTheSwitchGoIntoTheSharedFilter() {
        // interests: two chosen, one of them taken back, the switch off
        ZJCodeSpacingActivity interests = open("interests");
        assertEquals("Interests", ((android.widget.TextView) interests.findViewById(R.id.title)).getText().toString());
        // Rows 0, 2, 3 are chosen and row 2 is then taken back, leaving rows 0 and 3, which show
        // as Travel and Hiking.
        tapRow(interests, 0);
        tapRow(interests, 2);
        tapRow(interests, 3);
        tapRow(interests, 2);
        // One tap turns the switch off, so the filter's status for interests is false.
        click(interests.findViewById(R.id.toggle_button));
        click(interests.findViewById(R.id.confirm_button));
        assertTrue(interests.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(interests).getResultCode());
        RWZLoginBean filter = MatchFragment.sharedFilter;
        assertEquals(List.of("Travel", "Hiking"), names(filter.getInterests()));
        assertFalse(filter.getInterestsStatus());
        assertEquals(21, filter.getMinAge());
        assertEquals(35, filter.getMaxAge());
        assertEquals(60, filter.getDistanceMax());
        // Confirm also stores the chosen interests under the register preference key.
        assertTrue(PreferenceStore.getInstance().getString("register_interests", "").contains("Travel"));

        // intention (its own list), into the same filter; the interests stay
        ZJCodeSpacingActivity intention = open("intention");
        tapRow(intention, 1);
        click(intention.findViewById(R.id.confirm_button));
        assertEquals(List.of("Something casual"), names(MatchFragment.sharedFilter.getIntention()));
        // The switch was not touched here, so this status stays true.
        assertTrue(MatchFragment.sharedFilter.getIntentionStatus());
        // Each option type writes only its own list; the interests from the first picker survive.
        assertEquals(List.of("Travel", "Hiking"), names(MatchFragment.sharedFilter.getInterests()));

        // opened again, the saved interests are chosen already; back leaves the filter as it was
        ZJCodeSpacingActivity again = open("interests");
        RecyclerView list = again.findViewById(R.id.recycler);
        Steps.row(list, 0);
        @SuppressWarnings("unchecked") List<ADeletePriceBean> shown = ((com.norrero.moon.register.adapter.BeanSelectAdapter<ADeletePriceBean>) list.getAdapter()).getData();
        // The saved choice (rows 0 and 3, not 2) is marked selected when the picker reopens.
        assertTrue(shown.get(0).isSelect() && shown.get(3).isSelect() && !shown.get(2).isSelect());
        tapRow(again, 0);
        // A change made before back is dropped: the result is cancelled and the filter keeps
        // Travel and Hiking.
        click(again.findViewById(R.id.back_button));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertEquals(List.of("Travel", "Hiking"), names(MatchFragment.sharedFilter.getInterests()));
    }
}
