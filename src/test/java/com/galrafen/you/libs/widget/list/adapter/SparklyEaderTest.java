/*
 * Checks the list adapter base SparklyEader through a small subclass, Names, that logs its header
 * binding and removals into log. An observer registered on the adapter adds each change
 * notification to the same log, so one list shows the order of hooks and notifications. The first
 * test shows that all headers share one row, that binding and remove use data positions, and that
 * notifications use list positions. The second test shows that removing the only item turns row 0
 * into the empty row through a change notice.
 */
package com.galrafen.you.libs.widget.list.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list base: data positions leave the header out, and changes are notified at list positions. */
@RunWith(RobolectricTestRunner.class)
public class SparklyEaderTest {
    /**
     * One ordered log for the adapter's hooks and the observer's notifications, compared whole at
     * the end of each test.
     */
    private final List<String> log = new ArrayList<>();

    private class Names extends SparklyEader<String, BaseViewHolder> {
        Names(RecyclerView list) {
            super(list, R.layout.sparkly_default_default);
        }

        @Override
        protected void convertData(BaseViewHolder helper, String item, int position, boolean isScrolling) {
            // The text shows the data position, so "1:Bob" at list position 2 proves the header is
            // left out.
            helper.getTextView(R.id.tv_address).setText(position + ":" + item);
        }

        @Override
        protected void convertHeader(BaseViewHolder helper) {
            log.add("header");
        }

        @Override
        protected void onRemove(String item) {
            // indexOf runs at call time; "at 1" shows onRemove is called before the item leaves
            // mData.
            log.add("remove " + item + " at " + mData.indexOf(item));
        }
    }

    @Test
    public void headerShiftsListPositionsButNotDataPositions() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Names adapter = new Names(list);
        // Registered before any data, so every notification from setData onward is logged.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                log.add("changed");
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                log.add("inserted " + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                log.add("removed " + positionStart);
            }
        });
        adapter.setData(new ArrayList<>(Arrays.asList("Ann", "Bob", "Cid")));
        adapter.addHeaderView(new View(activity));
        // All headers share one row: this second header sends no insert, and the count is 1 header
        // row + 3 items + 1 footer row = 5, so the footer goes in at position 4.
        adapter.addHeaderView(new View(activity));
        adapter.addFooterView(new View(activity));
        assertEquals(5, adapter.getItemCount());
        assertEquals(3, adapter.getDataItemCount());
        assertEquals(SparklyEader.HEADER_VIEW, adapter.getItemViewType(0));
        assertEquals(SparklyEader.FOOTER_VIEW, adapter.getItemViewType(4));

        BaseViewHolder header = adapter.createViewHolder(list, adapter.getItemViewType(0));
        // Binding the header row calls convertHeader, which logs "header".
        adapter.bindViewHolder(header, 0);
        BaseViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(2));
        adapter.bindViewHolder(row, 2);
        assertEquals("1:Bob", ((TextView) row.getView(R.id.tv_address)).getText().toString());

        // remove takes a data position: Bob is data item 1 but list item 2 behind the header row,
        // hence "removed 2".
        adapter.remove(1);
        assertEquals(Arrays.asList("Ann", "Cid"), adapter.getData());
        // Null data leaves only the header and footer rows and sends a full refresh.
        adapter.setData(null);
        assertEquals(2, adapter.getItemCount());
        assertEquals(Arrays.asList("changed", "inserted 0", "inserted 4", "header", "remove Bob at 1", "removed 2", "changed"), log);
    }

    @Test
    public void removingTheLastItemPutsTheEmptyRowInItsPlace() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Names adapter = new Names(new RecyclerView(activity));
        // The empty view gives the adapter a row to show once it has no data.
        adapter.setEmptyView(new com.galrafen.you.libs.widget.list.empty.SparklyObserverUnselectedView("", 0));
        adapter.setData(new ArrayList<>(Arrays.asList("Ann")));
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                log.add("changed " + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                log.add("removed " + positionStart);
            }
        });
        // With no header, removing the only item reports a change at 0, not a removal, because
        // that row now shows the empty view.
        adapter.remove(0);
        assertEquals(SparklyEader.EMPTY_VIEW, adapter.getItemViewType(0));
        assertEquals(Arrays.asList("remove Ann at 0", "changed 0"), log);
    }
}
