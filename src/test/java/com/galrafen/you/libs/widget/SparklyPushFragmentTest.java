/*
 * Exercises the user action sheet SparklyPushFragment, both on a plain host and from a chat's
 * menu. Taps on its actions lead to a report screen, server calls for block, unblock and unmatch,
 * or a confirmation dialog. heard collects two streams in one order: the action names the sheet
 * hands to its callback, and "changed" for each ProfileChangedEvent heard while this test is
 * registered on the bus. The chat test checks the server state after an unmatch and the menu's
 * second action afterwards, and closeChats shuts any chat that is left open.
 */
package com.galrafen.you.libs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.sparkly.passionwaves.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import events.ProfileChangedEvent;
import testsupport.Harness;

/** The user action sheet: report, block and unblock, and an unmatch once confirmed. */
@RunWith(RobolectricTestRunner.class)
public class SparklyPushFragmentTest {
    /**
     * Holds both the action labels passed to the sheet's callback and "changed" from profile
     * events, so the final assertion checks their combined order.
     */
    private final List<String> heard = new ArrayList<>();

    @Subscribe
    public void onProfileChanged(ProfileChangedEvent event) {
        heard.add("changed");
    }

    /**
     * The sheet is a platform fragment; executePendingTransactions commits the show right away, so
     * getDialog returns the dialog and not null.
     */
    private Dialog sheet(Activity host, String fourth) {
        // The labels fill the second, third and fourth actions; the first action stays hidden, as
        // the assertion below checks.
        SparklyPushFragment sheet = new SparklyPushFragment(host, heard::add, "1002", "", "Unmatch", "Report", fourth);
        sheet.show(host.getFragmentManager(), "more");
        host.getFragmentManager().executePendingTransactions();
        return sheet.getDialog();
    }

    @Test
    public void actionsReachTheServerOrTheScreens() {
        Harness.signIn("15550006601");
        // The report screen is routed to a probe, so the started intent can be read back with
        // Harness.nextStarted.
        Harness.routeToProbe("/me/reportchoose_activity");
        EventBus.getDefault().register(this);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        Dialog sheet = sheet(host, "Block");
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_action_first).getVisibility());
        // The third action opens the report screen for uid "1002" and closes the sheet.
        sheet.findViewById(R.id.tv_action_third).performClick();
        assertEquals("1002", Harness.nextStarted().getStringExtra("uid"));
        assertFalse(sheet.isShowing());

        // Block reports "Block" to the callback and then, after the server call, posts a profile
        // change.
        sheet(host, "Block").findViewById(R.id.tv_action_fourth).performClick();
        Harness.await(() -> heard.contains("changed"));
        // Unblock reaches the callback; the final log shows it posts no profile change of its own.
        sheet(host, "Unblock").findViewById(R.id.tv_action_fourth).performClick();
        Harness.await(() -> heard.contains("Unblock"));

        // an unmatch waits for its confirmation
        sheet(host, "Block").findViewById(R.id.tv_action_second).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling lets the confirmation show; the unmatch must not have run before its confirm tap.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(heard.contains("Unmatch"));
        confirm.findViewById(R.id.tv_confirm).performClick();
        Harness.await(() -> heard.contains("Unmatch"));
        assertEquals(List.of("Block", "changed", "Unblock", "Unmatch", "changed"), heard);
        EventBus.getDefault().unregister(this);
    }

    /** The menu of a chat with a match: after Unmatch it no longer offers it. */
    @Test
    public void anUnmatchFromTheChatTakesItOutOfTheMenu() throws Exception {
        // A new member and a match with user 1001 give the chat a menu that offers Unmatch.
        io.rong.imkit.ChatKit.newMember("Nina");
        // Emma likes every new member back: a match
        testsupport.App.call(true, "v1/followings", "id", "1001", "source", "Match");
        io.rong.imkit.ChatKit.connect();
        io.rong.imkit.conversation.SparklyWimdowNumbersActivity chat = io.rong.imkit.ChatKit.openChat("1001").get();
        View more = chat.findViewById(R.id.iv_msg_more);
        // The more button's listener is attached asynchronously, so clicking earlier would do
        // nothing.
        Harness.await(more::hasOnClickListeners);
        more.performClick();
        chat.getFragmentManager().executePendingTransactions();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("Unmatch", ((android.widget.TextView) menu.findViewById(R.id.tv_action_second)).getText().toString());
        menu.findViewById(R.id.tv_action_second).performClick();
        // Registering only now means the one "changed" awaited comes from the confirmed unmatch.
        EventBus.getDefault().register(this);
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_confirm).performClick();
        // the chat has the server's answer (not only the server the unmatch)
        Harness.await(() -> heard.contains("changed"));
        EventBus.getDefault().unregister(this);
        // The server now marks 1001 as not unmatchable, and reopening the menu hides the second
        // action.
        assertFalse(testsupport.App.call(false, "v2/users/1001").getJSONObject("can").getBooleanValue("unmatchable"));
        more.performClick();
        chat.getFragmentManager().executePendingTransactions();
        menu = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, menu.findViewById(R.id.tv_action_second).getVisibility());
    }

    /** A chat left open (a failed test too) would hear the next tests' events. */
    @After
    public void closeChats() {
        // Runs even after a failed test, so no chat stays open into the next one.
        io.rong.imkit.ChatKit.closeChats();
    }
}
