/*
 * Shows a bottom dialog in which the user picks personal features as tags, and returns the picks
 * as a JSON list through SparklySwitch.onSelected. onCreateDialog picks the names and icons by
 * gender: male, female, or the combined set for any other value. It then marks the tags already
 * named in the incoming selectedJson and fills a flow-laid RecyclerView through the SparklyAlert
 * adapter. An intro panel shows first only while the stored "is_frature" flag is true and
 * showIntro is 0, and the next view then swaps in the feature panel; otherwise the feature panel
 * shows at once. Tapping tags toggles them and updates the count on the done view, and the done
 * view serializes the selected items, reports them and dismisses.
 */
package com.norrero.moon.me;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrero.moon.me.adapter.SparklyAlert;
import com.norrero.moon.me.bean.SparklyGroupBodyBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.galrafen.you.libs.base.SparklyCornersBlack;
import com.galrafen.you.libs.base.SparklyLonglashes;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import io.rong.imkit.R;

import java.util.ArrayList;
import java.util.List;

import ui.ViewClickUtils;

import app.util.EventLogger;
import app.util.PreferenceStore;

@Instrumented
public class SparklyDefaultFragment extends DialogFragment implements TraceFieldInterface {
    /**
     * 选中回调
     */
    public SparklySwitch listener;
    /**
     * 适配器
     */
    SparklyAlert adapter;

    /**
     * 数据bean
     */
    SparklyGroupBodyBean currentBean;
    /**
     * 全部列表
     */
    List<SparklyGroupBodyBean> allBeans = new ArrayList<>();
    /**
     * 选中的列表
     */
    List<SparklyGroupBodyBean> selectedBeans = new ArrayList<>();

    ImageView starView;
    RelativeLayout tipsLayout;
    RelativeLayout featureLayout;
    ImageView tipsView;
    TextView titleView;
    ImageView nextView;
    Animation animation;
    RelativeLayout bgLayout;
    /**
     * Only 0 allows the intro panel; any other value goes straight to the feature list.
     */
    int showIntro;

    /**
     * JSON array of SparklyGroupBodyBean items from an earlier pick; null or empty means nothing
     * is preselected.
     */
    String selectedJson;
    String gender;
    /**
     * Recounted from zero on every tag tap and shown on the done view.
     */
    int selectedCount;

    /**
     * When null, the block that loads the animation, picks the panel and builds the adapter is
     * skipped, so no tags appear and done dismisses without a callback.
     */
    Context context;

    /**
     * Each name array pairs by index with the icon array after it, so the two must keep the same
     * length and order: 11 male, 11 female and 15 combined entries.
     */
    private final String[] maleFeatures = new String[]{
            "Freckles", "Green Eyes", "Bald", "Canine Tooth",
            "Dimples", "Hairy", "Full Beard", "Plus Sized",
            "Tattoo", "V Lines"
            , "Broad Shoulders"};
    private final int[] maleIcons = new int[]{
            R.drawable.trangle_filter_heplcenter, R.drawable.bounds_mentioned_bone, R.drawable.selector_phone_inject, R.drawable.star_hover,
            R.drawable.reson_attrs, R.drawable.likes_topbg_color, R.drawable.settings_main_content, R.drawable.screen_setting_scroll,
            R.drawable.sender_take_msguser, R.drawable.uploading_unit_blur, R.drawable.package_mm_recieve_network};
    private final String[] femaleFeatures = new String[]{
            "Freckles", "Long Lashes", "Green Eyes", "Full Lip",
            "Bald", "Canine Tooth", "Dimples", "Plus Sized",
            "Tattoo", "Curvy"
            , "Long Legs"};
    private final int[] femaleIcons = new int[]{
            R.drawable.mark_anticipate, R.drawable.detail_google_config, R.drawable.work_stubs, R.drawable.helper_editor,
            R.drawable.otherpack_lower_regression, R.drawable.data_broadcast_thread, R.drawable.carousel_refresh_interboldltalic, R.drawable.shadow_static_dp_smooth,
            R.drawable.billing_tooth, R.drawable.span_avatarbg_reply, R.drawable.modity_sandbox_shake};

    private final String[] bothFeatures = new String[]{
            "Long Lashes", "Green Eyes", "Freckles", "Full Lip",
            "Hairy", "Full Beard", "Bald", "Canine Tooth",
            "Dimples", "Plus Sized", "V Lines"
            , "Broad Shoulders", "Tattoo", "Curvy", "Long Legs"};
    private final int[] bothIcons = new int[]{
            R.drawable.header_carousel_queue, R.drawable.decor_parameters, R.drawable.slect_long_y7,
            R.drawable.extra_rotate,
            R.drawable.messaging_msguser_like, R.drawable.engine_complete_unable, R.drawable.flashchat_operation_pages, R.drawable.stop_keyboard,
            R.drawable.listitem_framel_arrow, R.drawable.meprofile_prompt,
            R.drawable.apear_sender, R.drawable.apear_myaccount, R.drawable.avatarbg_decoration
            , R.drawable.broadcast_premium, R.drawable.object_auth};
    /**
     * Dialog实例
     */
    private Dialog dialog;
    /**
     * 当前选中的item数量
     */
    private TextView doneView;
    /**
     * 列表
     */
    private RecyclerView recyclerView;

