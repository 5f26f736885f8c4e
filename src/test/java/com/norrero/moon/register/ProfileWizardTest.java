/*
 * Drives the optional profile wizard end to end under Robolectric: a signed-in member is routed
 * into ZODSnapActivity, each page is filled through its own views, and the profile read back from
 * the server afterwards shows what every page saved. The helpers page and pick find a page
 * fragment in the wizard's fragment manager and tap rows of its list once that list has items. A
 * second test checks that skipping first asks for confirmation and only then opens the main route.
 * Both tests point "/main/main_activity" at a probe beforehand, so the class name of the started
 * Activity is what they compare.
 */
package com.norrero.moon.register;

import static com.calvemex.register.fragment.Steps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.calvemex.register.fragment.AboutMeFragment;
import com.calvemex.register.fragment.HeightPickerFragment;
import com.calvemex.register.fragment.LifeStyleFragment;
import com.calvemex.register.fragment.RegisterInterestsFragment;
import com.calvemex.register.fragment.RegisterProfessionFragment;
import com.calvemex.register.fragment.Steps;
import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Harness;

/**
 * The optional profile wizard after registration, with its pages height, interests,
 * profession, lifestyle and about me, each saved to the server as the user goes.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileWizardTest {
    /** The main screen is not built yet: its route leads to a probe, a plain Activity. */
    private static final String MAIN = Activity.class.getName();
    /**
     * Returns the first fragment of the given type that the wizard's fragment manager holds, so
     * the page must already be attached; the test waits for at least five fragments before calling
     * it. When none matches it fails the test with an AssertionError naming the type.
     */
    private static <F extends Fragment> F page(FragmentActivity wizard, Class<F> type) {
        for (Fragment f : wizard.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Taps the given rows of the list with this id, in the given order, by clicking each row's
     * ll_contain. It waits first because the list may have no adapter, or an empty one, when the
     * page is first shown.
     */
    private static void pick(Fragment page, int id, int... rows) {
        RecyclerView list = page.requireView().findViewById(id);
        Harness.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int row : rows) {
            click(Steps.row(list, row).findViewById(R.id.ll_contain));
        }
    }

    @Test
    public void pagesAreSavedOneByOneThenTheMainScreenOpens() {
        Harness.signIn("15550005001");
        Harness.routeToProbe("/main/main_activity");
        FragmentActivity registration = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Navigating with the registration activity as context records the started intent on that
        // activity's shadow, which is read on the next line.
        ARouter.getInstance().build("/register/register_optional_activity").withString("gender", "male").navigation(registration);
        Intent start = shadowOf(registration).getNextStartedActivity();
        assertEquals(ZODSnapActivity.class.getName(), start.getComponent().getClassName());
        // The wizard is built from that very intent, so the gender extra from the route reaches
        // it.
        ZODSnapActivity wizard = Robolectric.buildActivity(ZODSnapActivity.class, start).setup().get();
        assertEquals("male", wizard.gender);
        ViewPager2 pager = wizard.findViewById(R.id.view_pager);
        // All five pages must be attached before page() can find any of them.
        Harness.await(() -> wizard.getSupportFragmentManager().getFragments().size() >= 5);

        // The untouched wheel cannot be submitted; a man starts at 5'9'' (180 cm)
        HeightPickerFragment height = page(wizard, HeightPickerFragment.class);
        TextView heightNext = height.requireView().findViewById(R.id.tv_register_name_next);
        assertFalse(heightNext.isEnabled());
        View wheel = height.requireView().findViewById(R.id.wheel_date);
        long now = SystemClock.uptimeMillis();
        // One move event on the wheel is enough to count as touching it and enable Next; the value
        // stays at the male start, checked later as 180.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0));
        click(heightNext);
        // Index 1 shows the height was accepted and the pager moved on.
        assertEquals(1, pager.getCurrentItem());

        // interests, professions (at most 2), lifestyle
        RegisterInterestsFragment interests = page(wizard, RegisterInterestsFragment.class);
        pick(interests, R.id.recycler, 0, 2);
        click(interests.requireView().findViewById(R.id.tv_register_name_next));
        RegisterProfessionFragment profession = page(wizard, RegisterProfessionFragment.class);
        // Three rows are tapped but only two may be kept: the third tap raises the limit dialog,
        // and the saved professions checked below are two names.
        pick(profession, R.id.recycler, 1, 3, 5);
        assertEquals("Supports selecting up to 2 items.", Steps.lastDialogMessage());
        click(profession.requireView().findViewById(R.id.tv_register_name_next));
        LifeStyleFragment lifeStyle = page(wizard, LifeStyleFragment.class);
        RecyclerView groups = lifeStyle.requireView().findViewById(R.id.recycler);
        // The lifestyle list holds four question groups; the first group's answers are a nested
        // list inside row 0.
        Harness.await(() -> groups.getAdapter().getItemCount() == 4);
        RecyclerView answers = Steps.row(groups, 0).findViewById(R.id.rv_options);
        assertTrue("the first question's answers take room", answers.getHeight() > 0);
        click(Steps.row(answers, 1).findViewById(R.id.ll_contain));
        // done_button on the lifestyle page leads straight to index 4, the about-me page.
        click(lifeStyle.requireView().findViewById(R.id.done_button));
        assertEquals(4, pager.getCurrentItem());

        // A bio with a phone number is refused with the server's reason; a plain one is saved
        AboutMeFragment aboutMe = page(wizard, AboutMeFragment.class);
        EditText bio = aboutMe.requireView().findViewById(R.id.et_ed_aboutme);
        TextView save = aboutMe.requireView().findViewById(R.id.tv_et_about_next);
        bio.setText("Call me on 5551234567");
        click(save);
        // The refusal comes back from the server, so the test waits for the dialog text instead of
        // asserting it at once.
        Harness.await(() -> "Please don't share contact details or links in your bio.".equals(Steps.lastDialogMessage()));
        bio.setText("I like long walks.");
        click(save);
        // Waits until an activity start is recorded on the application, which is how the main
        // route is opened after the bio is saved.
        Harness.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MAIN, Harness.nextStarted().getComponent().getClassName());

        // The profile is read back from the server, so each value below proves its page saved it.
        JSONObject me = Steps.me();
        assertEquals(180, me.getIntValue("height"));
        JSONObject extra = me.getJSONObject("extra_profile");
        // Compared as a JSON string, so the order of the saved names matters as well as the names
        // themselves.
        assertEquals("[\"Travel\",\"Cooking\"]", names(extra.getJSONArray("interests")));
        assertEquals("[\"Engineering\",\"Healthcare\"]", names(extra.getJSONArray("profession")));
        assertEquals("Socially", extra.getJSONArray("life_style").getJSONObject(0).getJSONArray("items").getJSONObject(0).getString("name"));
        assertEquals("I like long walks.", me.getString("about_me"));
    }

    /**
     * Keeps only each option's "name", in order; for example options named Travel and Cooking give
     * ["Travel","Cooking"].
     */
    private static String names(com.alibaba.fastjson.JSONArray options) {
        com.alibaba.fastjson.JSONArray out = new com.alibaba.fastjson.JSONArray();
        for (int i = 0; i < options.size(); i++) {
            out.add(options.getJSONObject(i).getString("name"));
        }
        return out.toJSONString();
    }

    @Test
    public void skippingAsksFirstThenOpensTheMainScreen() {
        // Starts the backend without signing anyone in, and the wizard below gets no gender extra.
        Harness.backend();
        Harness.routeToProbe("/main/main_activity");
        ZODSnapActivity wizard = Robolectric.buildActivity(ZODSnapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZODSnapActivity.class)).setup().get();
        click(wizard.findViewById(R.id.skip_button));
        // Nothing has been started yet: the skip tap only shows the confirmation dialog.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Agreeing in the latest dialog is what leads to the main route.
        click(confirm.findViewById(R.id.tv_agree));
        assertEquals(MAIN, Harness.nextStarted().getComponent().getClassName());
    }
}
