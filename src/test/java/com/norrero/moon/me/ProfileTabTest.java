/*
 * Robolectric tests of the profile tab in the main activity. Each test signs up a member, opens
 * the main screen with App.openMain and taps the avatar to reach tab 3. It waits until the name
 * and flash-chat counter have text, then checks texts and the intents or dialogs that taps start.
 * The controller is kept in the field main so tearDown can close the activity after the test,
 * alongside clearing the server settings.
 */
package com.norrero.moon.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.norrero.moon.main.SparklyWordActivity;
import com.sparkly.passionwaves.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import androidx.viewpager2.widget.ViewPager2;

import testsupport.Harness;
import testsupport.App;

/** The profile tab: who the user is, the premium card, the counters, settings, help, album. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {
    /**
     * The field stays null when a test fails before openProfileTab sets it, hence the null check
     * in tearDown.
     */
    private ActivityController<SparklyWordActivity> main;

    @Before
    public void setUp() {
        App.start();
    }

    @After
    public void tearDown() {
        App.forgetServerSettings();
        if (main != null) {
            App.close(main);
        }
    }

    private SparklyWordActivity openProfileTab() {
        main = App.openMain();
        SparklyWordActivity screen = main.get();
        screen.findViewById(R.id.ll_avatar).performClick();
        assertEquals(3, ((ViewPager2) screen.findViewById(R.id.tabPager)).getCurrentItem());
        TextView name = screen.findViewById(R.id.tv_me_name);
        TextView flash = screen.findViewById(R.id.tv_me_flash_chat);
        // Name and counter are filled after the tab opens, so waiting on both keeps the test from
        // reading empty text.
        App.awaitTime(() -> name.getText().length() > 0 && flash.getText().length() > 0);
        return screen;
    }

    private static String text(SparklyWordActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserTheirCreditsAndThePremiumOffer() {
        App.member("15550008601", "Rosa", "female");
        SparklyWordActivity screen = openProfileTab();
        // The name view shows the name followed by a comma. The age is a separate view holding
        // only digits.
        assertEquals("Rosa,", text(screen, R.id.tv_me_name));
        assertTrue(text(screen, R.id.tv_me_age).matches("\\d+"));
        assertEquals("1 Flash chat", text(screen, R.id.tv_me_flash_chat));
        // The message argument puts the actual text in the failure report.
        assertTrue(text(screen, R.id.tv_me_wlm_count), text(screen, R.id.tv_me_wlm_count).startsWith("1 "));
        // the premium card: a running welcome offer counts down, else it offers premium
        if (app.util.PreferenceStore.getInstance().getLong("premium_time", 0L) > System.currentTimeMillis()) {
            assertTrue(text(screen, R.id.tv_vip_tag).startsWith(screen.getString(R.string.bonus_ends_in)));
        } else {
            assertEquals("Get Premium", text(screen, R.id.tv_vip_tag));
        }
    }

    @Test
    public void aPremiumMemberSeesTheirSubscription() {
        App.member("15550008602", "Vera", "female");
        App.premium();
        SparklyWordActivity screen = openProfileTab();
        // The tag changes to Details only after membership is loaded, so the test waits for it
        // instead of reading it once.
        App.awaitTime(() -> "Details".equals(text(screen, R.id.tv_vip_tag)));
    }

    @Test
    public void settingsAlbumAndHelp() {
        App.launch();
        App.member("15550008603", "Lena", "female");
        SparklyWordActivity screen = openProfileTab();

        screen.findViewById(R.id.ll_meprofile_settings).performClick();
        Intent settings = Harness.nextStarted();
        assertEquals(SparklyWidthLaunchActivity.class.getName(), settings.getComponent().getClassName());

        screen.findViewById(R.id.ll_meprofile_private).performClick();
        Intent album = Harness.nextStarted();
        assertEquals(PrivatePhotoActivity.class.getName(), album.getComponent().getClassName());
        assertTrue(album.getBooleanExtra("comeFromMeProfile", false));

        // help: the server's support address, copied on request
        String support = "support@example.com";
        screen.findViewById(R.id.ll_meprofile_help).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        // The dialog shows the address the server supplies, and the copy button must put that same
        // text on the clipboard.
        assertTrue(App.texts(help.getWindow().getDecorView()).contains(support));
        help.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(support, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
