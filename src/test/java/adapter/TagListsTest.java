/*
 * Exercises a tag group adapter, a tag adapter and a selectable list adapter by creating and
 * binding view holders by hand against a Robolectric activity, without any layout pass. Row data
 * are beans parsed from fastjson objects through the option helper. An image load is detected by
 * the request Glide leaves in a view's tag. The selection test sends every tap through one
 * callback that both gates a new selection and records the picks, and it moves the shadow system
 * clock forward to get past the pause between taps on one row.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.galrafen.you.libs.bean.LTPopupBean;
import com.galrafen.you.libs.widget.FlowLayout;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.norrero.moon.me.adapter.SparklyHolders;
import com.norrero.moon.register.bean.ADeletePriceBean;
import com.norrero.moon.register.bean.ItemGroupBean;
import com.sparkly.passionwaves.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tag lists: rows bound from the items given, and the selectable list's limit. */
@RunWith(RobolectricTestRunner.class)
public class TagListsTest {
    /**
     * Any non-empty icon works: the assertions only check that a Glide request was attached to the
     * view, never that an image arrived.
     */
    private static final String ICON = "http://127.0.0.1:1/icon.png";
    /**
     * JUnit makes a new test instance per test method, so each test gets its own freshly set-up
     * activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * Runs after every test so Glide's shared instance and its pending requests do not carry over
     * into the next test.
     */
    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * Goes through the bean's own parse path, the same one the app uses for server data, and sets
     * bitmask to 1 on every option it builds.
     */
    static ADeletePriceBean option(String name, String icon) {
        ADeletePriceBean bean = new ADeletePriceBean();
        bean.parse(new JSONObject().fluentPut("name", name).fluentPut("icon", icon).fluentPut("bitmask", 1));
        return bean;
    }

    /**
     * Serves only as the parent passed to createViewHolder; the holders are never attached by a
     * layout pass.
     */
    private RecyclerView list(Context context) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        return list;
    }

    /**
     * Glide's view targets store their request under this tag id, so a null result means no load
     * was started for that view.
     */
    private static Object glideRequest(android.view.View view) {
        return view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
    }

    @Test
    public void groupsAndTagsBindFromTheirItems() {
        RecyclerView list = list(activity);
        TagListAdapter<ItemGroupBean> groups = new TagListAdapter<>(list);
        ItemGroupBean drinking = new ItemGroupBean();
        drinking.setTitle("Drinking");
        drinking.setItems(Arrays.asList(option("Never", ""), option("Socially", ICON)));
        groups.setData(new ArrayList<>(Arrays.asList(drinking)));
        BaseViewHolder row = groups.createViewHolder(list, 0);
        // Binding the same holder a second time checks that rebinding replaces the flow layout's
        // children rather than appending to them: two items must still give a child count of 2,
        // not 4.
        groups.bindViewHolder(row, 0);
        groups.bindViewHolder(row, 0);
        assertEquals("Drinking", row.getTextView(R.id.tv_name).getText().toString());
        FlowLayout flow = row.findView(R.id.flow_layout);
        assertEquals(2, flow.getChildCount());
        assertEquals("Socially", ((TextView) flow.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // An empty icon starts no request. A non-empty one does, so only the second option's icon
        // view carries a Glide tag.
        assertNull(glideRequest(flow.getChildAt(0).findViewById(R.id.iv_select)));
        assertNotNull(glideRequest(flow.getChildAt(1).findViewById(R.id.iv_select)));

        RecyclerView tagList = list(activity);
        SparklyHolders tags = new SparklyHolders(activity);
        LTPopupBean tag = new LTPopupBean();
        tag.parse(new JSONObject().fluentPut("name", "Hiking").fluentPut("icon", ICON));
        tags.add(tag);
        // The adapter is cast to the raw RecyclerView.Adapter type so its holder can be created
        // and bound as a plain RecyclerView.ViewHolder.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> tagRows = (RecyclerView.Adapter) tags;
        RecyclerView.ViewHolder holder = tagRows.createViewHolder(tagList, 0);
        tagRows.bindViewHolder(holder, 0);
        assertEquals("Hiking", ((TextView) holder.itemView.findViewById(R.id.tv_tags)).getText().toString());
        assertNotNull(glideRequest(holder.itemView.findViewById(R.id.iv_tag)));
    }

    @Test
    public void selectableRowsToggleUpToTheCallbacksLimit() {
        List<String> picked = new ArrayList<>();
        RecyclerView list = list(activity);
        SelectableListAdapter<ADeletePriceBean> adapter = new SelectableListAdapter<>(list, new SelectableListAdapter.SelectCallback() {
            @Override
            public boolean canSelect(ADeletePriceBean item) {
                // Unselecting is always allowed, and a new pick only while fewer than two are
                // held. After Dating and Friends, size is 2, so the tap on Chat is refused.
                return item.isSelect() || picked.size() < 2;
            }

            @Override
            public void onSelect(ADeletePriceBean item) {
                // The adapter must flip the flag before calling onSelect: isSelect() true here
                // means the item was just selected.
                if (item.isSelect()) {
                    picked.add(item.getName());
                } else {
                    picked.remove(item.getName());
                }
            }
        });
        adapter.setData(new ArrayList<>(Arrays.asList(option("Dating", ""), option("Friends", ""), option("Chat", ""))));
        List<BaseViewHolder> rows = new ArrayList<>();
        // Each row gets its own holder and is tapped right after binding. Taps on different rows
        // in quick succession all count; only a repeated tap on the same row is held back.
        for (int i = 0; i < 3; i++) {
            BaseViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            rows.add(row);
            row.getView(io.rong.imkit.R.id.ll_contain).performClick();
        }
        // Chat's tap was refused by canSelect, so only the first two were recorded, in tap order.
        assertEquals(Arrays.asList("Dating", "Friends"), picked);
        assertFalse(adapter.getItem(2).isSelect());
        // A selected row's name takes thumbFilter and an unselected one takes
        // recentylyInitializer, which shows the color follows the select flag.
        assertEquals(ContextCompat.getColor(activity, R.color.thumbFilter), rows.get(0).getTextView(R.id.tv_name).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.recentylyInitializer), rows.get(2).getTextView(R.id.tv_name).getCurrentTextColor());

        // a second tap on the same row is dropped until the debounce interval has passed
        rows.get(0).getView(io.rong.imkit.R.id.ll_contain).performClick();
        assertTrue(adapter.getItem(0).isSelect());
        // 600 ms on the shadow clock is enough to clear the pause, so the next tap on row 0 is
        // handled.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        rows.get(0).getView(io.rong.imkit.R.id.ll_contain).performClick();
        assertFalse(adapter.getItem(0).isSelect());
        // Unselecting Dating dropped picked to one entry, so canSelect now lets Chat through.
        // remove keeps the order, which gives Friends then Chat.
        rows.get(2).getView(io.rong.imkit.R.id.ll_contain).performClick();
        assertEquals(Arrays.asList("Friends", "Chat"), picked);
    }
}
