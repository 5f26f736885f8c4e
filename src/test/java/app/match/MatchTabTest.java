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
import testsupport.Stage4;
import testsupport.Stage8;

/** The match tab: the deck, like / pass / match (J31), their quota gates, flash chat (J32), the filter (J33). */
@RunWith(RobolectricTestRunner.class)
public class MatchTabTest {
    private ActivityController<SparklyWordActivity> main;
    private SwipeFlingAdapterView deck;

    @Before
    public void setUp() {
        Stage8.start();
    }

    @After
    public void tearDown() {
        if (main != null) {
            Stage8.close(main);
        }
    }

    private MatchFragment open(String phone) {
        Stage8.member(phone, "Max", "male");
        main = Stage8.openMain();
        deck = main.get().findViewById(R.id.swipe_view);
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MatchFragment) {
                return (MatchFragment) f;
            }
        }
        throw new AssertionError("no match tab");
    }

    private SparklySupporter top() {
        return deck.getTopCardListener() == null ? null : (SparklySupporter) deck.getTopCardListener().getDataObject();
    }

    private void tap(int id) {
        Stage4.freshClock();
        main.get().findViewById(id).performClick();
        Stage8.idle();
    }

    @Test
    public void likeAndPassMoveTheDeckAndAMutualLikeOpensTheMatch() {
        open("15550008201");
        SparklySupporter emma = top();
        assertEquals("Emma", emma.getNick_name());
        int swipes = SparklyWordActivity.matchCount;

        tap(R.id.out_swipe_right);
        Stage8.awaitTime(() -> top() != emma);
        // Emma likes every new member back: the like is a match; and Max's profile has fields
        // missing: the like asks him to complete it (J37), which leads to the wizard
        java.util.Map<String, Intent> started = new java.util.HashMap<>();
        Stage8.awaitTime(() -> {
            for (Intent next = Stage4.nextStarted(); next != null; next = Stage4.nextStarted()) {
                started.put(next.getComponent().getClassName(), next);
            }
            return started.size() == 2;
        });
        Intent prompt = started.get(com.norrero.moon.me.BBuildMessagingActivity.class.getName());
        assertEquals(Stage8.call(false, "v1/me").getJSONArray("incomplete_attrs"), prompt.getSerializableExtra("incomplete_attrs"));
        ActivityController<?> ask = Stage8.build(prompt);
        ask.get().findViewById(R.id.tv_welfare_love_to).performClick();
        assertEquals(com.norrero.moon.me.EFWAbleActivity.class.getName(), testsupport.Stage9.awaitStarted().getComponent().getClassName());
        assertTrue(ask.get().isFinishing());
        ask.pause().stop().destroy();
        Intent matched = started.get(com.norrero.moon.match.SparklySelectedActivity.class.getName());
        assertEquals(emma.getId(), matched.getStringExtra("uid"));
        assertEquals(swipes - 1, SparklyWordActivity.matchCount);

        SparklySupporter next = top();
        tap(R.id.out_swipe_left);
        Stage8.awaitTime(() -> top() != next);
        assertEquals(swipes - 2, SparklyWordActivity.matchCount);
        // the new top card shows its photo, at rest: its like and pass badges hidden
        View card = deck.getSelectedView();
        android.view.ViewGroup photos = card.findViewById(R.id.mListView);
        Stage8.awaitTime(() -> ((android.widget.ImageView) photos.getChildAt(0)).getDrawable() != null);
        assertEquals(0, ((android.widget.ImageView) card.findViewById(R.id.swipeRight)).getImageAlpha());
    }

    @Test
    public void swipesNeedQuotaUnlessPremium() {
        open("15550008202");
        SparklySupporter card = top();

        // no swipes left: a pass is refused and premium offered
        SparklyWordActivity.matchCount = 0;
        tap(R.id.out_swipe_left);
        Stage8.awaitTime(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertSame(card, top());
        ShadowDialog.getLatestDialog().dismiss();

        // swipes left but no likes: a like is refused, a pass goes through
        SparklyWordActivity.matchCount = 5;
        SparklyWordActivity.likeCount = 0;
        ShadowDialog.reset();
        tap(R.id.out_swipe_right);
        Stage8.awaitTime(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertSame(card, top());
        ShadowDialog.getLatestDialog().dismiss();
        tap(R.id.out_swipe_left);
        Stage8.awaitTime(() -> top() != card);

        // premium swipes without counting
        Stage8.premium();
        SparklyWordActivity.matchCount = 0;
        SparklyWordActivity.likeCount = 0;
        SparklySupporter next = top();
        tap(R.id.out_swipe_right);
        Stage8.awaitTime(() -> top() != next);
    }

    @Test
    public void flashChatOpensTheChatUntilTheCreditsRunOut() {
        open("15550008203");
        SparklySupporter card = top();
        tap(R.id.iv_flash_chat_btn);
        // the first flash chat explains itself first
        Dialog intro = ShadowDialog.getLatestDialog();
        intro.findViewById(R.id.tv_right).performClick();
        Stage8.awaitTime(() -> {
            Intent chat = Stage4.nextStarted();
            return chat != null && card.getId().equals(chat.getStringExtra("targetId"));
        });

        // the one free flash chat is spent: on the next card, a flash chat offers premium
        tap(R.id.out_swipe_left);
        Stage8.awaitTime(() -> top() != card);
        ShadowDialog.reset();
        tap(R.id.iv_flash_chat_btn);
        Stage8.awaitTime(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFlashCardWhoseMemberIsGoneLeavesAloneAndTheNextCardStays() {
        open("15550008205");
        SparklySupporter gone = top();
        SparklySupporter next = (SparklySupporter) deck.getAdapter().getItem(1);
        gone.setFlashchat(true);
        Stage8.call(true, "v1/blockings", "id", gone.getId());

        // the flash chat is answered 10404 (no longer available): the card has already left
        tap(R.id.out_swipe_right);
        Stage8.awaitTime(() -> top() != gone);
        long answered = System.currentTimeMillis() + 2000;
        Stage8.awaitTime(() -> System.currentTimeMillis() > answered);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertSame(next, top());
    }

    @Test
    public void theFilterIsPremiumAndNarrowsTheDeck() {
        MatchFragment match = open("15550008204");
        tap(R.id.iv_filter_btn);
        Dialog filter = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, filter.findViewById(R.id.view_lock).getVisibility());

        Stage8.premium();
        filter.dismiss();
        tap(R.id.iv_filter_btn);
        filter = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, filter.findViewById(R.id.view_lock).getVisibility());
        ((SparklyUpdateBilling) filter.findViewById(R.id.sb_age)).setRange(20, 30);
        filter.findViewById(R.id.btn_apply).performClick();
        Stage8.awaitTime(() -> match.currentFilter != null && top() != null);
        assertEquals(20, match.currentFilter.getMinAge());
        assertEquals(30, match.currentFilter.getMaxAge());
        int age = Integer.parseInt(top().getAge());
        assertTrue(age >= 20 && age <= 30);
    }
}
