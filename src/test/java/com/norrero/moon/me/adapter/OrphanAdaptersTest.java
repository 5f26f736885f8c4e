/*
 * Robolectric tests that bind rows of several list adapters and one pager adapter without their
 * screens. Each adapter is filled with items, and bind creates a view holder in a throwaway
 * RecyclerView, binds one position and returns the row for the test to read. Every adapter given a
 * click listener appends the clicked position to the shared clicks list. The first test's final
 * check therefore covers the album, option and name adapters together. tearDown tears Glide down
 * because album rows start image loads.
 */
package com.norrero.moon.me.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.galrafen.you.libs.bean.SparklyParametersBean;
import com.norrero.moon.me.bean.SparklyGroupBodyBean;
import com.norrero.moon.register.adapter.SparklyModeBenefis;
import com.norrero.moon.register.adapter.SparklyNearGesture;
import com.sparkly.passionwaves.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/** Adapters with no screen in the tree, and the address list: rows bound from the items given. */
@RunWith(RobolectricTestRunner.class)
public class OrphanAdaptersTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own activity and an empty clicks
     * list.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<Integer> clicks = new ArrayList<>();

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * The raw adapter type lets one helper bind any adapter, whatever its view holder type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private View bind(RecyclerView.Adapter adapter, int position) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The throwaway list is the parent for inflation, and view type 0 is the only one used
        // here.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A media bean is built by parsing JSON the way the adapter's data arrives, with the upload
     * state set afterwards.
     */
    static SparklyParametersBean media(String previewUrl, String type, long duration, int uploading) {
        SparklyParametersBean bean = new SparklyParametersBean();
        bean.parse(new JSONObject().fluentPut("preview_url", previewUrl).fluentPut("media_type", type).fluentPut("duration", duration));
        bean.setUploading(uploading);
        return bean;
    }

    @Test
    public void orphanAdaptersBindTheirRows() {
        SparklyUfabBoundary album = new SparklyUfabBoundary(activity);
        album.setOnItemViewClickListener((view, position) -> clicks.add(position));
        // The first item is a video of 65500 ms in upload state 1. The second is an image in
        // upload state 2, which the row shows as failed.
        album.addAll(Arrays.asList(media("", "video", 65500, 1), media("http://127.0.0.1:1/p.jpg", "image", 0, 2)));
        View video = bind(album, 0);
        assertEquals(View.VISIBLE, video.findViewById(R.id.progress_upload).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.iv_upload_err).getVisibility());
        // 65500 ms is 65 whole seconds, shown as 01:05. The half second is dropped.
        assertEquals("01:05", text(video, R.id.tv_time));
        View failed = bind(album, 1);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.iv_upload_err).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.tv_time).getVisibility());
        // The Glide tag on the image view shows a load was started for the image's preview URL.
        assertNotNull(failed.findViewById(R.id.iv_photo_image).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        // Tapping the error icon reports position 1, the first entry in the final clicks check.
        failed.findViewById(R.id.iv_upload_err).performClick();

        SparklyPopwindowEnter options = new SparklyPopwindowEnter(activity);
        options.setOnItemViewClickListener((view, position) -> clicks.add(position));
        options.addAll(Arrays.asList("Report", "Block"));
        View block = bind(options, 1);
        assertEquals("Block", text(block, R.id.tv_content));
        // Tapping the row background reports position 1, the second entry.
        block.findViewById(io.rong.imkit.R.id.rl_bg).performClick();

        // An instance initializer in an anonymous subclass sets the adapter's context field before
        // any bind needs it.
        SparklySampleArea chips = new SparklySampleArea() {
            {
                context = activity;
            }
        };
        SparklyGroupBodyBean chip = new SparklyGroupBodyBean();
        chip.setName("Tattoo");
        chip.setSelect(true);
        chips.add(chip);
        TextView chipView = (TextView) bind(chips, 0).findViewById(R.id.tv_tags);
        assertEquals("Tattoo", chipView.getText().toString());
        // A selected chip's text is black.
        assertEquals(ContextCompat.getColor(activity, io.rong.imkit.R.color.black), chipView.getCurrentTextColor());

        SparklyModeBenefis features = new SparklyModeBenefis(activity, "male");
        features.add(chip);
        ImageView icon = bind(features, 0).findViewById(R.id.iv_tag);
        // The colours are compared because the bound icon and the one loaded here are separate
        // drawable objects.
        assertEquals(((ColorDrawable) activity.getDrawable(R.drawable.maleTattoo)).getColor(),
                ((ColorDrawable) icon.getDrawable()).getColor());

        SparklyNearGesture names = new SparklyNearGesture(activity);
        names.setOnItemViewClickListener((view, position) -> clicks.add(position));
        names.addAll(Arrays.asList("Curvy", "Bald"));
        View bald = bind(names, 1);
        assertEquals("Bald", text(bald, R.id.tv_featurename));
        bald.findViewById(R.id.ll_featureselect).performClick();
        // There is one click each from the album, options and names adapters, each at position 1.
        assertEquals(Arrays.asList(1, 1, 1), clicks);

        SparklyLoveAnimator pager = new SparklyLoveAnimator(Arrays.asList(media("http://127.0.0.1:1/big.jpg", "image", 0, 0)), activity, 0, false);
        FrameLayout container = new FrameLayout(activity);
        // instantiateItem adds the page view to the container itself and returns that same view.
        Object page = pager.instantiateItem(container, 0);
        assertTrue(page instanceof PhotoView);
        assertSame(page, container.getChildAt(0));
        // A null list gives a count of 0.
        assertEquals(0, new SparklyLoveAnimator(null, activity, 0, false).getCount());
    }

    @Test
    public void addressListShowsTheCountryByName() {
        SparklyPathLazy addresses = new SparklyPathLazy(activity);
        addresses.setOnItemViewClickListener((view, position) -> clicks.add(position));
        addresses.addAll(Arrays.asList("New York, NY, US", "Paris"));
        View newYork = bind(addresses, 0);
        // A trailing "US" is replaced with the country's full name. An entry with no commas is
        // shown unchanged.
        assertEquals("New York, NY, United States", text(newYork, R.id.tv_address));
        View paris = bind(addresses, 1);
        assertEquals("Paris", text(paris, R.id.tv_address));
        paris.findViewById(R.id.tv_address).performClick();
        // Only the Paris tap is recorded, since this test's clicks list started empty.
        assertEquals(Arrays.asList(1), clicks);
    }
}
