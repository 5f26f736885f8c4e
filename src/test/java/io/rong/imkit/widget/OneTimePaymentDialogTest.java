/*
 * A Robolectric test of OneTimePaymentDialog opened for "match/flash_limit" with 3 and "1001". It
 * checks the title, waits for the confirm button to become visible as the sign the packs loaded,
 * and expects two packs. Tapping confirm must start an order in BillingManager. Two seconds of
 * looper time later the dialog is still up and the pay callback has not fired. Closing it clears
 * the product id.
 */
package io.rong.imkit.widget;

import static io.rong.imkit.ChatKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import io.rong.imkit.ChatKit;
import payment.BillingManager;

/** The one-time pack dialog lists its packs and, with nothing to pay with here, ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class OneTimePaymentDialogTest {
    /**
     * Dialog windows survive between Robolectric tests, so each one left up is taken down after
     * the test.
     */
    @org.junit.After
    public void closeWindows() {
        testsupport.App.closeWindows();
    }


    @Test
    public void listsThePacksAndEndsUnpaid() {
        ChatKit.newMember("Yara");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Billing is initialised on the same Activity the dialog is shown on, before the dialog
        // exists.
        BillingManager.getInstance().initialize(screen, null);
        // A one-element array lets the callback lambda record the payment.
        boolean[] paid = {false};
        OneTimePaymentDialog packs = new OneTimePaymentDialog(screen, "match/flash_limit", 3, "1001");
        packs.setDialogPayCallBack(() -> paid[0] = true);
        packs.show();
        assertEquals("Flash talk", packs.mOneTimePaymentBinding.tvTitle.getText().toString());
        await("the packs", () -> packs.mOneTimePaymentBinding.tvConfirm.getVisibility() == View.VISIBLE);
        RecyclerView list = packs.mOneTimePaymentBinding.rvPrice;
        assertEquals(2, list.getAdapter().getItemCount());

        packs.mOneTimePaymentBinding.tvConfirm.performClick();
        // A non-empty product id in the shared BillingManager is the sign that confirm started a
        // purchase.
        await("the order", () -> !android.text.TextUtils.isEmpty(BillingManager.getInstance().getProductId()));
        // Delayed work gets two seconds to run, so the asserts below see the settled outcome of
        // the unpaid purchase rather than a moment mid-flow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(packs.isShowing());
        assertFalse(paid[0]);
        packs.mOneTimePaymentBinding.ivClose.performClick();
        assertFalse(packs.isShowing());
        // Closing the dialog resets the product id to "".
        assertEquals("", BillingManager.getInstance().getProductId());
    }
}
