/*
 * Shows a bottom-anchored dialog listing countries read from a JSON array stored under the
 * preference key "countrys". Picking a row passes that country to the listener and dismisses the
 * dialog; every dismissal then calls the listener's onDismissed. The list, adapter and click
 * handling are set up in onCreateDialog only when a context was given through the two-argument
 * constructor, so the no-argument constructor yields a dialog with an empty list. loadCountries
 * depends on the adapter and so must run after it is created.
 */
package com.norrero.moon.me.model;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.norrero.moon.me.adapter.SparklyBoots;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.galrafen.you.libs.base.SparklyCornersBlack;
import com.galrafen.you.libs.bean.SparklyGradualBean;

import io.rong.imkit.R;

import java.util.ArrayList;
import java.util.List;

import app.util.PreferenceStore;

@Instrumented
public class SparklyPrivateDefaultsFragment extends DialogFragment implements TraceFieldInterface {

    /**
     * Receives the selection and dismissal callbacks; onDismiss checks it for null before calling.
     */
    public SparklySwitch listener;
    /**
     * Replaced by the parsed list on each load rather than appended to.
     */
    List<SparklyGradualBean> countries = new ArrayList<>();
    @SuppressLint("ValidFragment")
    public SparklyPrivateDefaultsFragment(Context context, SparklySwitch listener) {
        this.listener = listener;
        this.context = context;
    }
    SparklyBoots adapter;
    RecyclerView countryList;
    ImageView closeButton;

    /**
     * 加载国家列表数据
     */
    private void loadCountries() {
        // Clearing first means a repeated load shows the stored list once instead of doubling it.
        adapter.clearItems();
        // A missing or empty stored string leaves the adapter empty, with no parsing attempted.
        if (PreferenceStore.getInstance().getString("countrys", "") != null && !PreferenceStore.getInstance().getString("countrys", "").isEmpty()) {
            List<SparklyGradualBean> userTitleList = JSON.parseArray(PreferenceStore.getInstance().getString("countrys", ""), SparklyGradualBean.class);
            countries = userTitleList;
            adapter.addAll(countries);
        }
    }
    Context context;
    /**
     * Leaves context and listener null, so onCreateDialog skips the list setup.
     */
    public SparklyPrivateDefaultsFragment() {
    }

    private Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.carouselImplLogin);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The transparent window background leaves the inflated layout's own background as the
        // visible area.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = View.inflate(getActivity(), com.sparkly.passionwaves.R.layout.sparkly_follower_evaluator, null);

        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().getAttributes().windowAnimations = R.style.helpPhotobox;

        Window window = dialog.getWindow();
        // 底部全宽显示
        WindowManager.LayoutParams wl = window.getAttributes();
        // Anchors the window to the bottom at full screen width with a half-strength dim behind
        // it.
        wl.gravity = Gravity.BOTTOM;
        wl.alpha = 1.0f;
        wl.dimAmount = 0.5f;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        // dimAmount takes effect only with FLAG_DIM_BEHIND set, so this flag is what makes the 0.5
        // dim visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        closeButton = (ImageView) view.findViewById(com.sparkly.passionwaves.R.id.iv_address_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        countryList = view.findViewById(com.sparkly.passionwaves.R.id.rv_country);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Without a context the adapter is never created, which also keeps loadCountries from
        // being called on a null adapter.
        if (context != null) {
        countryList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SparklyBoots(context);
        countryList.setAdapter(adapter);
        adapter.setOnItemViewClickListener(new SparklyCornersBlack.OnItemViewClick() {
            @Override
            public void onItemViewClick(View view, int position) {
                // The position indexes the adapter's current items, which come from loadCountries;
                // dismiss then triggers onDismiss, so onCountrySelected always fires before
                // onDismissed.
                listener.onCountrySelected((SparklyGradualBean) adapter.getItems().get(position));
                dismiss();
            }
        });
        loadCountries();
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal path: the close button, a touch outside the dialog, or a
        // country pick.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    /**
     * Callback contract for the dialog's owner: one call per selection and one per dismissal.
     */
    public interface SparklySwitch {
        void onCountrySelected(SparklyGradualBean bean);
        void onDismissed();
    }
}