    /**
     * Leaves gender, selectedJson, context and listener null, so the combined list is used and,
     * with no context, no tags are built.
     */
    public SparklyDefaultFragment() {
    }

    /**
     * Holds the values onCreateDialog reads; listener receives the result of a done tap.
     */
    @SuppressLint("ValidFragment")
    public SparklyDefaultFragment(Context context,
                                  String gender,
                                  String selectedJson,
                                  int showIntro,
                                  SparklySwitch listener) {
        this.listener = listener;
        this.selectedJson = selectedJson;
        this.context = context;
        this.gender = gender;
        this.showIntro = showIntro;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Logs that the feature dialog was shown, before any view is built.
        EventLogger.Companion
                .trackEvent(SparklyLonglashes.getInstance().getContext(), "register_feature_introduce_show");
        dialog = new Dialog(getActivity(), R.style.carouselImplLogin);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = View.inflate(getActivity(), com.sparkly.passionwaves.R.layout.sparkly_receive, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.helpPhotobox;  //设置窗口弹出动画
        Window window = dialog.getWindow();
        //设置窗口的位置
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.alpha = 1f;
        layoutParams.dimAmount = 0.5f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        starView = view.findViewById(com.sparkly.passionwaves.R.id.iv_star1);
        doneView = (TextView) view.findViewById(com.sparkly.passionwaves.R.id.tv_edit_features_ok);
        bgLayout = (RelativeLayout) view.findViewById(R.id.rl_bg);

        recyclerView = (RecyclerView) view.findViewById(com.sparkly.passionwaves.R.id.rv_edit_features);
        tipsLayout = view.findViewById(com.sparkly.passionwaves.R.id.rl_1);
        featureLayout = view.findViewById(com.sparkly.passionwaves.R.id.rl_feature);
        tipsView = view.findViewById(com.sparkly.passionwaves.R.id.iv_tips);
        titleView = view.findViewById(R.id.tv_title);
        nextView = view.findViewById(com.sparkly.passionwaves.R.id.iv_next);

        // This is bgLayout's own LayoutParams object; both panel-switch paths set its height and
        // then reassign it.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgLayout.getLayoutParams();

        //点击下一步
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //动画
                if (context != null)
                    animation = AnimationUtils.loadAnimation(context,
                            R.anim.sparkly_input);
                EventLogger.Companion
                        .trackEvent(SparklyLonglashes.getInstance().getContext(), "register_feature_introduce_next");
                tipsLayout.setVisibility(View.GONE);
                starView.setVisibility(View.INVISIBLE);
                // Only "other" (any case) gets the supporterSpec height; every other gender,
                // including null, gets planCallExcel.
                if (gender != null && gender.equalsIgnoreCase("other")) {
                    params.height = getResources().getDimensionPixelOffset(R.dimen.supporterSpec);
                    bgLayout.setLayoutParams(params);
                } else {
                    params.height = getResources().getDimensionPixelOffset(R.dimen.planCallExcel);
                    bgLayout.setLayoutParams(params);
                }

                featureLayout.setVisibility(View.VISIBLE);
                if (featureLayout != null && animation != null)
                    featureLayout.startAnimation(animation);
                EventLogger.Companion
                        .trackEvent(SparklyLonglashes.getInstance().getContext(), "register_feature_tag_show");
                titleView.setText(com.sparkly.passionwaves.R.string.select_the_features_that_match_yours);
            }
        });

        //特色列表
        if (gender != null && gender.equalsIgnoreCase("male")) {
            for (int i = 0; i < maleFeatures.length; i++) {
                // currentBean is reused only as a loop reference; every tag gets a new bean
                // object.
                currentBean = new SparklyGroupBodyBean();
                currentBean.setName(maleFeatures[i]);
                currentBean.setRes(maleIcons[i]);
                allBeans.add(currentBean);
            }
        } else if (gender != null && gender.equalsIgnoreCase("female")) {
            for (int i = 0; i < femaleFeatures.length; i++) {
                currentBean = new SparklyGroupBodyBean();
                currentBean.setName(femaleFeatures[i]);
                currentBean.setRes(femaleIcons[i]);
                allBeans.add(currentBean);
            }
        } else {
            for (int i = 0; i < bothFeatures.length; i++) {
                currentBean = new SparklyGroupBodyBean();
                currentBean.setName(bothFeatures[i]);
                currentBean.setRes(bothIcons[i]);
                allBeans.add(currentBean);
            }
        }

        if (selectedJson != null && !selectedJson.isEmpty()) {
            //如果有已选择的json,取出来
            selectedBeans = GsonInstrumentation.fromJson(new Gson(), selectedJson, new TypeToken<List<SparklyGroupBodyBean>>() {
            }.getType());

            // Compares every tag with every saved item by name, so a saved list holding "Green
            // Eyes" marks the Green Eyes tag as selected; saved names with no tag are ignored.
            for (int i = 0; i < allBeans.size(); i++) {
                for (int k = 0; k < selectedBeans.size(); k++) {
                    // A saved "Big Booty" entry is renamed to "Curvy" before the comparison, so it
                    // selects the Curvy tag, which only the female and combined lists contain.
                    if (selectedBeans.get(k).getName().equals("Big Booty")) {
                        selectedBeans.get(k).setName("Curvy");
                    }
                    if (allBeans.get(i).getName().equals(selectedBeans.get(k).getName())) {
                        allBeans.get(i).setSelect(true);
                    }
                }
            }
        }
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtils.handleClick(doneView, new ViewClickUtils.ClickAction() { public void onClick() {
                    if (adapter != null) {
                        // Rebuilds selectedBeans from the adapter's current select flags in list
                        // order, so restored items that were never matched to a tag are dropped.
                        selectedBeans.clear();
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            if (adapter.getItems().get(i).isSelect()) {
                                selectedBeans.add(adapter.getItems().get(i));
                            }
                        }

                        Gson gson = new Gson();
                        // The listener gets a JSON array of the selected beans; with nothing
                        // selected it gets an empty array.
                        listener.onSelected(GsonInstrumentation.toJson(gson, selectedBeans));
                        EventLogger.Companion
                                .trackEvent(SparklyLonglashes.getInstance().getContext(), "register_feature_tag_next"
                                        , "feature", GsonInstrumentation.toJson(gson, selectedBeans));
                    }
                    // Dismisses whether or not an adapter existed to report from.
                    dismiss();
                }});
            }
        });
        if (context != null) {
            //动画
            animation = AnimationUtils.loadAnimation(context,
                    R.anim.sparkly_input);
            // Shows the intro only while the flag, read with a default of true, is true and
            // showIntro is 0; the flag is then stored as false, so later openings skip the intro.
            if (PreferenceStore.getInstance().getBoolean("is_frature", true) && showIntro == 0) {
                titleView.setText(com.sparkly.passionwaves.R.string.Unique_Feature);
                if (tipsView != null && animation != null)
                    tipsView.startAnimation(animation);
                PreferenceStore.getInstance().putBoolean("is_frature", false);
            } else {
                // Same panel switch as the next view's click, without its logging or title change.
                starView.setVisibility(View.INVISIBLE);
                tipsLayout.setVisibility(View.GONE);

                if (gender != null && gender.equalsIgnoreCase("other")) {
                    params.height = getResources().getDimensionPixelOffset(R.dimen.supporterSpec);
                    bgLayout.setLayoutParams(params);
                } else {
                    params.height = getResources().getDimensionPixelOffset(R.dimen.planCallExcel);
                    bgLayout.setLayoutParams(params);
                }

                featureLayout.setVisibility(View.VISIBLE);
                if (featureLayout != null && animation != null)
                    featureLayout.startAnimation(animation);
            }
            //适配器
            adapter = new SparklyAlert(context);
            adapter.addAll(allBeans);
            // FlowLayoutManager wraps the tags into rows, and auto measure lets the list size
            // itself to its content.
            FlowLayoutManager tagFlowLayoutManager = new FlowLayoutManager();
            tagFlowLayoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(tagFlowLayoutManager);
            recyclerView.setAdapter(adapter);
            //item的点击
            adapter.setOnItemViewClickListener(new SparklyCornersBlack.OnItemViewClick() {
                @Override
                public void onItemViewClick(View view, int position) {
                    ViewClickUtils.playEffect(view);
                    // Toggles the tapped tag and then recounts across all items, so two selected
                    // tags show "Done(2)" and none shows "Done".
                    selectedCount = 0;
                    adapter.getItems().get(position).setSelect(!adapter.getItems().get(position).isSelect());
                    // Redraws only the tapped item so its selected state shows.
                    adapter.notifyItemChanged(position);

                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (adapter.getItems().get(i).isSelect()) {
                            selectedCount = selectedCount + 1;
                        }
                    }
                    if (selectedCount > 0) {
                        doneView.setText("Done(" + selectedCount + ")");
                    } else {
                        doneView.setText("Done");
                    }
                }
            });
        }
        return dialog;
    }

    /**
     * Receives the JSON array of the selected SparklyGroupBodyBean items.
     */
    public interface SparklySwitch {
        void onSelected(String selected);
    }
}
