/*
 * Drives the registration wizard through its five ViewPager2 pages, each filled in through its own
 * views. The photo is fed in through the picker's result callback. The account is then read back
 * from v1/me to check activation, nickname, sexuality and one cover. Skipping the optional profile
 * screen leads to the main screen. A second test hosts the birthday step alone, refusing someone
 * who turns 18 tomorrow and passing an accepted date on.
 */
package com.calvemex.register.fragment;

import static com.calvemex.register.fragment.Steps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.norrero.moon.main.SparklyWordActivity;
import com.norrero.moon.me.SparklyBothFragment;
import com.norrero.moon.register.XKInstrumentedFeaturesActivity;
import com.norrero.moon.register.ZODSnapActivity;
import com.norrero.moon.register.fragment.RegisterBirthdayFragment;
import com.sparkly.passionwaves.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import core.UserSession;
import testsupport.Harness;
import testsupport.App;
import testsupport.StartedScreens;

/**
 * The registration wizard through its five pages (nickname, gender, details, intention,
 * photos) to an activated account, the optional profile and the main screen; its birthday step.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationWizardTest {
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
     * Returns the first attached fragment of the given type and fails the test if there is none
     * yet.
     */
    private static <F extends Fragment> F page(FragmentActivity wizard, Class<F> type) {
        for (Fragment f : wizard.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static View find(Fragment page, int id) {
        return page.requireView().findViewById(id);
    }

    /** The date wheel the birthday step opened: a date picked on it, as its Done button reports it. */
    private static void pickBirthday(android.app.Activity host, int year, int month, int day) {
        // The wheel is a platform fragment added under an empty tag, so it is looked up through
        // the activity's framework fragment manager, not the support one.
        SparklyBothFragment wheel = (SparklyBothFragment) host.getFragmentManager().findFragmentByTag("");
        // Bypasses the wheel's own views and calls its listener directly; idling then runs
        // whatever the step posted in response.
        wheel.listener.onDateSelected(year, month, day);
        Steps.idle();
    }

    @Test
    public void fivePagesMakeAnActivatedAccountThenTheMainScreenOpens() throws Exception {
        String id = Harness.signIn("15559120001");
        // Granting media access up front keeps the photo step from stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // Opens the wizard by its route; the started intent is then taken off the queue and its
        // activity built.
        ARouter.getInstance().build("/register/register_contain_activity").withBoolean("uploadGPs", true).navigation();
        XKInstrumentedFeaturesActivity wizard = screens.start(Harness.nextStarted());
        ViewPager2 pager = wizard.findViewById(R.id.view_pager);
        // All five pages must be attached before page() can find them.
        Harness.await(() -> wizard.getSupportFragmentManager().getFragments().size() >= 5);
        // the option lists the later steps show are fetched and kept
        Harness.await(() -> !app.util.PreferenceStore.getInstance().getString("register_life_style", "").isEmpty());

        RegisterNicknameFragment nickname = page(wizard, RegisterNicknameFragment.class);
        // The name is typed in lower case; the account later holds it as Sam Lee.
        nickname.binding.etName.setText("sam lee");
        click(nickname.binding.tvNext);
        assertEquals(1, pager.getCurrentItem());

        GenderSelectFragment gender = page(wizard, GenderSelectFragment.class);
        // Two gender choices are tapped; the account later shows sexuality female, and the
        // optional screen receives gender male.
        click(find(gender, R.id.iv_sex_2));
        click(find(gender, R.id.iv_sex_4));
        click(find(gender, R.id.tv_next));
        assertEquals(2, pager.getCurrentItem());

        // the details page opens its date wheel only once it shows
        RegisterDetailsFragment details = page(wizard, RegisterDetailsFragment.class);
        // Idling lets the details page show and open the wheel that pickBirthday uses.
        Steps.idle();
        pickBirthday(wizard, 1990, 3, 5);
        click(find(details, R.id.next_button));
        assertEquals(3, pager.getCurrentItem());

        IntentionFragment intention = page(wizard, IntentionFragment.class);
        RecyclerView options = (RecyclerView) find(intention, R.id.recycler);
        // The intention options arrive later, so the test waits for rows before tapping the first
        // one.
        Harness.await(() -> options.getAdapter() != null && options.getAdapter().getItemCount() > 0);
        click(Steps.row(options, 0).findViewById(R.id.ll_contain));
        click(find(intention, R.id.next_button));
        assertEquals(4, pager.getCurrentItem());

        RegisterPhotosFragment photos = page(wizard, RegisterPhotosFragment.class);
        // Tapping the first photo slot opens the source popup; its first row leads to the picker
        // whose result is delivered below.
        click(Steps.row((RecyclerView) find(photos, R.id.rv_register_photos), 0));
        click(Steps.row(photos.photoPopup.getContentView().findViewById(R.id.rv_photo_source), 0));
        // The cropped image is this cache file; the picked one has only a media content URI.
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        Files.write(shot.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        LocalMedia media = new LocalMedia();
        media.setPath("content://media/external/images/media/77");
        media.setCut(true);
        media.setCutPath(shot.getPath());
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener
                .onResult(new ArrayList<>(Collections.singletonList(media)));
        Harness.await(() -> photos.signedIds.size() == 1);
        Thread.sleep(1100);
        click(find(photos, R.id.tv_selectage_next));

        // the optional profile opens at once; the answer activates the account and closes the wizard
        Intent optional = Harness.nextStarted();
        assertEquals(ZODSnapActivity.class.getName(), optional.getComponent().getClassName());
        assertEquals("male", optional.getStringExtra("gender"));
        // Activation closes the wizard, so the test waits for it to finish before reading the
        // account.
        App.awaitTime(wizard::isFinishing);
        JSONObject me = App.call(false, "v1/me");
        assertTrue(me.getBooleanValue("activated"));
        assertEquals("Sam Lee", me.getString("nick_name"));
        assertEquals("female", me.getString("sexuality"));
        // The wizard kept the signed-in account rather than creating a new one.
        assertEquals(id, UserSession.getInstance().getAccountId());
        assertEquals(1, me.getJSONArray("covers").size());

        ZODSnapActivity profile = screens.start(optional);
        click(profile.findViewById(R.id.skip_button));
        // Skipping asks for confirmation, and agreeing opens the main screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree));
        assertEquals(SparklyWordActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
    }

    @Test
    public void birthdayStepLetsOnlyAdultsOnAndHandsTheDateOn() {
        Steps.Host wizard = new Steps.Host();
        FragmentActivity host = screens.host(new RegisterBirthdayFragment(wizard, 3));
        TextView next = host.findViewById(R.id.next_button);
        TextView date = host.findViewById(R.id.birthday_text);
        // Next stays off until an accepted date is picked.
        assertFalse(next.isEnabled());

        // 18 tomorrow: refused
        Calendar day = Calendar.getInstance();
        // Eighteen years back and one day ahead is a birthday that turns 18 tomorrow. Calendar
        // months start at 0 while the wheel's start at 1, as 3 shows as March, so one is added.
        day.add(Calendar.YEAR, -18);
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickBirthday(host, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        assertFalse(next.isEnabled());

        // a tap on the date opens the wheel again; 1990-3-5 goes on, the age on the button
        click(date);
        pickBirthday(host, 1990, 3, 5);
        assertEquals("March-05-1990", date.getText().toString());
        assertTrue(next.isEnabled());
        // The button then shows the same age string that AgeCalculator gives for the date.
        assertEquals(app.util.AgeCalculator.calculateAge("1990-3-5"), next.getText().toString());
        click(next);
        // The host gets the date as unpadded year-month-day, then position 3 from the constructor.
        assertEquals(Arrays.asList("birthday 1990-3-5", "next 3"), wizard.heard);
    }
}
