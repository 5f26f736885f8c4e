/*
 * Opens the body-feature picker through ARouter with different extras and checks each of its three
 * endings. open() navigates, hands the next started intent to a StartedScreens instance that runs
 * it as an activity, and waits out the slots' entry animation before returning. tearDown closes
 * those screens. Slots are found by id, and the submit button's label carries the current pick
 * count as "Done(n)".
 */
package com.norrero.moon.register;

import static com.calvemex.register.fragment.Steps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.norrero.moon.main.SparklyWordActivity;
import com.sparkly.passionwaves.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import core.UserSession;
import testsupport.Harness;
import testsupport.App;
import testsupport.StartedScreens;

/** The body-feature picker: picking and dropping icons; its three ends (edit, favourites, sign-up). */
@RunWith(RobolectricTestRunner.class)
public class BodyFeaturesTest {
    /**
     * Keeps the activities started during a test so tearDown can close them.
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

    private SparklyTypeActivity open(Postcard postcard) {
        postcard.navigation();
        // The screen is built from the intent the route just started, not from a new one.
        SparklyTypeActivity picker = screens.start(Harness.nextStarted());
        // the slots' entry animation
        App.awaitTime(() -> true);
        return picker;
    }

    private static ViewGroup slot(SparklyTypeActivity picker, int id) {
        return picker.findViewById(id);
    }

    private static String submit(SparklyTypeActivity picker) {
        return ((TextView) picker.findViewById(R.id.submit_button)).getText().toString();
    }

    @Test
    public void editingPicksTheGivenFeaturesAndHandsBackTheChoice() {
        // withSerializable takes a Serializable, which the List type is not declared to be, so the
        // tags are copied into an ArrayList.
        ArrayList<String> tags = new ArrayList<>(List.of("Big Booty", "Tattoo"));
        // With fromedit set, the picker hands the choice back as an activity result rather than
        // saving it, as the end of this test shows.
        SparklyTypeActivity picker = open(ARouter.getInstance().build("/register/select_body_detail_activity")
                .withString("sexuality", "female").withBoolean("fromedit", true).withSerializable("tags", tags));
        // With sexuality female, the feature slots show and the other-sexuality slots stay gone.
        // For "other", the second test sees the reverse.
        assertEquals(View.VISIBLE, slot(picker, R.id.feature_slot11).getVisibility());
        assertEquals(View.GONE, slot(picker, R.id.other_feature_slot1).getVisibility());
        // Picked icons are moved into this layout, so its child count equals the number of picked
        // features.
        ViewGroup dropped = picker.findViewById(R.id.physics_layout);

        // a second on, the given features ("Big Booty" shows as Curvy) drop out of their slots
        App.awaitTime(() -> dropped.getChildCount() == 2);
        // Slots 9 and 10 are where the two given features started; slot 9 belongs to Tattoo, as
        // the tap below shows.
        assertEquals(0, slot(picker, R.id.feature_slot9).getChildCount());
        assertEquals(0, slot(picker, R.id.feature_slot10).getChildCount());
        assertEquals("Done(2)", submit(picker));

        // a tap on Tattoo's slot takes it back (the count at once, the icon after its animation)
        click(slot(picker, R.id.feature_slot9));
        assertEquals("Done(1)", submit(picker));
        // Waits for the icon's return animation to put it back in slot 9. The dropped layout then
        // holds only the other given feature.
        App.awaitTime(() -> slot(picker, R.id.feature_slot9).getChildCount() == 1);
        assertEquals(1, dropped.getChildCount());
        // Picking slot 1's icon brings the count back to 2. In the result it shows as Freckles.
        click(slot(picker, R.id.feature_slot1).getChildAt(0));
        assertEquals("Done(2)", submit(picker));

        click(picker.findViewById(R.id.submit_button));
        // The edit path ends with result code 107 and the names under favourite: the kept given
        // feature, then the new pick. Tattoo is gone because it was taken back.
        assertEquals(107, shadowOf(picker).getResultCode());
        assertEquals(List.of("Big Booty", "Freckles"), shadowOf(picker).getResultIntent().getStringArrayListExtra("favourite"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void favouritesAreSavedAndASignUpEndsOnTheMainScreen() {
        // The favourites path is checked against this member's server record and the user_info
        // stored on the device.
        App.member("15559127001", "Ivy", "female");
        SparklyTypeActivity favourites = open(ARouter.getInstance().build("/register/select_body_detail_activity")
                .withString("sexuality", "other").withBoolean("fromTag", true));
        assertEquals(View.VISIBLE, slot(favourites, R.id.other_feature_slot15).getVisibility());
        click(slot(favourites, R.id.other_feature_slot14).getChildAt(0));
        click(favourites.findViewById(R.id.submit_button));
        // Finishing marks the end of the save round trip. The two reads after it see the server
        // copy and the locally cached user_info.
        App.awaitTime(favourites::isFinishing);
        assertEquals("Big Booty", App.call(false, "v1/me").getJSONArray("favfeatures").getJSONObject(0).getString("name"));
        assertEquals("Big Booty", com.alibaba.fastjson.JSON.parseObject(app.util.PreferenceStore.getInstance()
                .getString("user_info", "")).getJSONArray("favfeatures").getJSONObject(0).getString("name"));

        // a new account signs up here with what the legacy steps gathered
        String id = Harness.signIn("15559127002");
        // Without fromedit or fromTag the picker takes the sign-up path. These extras supply the
        // profile fields the earlier steps would have gathered.
        SparklyTypeActivity signUp = open(ARouter.getInstance().build("/register/select_body_detail_activity")
                .withString("sexuality", "male").withString("gender", "female").withString("nick_name", "Ava")
                .withString("age", "1992-6-1"));
        click(slot(signUp, R.id.feature_slot2).getChildAt(0));
        click(signUp.findViewById(R.id.submit_button));
        App.awaitTime(signUp::isFinishing);
        // A finished sign-up goes on to the main screen.
        assertEquals(SparklyWordActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
        // The server now reports the account as activated, with the passed nickname and the single
        // favourite picked from slot 2.
        JSONObject me = App.call(false, "v1/me");
        assertTrue(me.getBooleanValue("activated"));
        assertEquals("Ava", me.getString("nick_name"));
        assertEquals(1, me.getJSONArray("favfeatures").size());
        assertEquals(id, UserSession.getInstance().getAccountId());
    }
}
