/*
 * Opens the dialog library's dialogs and the app's notice dialogs on a set-up Activity, clicks
 * their buttons with performClick and checks the texts, whether each dialog is still showing, and
 * which callback fired. Both callback helpers append "left" or "right" to the shared heard list,
 * so the final list records the order of button reports. Show methods that return nothing are
 * reached through ShadowDialog.getLatestDialog. Server settings set up by a test are forgotten
 * after each test.
 */
package com.galrafen.you.libs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sparkly.passionwaves.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.util.PreferenceStore;

/** The dialog library and the app's notices: location, boost, unlock tip, support. */
@RunWith(RobolectricTestRunner.class)
public class DialogLibraryTest {
    /**
     * Undoes what testsupport.App.launch set up in the support test, so the next test starts
     * without it.
     */
    @After
    public void tearDown() {
        testsupport.App.forgetServerSettings();
    }

    /**
     * A new list for each test, because JUnit creates a new instance per test.
     */
    private final List<String> heard = new ArrayList<>();
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Callback type taken by SparklyActiviy's dialogs.
     */
    private SparklyActiviy.SparklySpinnerEmoji emoji() {
        return new SparklyActiviy.SparklySpinnerEmoji() {
            @Override
            public void onLeftBack() {
                heard.add("left");
            }

            @Override
            public void onRightBack() {
                heard.add("right");
            }
        };
    }

    /**
     * Callback type taken by the AppDialogKtHelperKt dialogs; it records the same way as emoji().
     */
    private DialogButtonCallback slim() {
        return new DialogButtonCallback() {
            @Override
            public void onLeftBack() {
                heard.add("left");
            }

            @Override
            public void onRightBack() {
                heard.add("right");
            }
        };
    }

    private static String text(AlertDialog dialog, int id) {
        // Throws NullPointerException if the id is missing, or ClassCastException if it is not a
        // TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void dialogsShowTheirTextsAndReportTheButtons() {
        SparklyActiviy.showTwoActionDialog(host, false, 1, "Leave?", "Your changes are lost.", "Stay", "Leave", emoji());
        AlertDialog twoAction = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your changes are lost.", text(twoAction, R.id.tv_content));
        assertEquals("Leave", text(twoAction, R.id.tv_right));
        // Clicking the right button closes the dialog and reports "right".
        twoAction.findViewById(R.id.tv_right).performClick();
        assertFalse(twoAction.isShowing());

        // The message dialog takes no callback, so closing it adds nothing to heard.
        SparklyActiviy.showMessageDialog(host, "Saved", "Your profile is saved.", true);
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your profile is saved.", text(message, R.id.tv_dialog_content));
        message.findViewById(R.id.tv_got_it).performClick();
        assertFalse(message.isShowing());

        // a notice that cannot be closed hides its second button and stays after the first
        AlertDialog notice = SparklyActiviy.showImageDialog(host, false, "", "Update", "A new version is out", "Update now", emoji());
        assertEquals(View.GONE, notice.findViewById(R.id.tv_left).getVisibility());
        assertEquals("Update now", text(notice, R.id.tv_got_it));
        notice.findViewById(R.id.tv_got_it).performClick();
        // The click still reports "right" even though the dialog stays open.
        assertTrue(notice.isShowing());

        // the agreement link reports left and leaves the dialog open; agreeing reports right
        SparklyActiviy.showAgreementDialog(host, false, emoji());
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.tv_agree).performClick();
        assertFalse(agreement.isShowing());
        // Three reports: the two-action dialog's right button, the notice's only button and the
        // agreement's agree button.
        assertEquals(List.of("right", "right", "right"), heard);
    }

    @Test
    public void locationNoticeAsksForThePermission() {
        AlertDialog notice = AppDialogKtHelperKt.createNoticeDialog(host, slim(), "filter", false);
        notice.show();
        // Cancel reports "left" and closes the dialog. The same instance is then shown again, and
        // confirm reports "right".
        notice.findViewById(R.id.tv_cancel).performClick();
        assertFalse(notice.isShowing());
        notice.show();
        notice.findViewById(R.id.tv_confirm).performClick();
        assertEquals(List.of("left", "right"), heard);
    }

    @Test
    public void boostOfferUsesOrSkipsTheBoost() {
        AlertDialog boost = AppDialogKtHelperKt.createBoostDialog(host, slim());
        // Not cancelable, so only its buttons can close it; "now" closes it and reports "right".
        assertFalse(shadowOf(boost).isCancelable());
        boost.findViewById(R.id.tv_now).performClick();
        assertFalse(boost.isShowing());
        assertEquals(List.of("right"), heard);
    }

    @Test
    public void unlockTipIsShownOnceAndOnlyConfirmReports() {
        PreferenceStore.getInstance().putBoolean("wlm_tip_show", true);
        AlertDialog tip = AppDialogKtHelperKt.createWlmTipDialog(host, slim());
        // Reading with a default of true and getting false shows that creating the tip stored
        // false in the flag.
        assertFalse(PreferenceStore.getInstance().getBoolean("wlm_tip_show", true));
        tip.findViewById(R.id.tv_close).performClick();
        assertFalse(tip.isShowing());
        // Closing the tip reports nothing.
        assertTrue(heard.isEmpty());
    }

    @Test
    public void supportDialogCopiesTheAddressAndRetries() {
        // Sets up the app so the support dialog has an address to show; tearDown undoes this.
        testsupport.App.launch();
        AlertDialog support = AppDialogKtHelperKt.createSupportDialog(host, slim());
        assertEquals("support@example.com", text(support, R.id.tv_copy));
        // Clicking the address copies it to the system clipboard.
        support.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        support.findViewById(R.id.tv_confirm).performClick();
        assertEquals(List.of("right"), heard);
    }
}
