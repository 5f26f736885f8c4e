/*
 * Opens the main screen as a newly registered member and drives the match deck through its
 * buttons, reading the top card from the SwipeFlingAdapterView cached in the deck field. Quotas
 * are set by writing SparklyWordActivity's static matchCount and likeCount directly, and
 * App.premium turns the member premium partway through a test, so the outcome of each tap depends
 * on the order of those writes. Started screens are drained through Harness.nextStarted. Dialogs
 * are read from ShadowDialog, which is reset before a check that must see a newly shown dialog.
 */
package app.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galrafen.you.libs.widget.rangeseekbar.SparklyUpdateBilling;
import com.norrero.moon.main.SparklyWordActivity;
import com.norrero.moon.match.model.SparklySupporter;
import com.norrero.moon.match.widget.flingswipe.SwipeFlingAdapterView;
import com.sparkly.passionwaves.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.util.PreferenceStore;
import testsupport.Harness;
import testsupport.App;

/** The match tab: the deck, like / pass / match, their quota gates, flash chat, the filter. */
@RunWith(RobolectricTestRunner.class)
public class MatchTabTest {
    /**
     * Set by open and closed in tearDown only when open ran.
     */
    private ActivityController<SparklyWordActivity> main;
    private SwipeFlingAdapterView deck;

    @Before
    public void setUp() {
        App.start();
    }

    @After
    public void tearDown() {
        if (main != null) {
            App.close(main);
        }
    }

