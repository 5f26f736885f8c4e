/*
 * Seeds two countries in the preference store as a JSON array, shows the country picker dialog on
 * a bare Robolectric activity, and drives its list adapter by hand. A listener records every
 * selected code and every dismissal in one list. The final assertion therefore checks both what
 * was reported and the order, with the selection before the dismissal.
 */
package com.norrero.moon.me.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.bean.SparklyGradualBean;
import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.util.PreferenceStore;

/** The country picker of the phone sign-in: the stored countries, one picked. */
@RunWith(RobolectricTestRunner.class)
public class SparklyPrivateDefaultsFragmentTest {
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void theStoredCountriesAreListedAndOneIsPicked() {
        // The picker's rows are expected to come from this stored array, so it is written before
        // the dialog is shown. Its two entries are why the item count below is 2.
        PreferenceStore.getInstance().putObject("countrys",
                "[{\"name\":\"United States\",\"flag\":\"US\",\"phone\":\"1\",\"code\":\"US\"},"
                        + "{\"name\":\"Philippines\",\"flag\":\"PH\",\"phone\":\"63\",\"code\":\"PH\"}]");
        // Callback events are appended in the order they fire, which the last assertion depends
        // on.
        List<String> heard = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SparklyPrivateDefaultsFragment picker = new SparklyPrivateDefaultsFragment(host, new SparklyPrivateDefaultsFragment.SparklySwitch() {
            @Override
            public void onCountrySelected(SparklyGradualBean bean) {
                heard.add(bean.getCode());
            }

            @Override
            public void onDismissed() {
                heard.add("dismissed");
            }
        });
        picker.show(host.getFragmentManager(), "country");
        // show() only queues a fragment transaction. Executing it now creates the dialog, so
        // getDialog() below returns it.
        host.getFragmentManager().executePendingTransactions();

        RecyclerView list = picker.getDialog().findViewById(R.id.rv_country);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // The row is created and bound directly through the adapter with view type 0, so the
        // RecyclerView never has to be measured or laid out.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        // Position 1 is the second stored entry, so its phone field should show with a leading
        // plus.
        adapter.bindViewHolder(row, 1);
        assertEquals("+63", ((TextView) row.itemView.findViewById(R.id.tv_countrynum)).getText().toString());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.view).getVisibility());
        row.itemView.performClick();
        // The click's effects are posted to the main looper. Idling runs them so that both
        // callbacks have arrived before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("PH", "dismissed"), heard);
    }
}
