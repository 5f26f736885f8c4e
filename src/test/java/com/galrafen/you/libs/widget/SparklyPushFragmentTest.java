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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import events.ProfileChangedEvent;
import testsupport.Stage4;

/** The user action sheet (J66): report, block and unblock, and an unmatch once confirmed. */
@RunWith(RobolectricTestRunner.class)
public class SparklyPushFragmentTest {
    private final List<String> heard = new ArrayList<>();

    @Subscribe
    public void onProfileChanged(ProfileChangedEvent event) {
        heard.add("changed");
    }

    private Dialog sheet(Activity host, String fourth) {
        SparklyPushFragment sheet = new SparklyPushFragment(host, heard::add, "1002", "", "Unmatch", "Report", fourth);
        sheet.show(host.getFragmentManager(), "more");
        host.getFragmentManager().executePendingTransactions();
        return sheet.getDialog();
    }

    @Test
    public void actionsReachTheServerOrTheScreens() {
        Stage4.signIn("15550006601");
        Stage4.routeToProbe("/me/reportchoose_activity");
        EventBus.getDefault().register(this);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        Dialog sheet = sheet(host, "Block");
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_action_first).getVisibility());
        sheet.findViewById(R.id.tv_action_third).performClick();
        assertEquals("1002", Stage4.nextStarted().getStringExtra("uid"));
        assertFalse(sheet.isShowing());

        sheet(host, "Block").findViewById(R.id.tv_action_fourth).performClick();
        Stage4.await(() -> heard.contains("changed"));
        sheet(host, "Unblock").findViewById(R.id.tv_action_fourth).performClick();
        Stage4.await(() -> heard.contains("Unblocked"));

        // an unmatch waits for its confirmation
        sheet(host, "Block").findViewById(R.id.tv_action_second).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(heard.contains("Unmatched"));
        confirm.findViewById(R.id.tv_confirm).performClick();
        Stage4.await(() -> heard.contains("Unmatched"));
        assertEquals(List.of("Block", "changed", "Unblocked", "Unmatched", "changed"), heard);
        EventBus.getDefault().unregister(this);
    }
}
