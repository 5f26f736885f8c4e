/*
 * Binds three pricing adapters from SparklyMode beans built by the mode helper and checks which
 * card each one treats as selected, how the card texts and visibility are formatted, and how a tap
 * moves the selection. Holders are created and bound by hand through bind, using the view type the
 * adapter reports for each position. Where a selection callback is given, it increments
 * selectionCalls, which the first and last tests count to see when a selection change is reported.
 * After each test, App.closeWindows runs.
 */
package app.pricing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.bean.SparklyMode;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.norrero.moon.me.adapter.SparklyAvatarLocation;
import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pricing lists: one selected card, chosen from the data and changed by a tap. */
@RunWith(RobolectricTestRunner.class)
public class PricingListsTest {
    @org.junit.After
    public void closeWindows() {
        testsupport.App.closeWindows();
    }

    /**
     * The class is instantiated per test, so selectionCalls starts at 0 in every test.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private int selectionCalls;

    /**
     * Prices, units and the time limit are fixed. Only recommend, the discount flag, saving and
     * the rights count vary, and these drive the selection and the texts checked below.
     */
    static SparklyMode mode(String recommend, boolean discounted, int saving, String rights) {
        SparklyMode mode = new SparklyMode();
        mode.parse(new JSONObject().fluentPut("recommend", recommend).fluentPut("is_discounted", discounted)
                .fluentPut("saving", saving).fluentPut("price", "9.99").fluentPut("origin_price", "19.99")
                .fluentPut("week_price", "2.49").fluentPut("time_limit", "3").fluentPut("time_unit", "months")
                .fluentPut("rights_cnt", rights).fluentPut("single_price", "3.33").fluentPut("single_unit", "each"));
        return mode;
    }