    /**
     * Registers the member, opens the main screen and caches the deck view, then returns the first
     * MatchFragment the fragment manager holds. With none it fails with an AssertionError.
     */
    private MatchFragment open(String phone) {
        App.member(phone, "Max", "male");
        main = App.openMain();
        deck = main.get().findViewById(R.id.swipe_view);
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MatchFragment) {
                return (MatchFragment) f;
            }
        }
        throw new AssertionError("no match tab");
    }

    private SparklySupporter top() {
        // Null when the deck has no top card listener, as with an empty deck. Otherwise it is the
        // top card's data object.
        return deck.getTopCardListener() == null ? null : (SparklySupporter) deck.getTopCardListener().getDataObject();
    }

    /**
     * Calls Harness.freshClock before clicking, then App.idle, so work the click posts has run
     * before the caller checks anything.
     */
    private void tap(int id) {
        Harness.freshClock();
        main.get().findViewById(id).performClick();
        App.idle();
    }

    @Test
    public void likeAndPassMoveTheDeckAndAMutualLikeOpensTheMatch() {
        open("15550008201");
        SparklySupporter emma = top();
        assertEquals("Emma", emma.getNick_name());
        // Baseline swipe quota: a like and then a pass each take one, giving swipes - 1 and then
        // swipes - 2.
        int swipes = SparklyWordActivity.matchCount;

        tap(R.id.out_swipe_right);
        // Compared by reference, so any new card on top ends the wait.
        App.awaitTime(() -> top() != emma);
        // Emma likes every new member back: the like is a match; and Max's profile has fields
        // missing: the like asks him to complete it, which leads to the wizard
        java.util.Map<String, Intent> started = new java.util.HashMap<>();
        // Drains every started intent into a map keyed by class name until two different screens
        // have been seen; a later intent for the same class replaces the earlier one.
        App.awaitTime(() -> {
            for (Intent next = Harness.nextStarted(); next != null; next = Harness.nextStarted()) {
                started.put(next.getComponent().getClassName(), next);
            }
            return started.size() == 2;
        });
        Intent prompt = started.get(com.norrero.moon.me.BBuildMessagingActivity.class.getName());
        // The prompt carries the same incomplete-attributes array that v1/me reports for the
        // member.
        assertEquals(App.call(false, "v1/me").getJSONArray("incomplete_attrs"), prompt.getSerializableExtra("incomplete_attrs"));
        // The prompt screen is built from its intent so its button can be tapped. It must start
        // the next screen and finish itself.
        ActivityController<?> ask = App.build(prompt);
        ask.get().findViewById(R.id.tv_welfare_love_to).performClick();
        assertEquals(com.norrero.moon.me.EFWAbleActivity.class.getName(), testsupport.StartedScreens.awaitStarted().getComponent().getClassName());
        assertTrue(ask.get().isFinishing());
        // This controller is not the one tearDown closes, so its lifecycle is ended here.
        ask.pause().stop().destroy();
        Intent matched = started.get(com.norrero.moon.match.SparklySelectedActivity.class.getName());
        // The match screen is keyed by the id of the card that was liked.
        assertEquals(emma.getId(), matched.getStringExtra("uid"));
        assertEquals(swipes - 1, SparklyWordActivity.matchCount);

        SparklySupporter next = top();
        tap(R.id.out_swipe_left);
        App.awaitTime(() -> top() != next);
        assertEquals(swipes - 2, SparklyWordActivity.matchCount);
        // the new top card shows its photo, at rest: its like and pass badges hidden
        View card = deck.getSelectedView();
        android.view.ViewGroup photos = card.findViewById(R.id.mListView);
        App.awaitTime(() -> ((android.widget.ImageView) photos.getChildAt(0)).getDrawable() != null);
        // An image alpha of 0 means the like badge is hidden on a card at rest.
        assertEquals(0, ((android.widget.ImageView) card.findViewById(R.id.swipeRight)).getImageAlpha());
    }

    @Test
    public void swipesNeedQuotaUnlessPremium() {
        open("15550008202");
        SparklySupporter card = top();

        // no swipes left: a pass is refused and premium offered
        SparklyWordActivity.matchCount = 0;
        tap(R.id.out_swipe_left);
        App.awaitTime(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertSame(card, top());
        ShadowDialog.getLatestDialog().dismiss();

        // swipes left but no likes: a like is refused, a pass goes through
        SparklyWordActivity.matchCount = 5;
        SparklyWordActivity.likeCount = 0;
        // Cleared so the wait below can only succeed on a dialog shown by this tap.
        ShadowDialog.reset();
        tap(R.id.out_swipe_right);
        App.awaitTime(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertSame(card, top());
        ShadowDialog.getLatestDialog().dismiss();
        tap(R.id.out_swipe_left);
        App.awaitTime(() -> top() != card);

        // premium swipes without counting
        App.premium();
        SparklyWordActivity.matchCount = 0;
        SparklyWordActivity.likeCount = 0;
        SparklySupporter next = top();
        tap(R.id.out_swipe_right);
        App.awaitTime(() -> top() != next);
    }

    @Test
    public void flashChatOpensTheChatUntilTheCreditsRunOut() {
        open("15550008203");
        SparklySupporter card = top();
        tap(R.id.iv_flash_chat_btn);
        // the first flash chat explains itself first
        Dialog intro = ShadowDialog.getLatestDialog();
        // Confirming the intro is what starts the chat.
        intro.findViewById(R.id.tv_right).performClick();
        // Drains started intents until one targets the card's member, since other screens may be
        // started first.
        App.awaitTime(() -> {
            Intent chat = Harness.nextStarted();
            return chat != null && card.getId().equals(chat.getStringExtra("targetId"));
        });

        // the one free flash chat is spent: on the next card, a flash chat offers premium
        tap(R.id.out_swipe_left);
        App.awaitTime(() -> top() != card);
        ShadowDialog.reset();
        tap(R.id.iv_flash_chat_btn);
        App.awaitTime(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFlashCardWhoseMemberIsGoneLeavesAloneAndTheNextCardStays() {
        open("15550008205");
        SparklySupporter gone = top();
        // The card just under the top, which must become and stay the top card.
        SparklySupporter next = (SparklySupporter) deck.getAdapter().getItem(1);
        gone.setFlashchat(true);
        // The current member blocks that card's member before the like is sent as a flash chat.
        App.call(true, "v1/blockings", "id", gone.getId());

        // the flash chat is answered 10404 (no longer available): the card has already left
        tap(R.id.out_swipe_right);
        App.awaitTime(() -> top() != gone);
        // Gives the rejected request time to come back, and the main looper a further second for
        // anything it posts. That way a wrong second removal would already have happened before
        // the check.
        App.runFor(2000);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertSame(next, top());
    }

    @Test
    public void theFilterIsPremiumAndNarrowsTheDeck() {
        MatchFragment match = open("15550008204");
        tap(R.id.iv_filter_btn);
        Dialog filter = ShadowDialog.getLatestDialog();
        // For a non-premium member the filter shows its lock overlay.
        assertEquals(View.VISIBLE, filter.findViewById(R.id.view_lock).getVisibility());

        App.premium();
        // The dialog is dismissed and opened again so it is shown anew after the member became
        // premium.
        filter.dismiss();
        tap(R.id.iv_filter_btn);
        filter = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, filter.findViewById(R.id.view_lock).getVisibility());
        ((SparklyUpdateBilling) filter.findViewById(R.id.sb_age)).setRange(20, 30);
        filter.findViewById(R.id.btn_apply).performClick();
        // Waits until the fragment holds the filter and the reloaded deck has a top card.
        App.awaitTime(() -> match.currentFilter != null && top() != null);
        assertEquals(20, match.currentFilter.getMinAge());
        assertEquals(30, match.currentFilter.getMaxAge());
        // Age comes as a string, and the top card must fall within the range, inclusive at both
        // ends.
        int age = Integer.parseInt(top().getAge());
        assertTrue(age >= 20 && age <= 30);
    }
}
