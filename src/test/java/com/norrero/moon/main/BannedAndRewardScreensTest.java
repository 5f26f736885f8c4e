/*
 * Opens two ARouter routes through Screens.open, which first points ARouter and the click guards
 * at this test's Application. The banned-account screen is checked twice, without extras and then
 * with a reason and an address. The welfare screen is opened twice from the same Postcard, once
 * declined and once claimed. A claim has to do three things: finish the screen, deliver exactly
 * one RewardEvent to a subscriber on the default EventBus, and raise the server's flash chat count
 * by one.
 */
package com.norrero.moon.main;

import static com.norrero.moon.Screens.call;
import static com.norrero.moon.Screens.click;
import static com.norrero.moon.Screens.lastToast;
import static com.norrero.moon.Screens.open;
import static com.norrero.moon.Screens.signUp;
import static com.norrero.moon.Screens.text;
import static com.norrero.moon.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.ApiClient;
import com.sparkly.passionwaves.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import event.RewardEvent;

/** The banned-account screen and the reward claim. */
@RunWith(RobolectricTestRunner.class)
public class BannedAndRewardScreensTest {

    @Test
    public void bannedScreenShowsWhyAndCopiesTheSupportEmail() {
        // With no extras the screen falls back to the screen_banned_text resource, which the next
        // assertion compares.
        SparklyModeSpeedActivity plain = open(ARouter.getInstance().build("/main/main_logout_activity"));
        View root = plain.getWindow().getDecorView();
        assertEquals(plain.getString(R.string.screen_banned_text), text(root, R.id.tv_login_attention_content));
        ClipboardManager clipboard = plain.getSystemService(ClipboardManager.class);
        // With no email extra the tap neither finishes the screen nor fills the clipboard, as the
        // two assertions below require.
        click(plain, R.id.tv_login_email_btn);
        assertFalse("no email: the button does nothing", plain.isFinishing());
        assertFalse(clipboard.hasPrimaryClip());

        // This second open starts a new activity, and Screens.start pauses the first one beneath
        // it.
        SparklyModeSpeedActivity banned = open(ARouter.getInstance().build("/main/main_logout_activity")
                .withString("content", "Banned for spam.").withString("email", "help@example.com"));
        assertEquals("Banned for spam.", text(banned.getWindow().getDecorView(), R.id.tv_login_attention_content));
        click(banned, R.id.tv_login_email_btn);
        assertEquals("help@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipbboard", lastToast());
        // The copy, the toast and the finish all come from the one tap.
        assertTrue(banned.isFinishing());
    }

    public static class Rewards {
        final List<RewardEvent> seen = new ArrayList<>();

        @Subscribe
        public void onReward(RewardEvent event) {
            seen.add(event);
        }
    }

    /**
     * Blocks on the main looper until the server answers. A failure comes back from call as a
     * "code message" String, so the cast throws rather than returning a count.
     */
    private static int flashChats() {
        return ((JSONObject) call(cb -> ApiClient.get("v1/privileges", cb))).getIntValue("flash_chat_count");
    }

    @Test
    public void rewardIsClaimedOnYesOnly() {
        // Ties tu_id to the member just signed up, so a member with id 42 gets "welcome-42".
        String tu = "welcome-" + signUp().getString("id");
        ArrayList<String> gifts = new ArrayList<>(List.of("1 flash chat", "5 extra likes"));
        Postcard welfare = ARouter.getInstance().build("/main/welfare_activity").withString("title", "Welcome gift")
                .withString("content", "Thanks for joining!").withString("okButton", "Claim").withString("cancelButton", "Not now")
                .withString("tu_id", tu).withSerializable("gifts", gifts).withString("event", "welcome");
        // This baseline is read before either screen opens, so any count the new member already
        // has cancels out of the comparisons below.
        int before = flashChats();
        Rewards rewards = new Rewards();
        EventBus.getDefault().register(rewards);

        RThemesActivity no = open(welfare);
        View root = no.getWindow().getDecorView();
        assertEquals("Welcome gift", text(root, R.id.tv_welfare_label));
        // Each gift is written on its own line and followed by a newline, including the last one.
        assertEquals("1 flash chat\n5 extra likes\n", text(root, R.id.tv_welfare_bottom_content));
        click(no, R.id.tv_welfare_later);
        assertTrue(no.isFinishing());
        assertEquals(before, flashChats());

        RThemesActivity yes = open(welfare);
        assertEquals("Claim", text(yes.getWindow().getDecorView(), R.id.tv_welfare_love_to));
        click(yes, R.id.tv_welfare_love_to);
        assertTrue(yes.isFinishing());
        // The event has already arrived when the click returns, but the server credit comes back
        // over HTTP, so the count is polled with waitFor.
        assertEquals(1, rewards.seen.size());
        waitFor(() -> flashChats() == before + 1);
        EventBus.getDefault().unregister(rewards);
        assertNull(lastToast());
    }
}