    static BaseViewHolder bind(RecyclerView.Adapter<BaseViewHolder> adapter, RecyclerView list, int position) {
        // Asks the adapter for the position's view type, so an adapter with several row kinds gets
        // the matching holder.
        BaseViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void pricingCardsBindAndATapMovesTheSelection() {
        RecyclerView list = new RecyclerView(activity);
        PricingAdapter<SparklyMode> adapter = new PricingAdapter<>(list, true, () -> selectionCalls++);
        List<SparklyMode> data = Arrays.asList(mode("no", true, 20, "1"), mode("yes", false, 0, "1"));
        adapter.setData(data);
        // Setting data selects the card marked recommend "yes" and reports it once.
        assertSame(data.get(1), adapter.getSelectedItem());
        assertEquals(1, selectionCalls);

        BaseViewHolder first = bind(adapter, list, 0);
        BaseViewHolder second = bind(adapter, list, 1);
        // The selected card is disabled and the other enabled, so only an unselected card takes
        // taps.
        assertTrue(first.itemView.isEnabled());
        assertFalse(second.itemView.isEnabled());
        // The discounted card shows its price with a US$ prefix, strikes through the original
        // price and turns saving 20 into "20% off". The other card shows its weekly price per
        // month and hides its saving.
        assertEquals("US$9.99", first.getTextView(R.id.priceId).getText().toString());
        assertTrue((first.getTextView(R.id.originPriceId).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("20% off", first.getTextView(R.id.savingId).getText().toString());
        assertEquals("US$2.49/mo", second.getTextView(R.id.priceId).getText().toString());
        assertEquals(View.INVISIBLE, second.getTextView(R.id.savingId).getVisibility());

        // The tap moves the selection to the first card and reports again, which brings the count
        // to 2.
        first.itemView.performClick();
        assertSame(data.get(0), adapter.getSelectedItem());
        assertEquals(2, selectionCalls);
    }

    @Test
    public void planCardsTitleByContentTypeAndCount() {
        RecyclerView list = new RecyclerView(activity);
        // The second argument chooses what the cards are for: 1 gives photo titles, 3 gives flash
        // talk titles. The callback may be null, and taps still select.
        PricingAdapter2<SparklyMode> photos = new PricingAdapter2<>(list, 1, null);
        photos.setData(Arrays.asList(mode("no", false, 0, "1"), mode("no", false, 30, "5")));
        BaseViewHolder one = bind(photos, list, 0);
        BaseViewHolder five = bind(photos, list, 1);
        // A rights count of "1" gives the singular title and hides the suffix, while "5" gives the
        // plural. A saving of 0 becomes INVISIBLE, keeping its space, and 30 becomes "SAVE 30%".
        assertEquals("Secret photo", one.getTextView(R.id.tv_title).getText().toString());
        assertEquals(View.GONE, one.getTextView(R.id.tv_rights_suffix).getVisibility());
        assertEquals(View.INVISIBLE, one.getTextView(R.id.tv_saving).getVisibility());
        assertEquals("Secret photos", five.getTextView(R.id.tv_title).getText().toString());
        assertEquals("SAVE 30%", five.getTextView(R.id.tv_saving).getText().toString());
        assertEquals("US$3.33/each", five.getTextView(R.id.tv_single_price).getText().toString());
        // With no recommended card the first one is selected, so it is disabled.
        assertFalse(one.itemView.isEnabled());
        five.itemView.performClick();
        assertSame(photos.getData().get(1), photos.getSelectedItem());

        RecyclerView chatList = new RecyclerView(activity);
        PricingAdapter2<SparklyMode> chats = new PricingAdapter2<>(chatList, 3, null);
        chats.setData(Arrays.asList(mode("no", false, 0, "2")));
        BaseViewHolder chat = bind(chats, chatList, 0);
        assertEquals("Flash talks", chat.getTextView(R.id.tv_title).getText().toString());
        // The width comes from a float dimension while layout params hold an int, hence the 0.5
        // tolerance.
        assertEquals(activity.getResources().getDimension(R.dimen.chat_item_width), chat.itemView.getLayoutParams().width, 0.5);
    }

    @Test
    public void subscriptionCardsShowTheCurrentPlanAndSaving() {
        RecyclerView list = new RecyclerView(activity);
        SparklyAvatarLocation<SparklyMode> adapter = new SparklyAvatarLocation<>(list, false, () -> selectionCalls++);
        SparklyMode current = mode("no", false, 0, "1");
        // A second parse marks this bean as the current plan.
        current.parse(new JSONObject().fluentPut("is_current", true).fluentPut("recommend", "no")
                .fluentPut("week_price", "0").fluentPut("price", "1"));
        adapter.setData(Arrays.asList(current, mode("no", false, 25, "1")));
        // The current plan is selected even though neither card is recommended.
        assertSame(current, adapter.getSelectedItem());
        // The current plan's badge reads "Subscribed" in place of a saving.
        assertEquals("Subscribed", bind(adapter, list, 0).getTextView(R.id.mDiscountView).getText().toString());
        BaseViewHolder other = bind(adapter, list, 1);
        assertEquals("SAVE 25%", other.getTextView(R.id.mDiscountView).getText().toString());
        // The title shows the plan's time limit, "3".
        assertEquals("3", other.getTextView(R.id.mTitleTv).getText().toString());
        other.itemView.performClick();
        assertSame(adapter.getData().get(1), adapter.getSelectedItem());
    }

    @Test
    public void selectionFallsBackToTheFirstCardAndEmptiesWithTheData() {
        RecyclerView list = new RecyclerView(activity);
        PricingAdapter<SparklyMode> adapter = new PricingAdapter<>(list, false, () -> selectionCalls++);
        List<SparklyMode> none = Arrays.asList(mode("no", false, 0, "1"), mode("no", false, 0, "1"));
        // With no recommended card, the first card is selected.
        adapter.setData(none);
        assertSame(none.get(0), adapter.getSelectedItem());
        List<SparklyMode> two = Arrays.asList(mode("no", false, 0, "1"), mode("yes", false, 0, "1"), mode("yes", false, 0, "1"));
        // With two recommended cards, the first of them, at index 1, wins.
        adapter.setData(two);
        assertSame(two.get(1), adapter.getSelectedItem());
        // An empty list and a null list both leave no selection.
        adapter.setData(new ArrayList<>());
        assertNull(adapter.getSelectedItem());
        adapter.setData(null);
        assertNull(adapter.getSelectedItem());
        // Each of the four setData calls reported once, including the empty and the null one.
        assertEquals(4, selectionCalls);
    }
}
