/*
 * Screen where the user picks their own gender (top row) and the gender they are looking for
 * (bottom row), and chooses whether each is shown on the profile. Depending on the variant check,
 * the choices appear either as fixed icons or as two recycler lists. Both paths write the same two
 * string fields and report each pick to the listener at once. The next button gets its active look
 * and click handler only from enableNextButton, and its click hands off to GenderNextTask. A
 * non-empty initial gender switches the screen to edit mode, or to a locked mode when the session
 * does not allow editing.
 */
package com.calvemex.register.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrero.moon.register.SparklyAnimationSlimBean;
import com.norrero.moon.register.adapter.SparklyList;
import com.galrafen.you.libs.base.SparklyCornersBlack;
import com.galrafen.you.libs.base.SparklyLonglashes;
import com.galrafen.you.libs.base.SparklyMediumFragment;
import com.sparkly.passionwaves.R;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.util.ArrayList;
import java.util.List;

import core.UserSession;
import callback.GenderSelectListener;
import ui.ViewClickUtils;
import app.util.AppUtils;
import app.util.ClickGuard;
import app.util.EventLogger;

public class GenderSelectFragment extends SparklyMediumFragment {

    private RecyclerView topRecycler, bottomRecycler;
    SparklyList topAdapter, bottomAdapter;
    /**
     * Backing items for the two lists. They are filled once in initView and passed to the adapters
     * with addAll, on the list path only.
     */
    List<SparklyAnimationSlimBean> topItems = new ArrayList<>();
    List<SparklyAnimationSlimBean> bottomItems = new ArrayList<>();
    ImageView topFemaleIcon, topMaleIcon, topOtherIcon, bottomFemaleIcon, bottomMaleIcon, bottomOtherIcon;
    /**
     * Current own and partner picks, where empty means not chosen yet. Clicks store lowercase
     * values; prefilling copies the initial strings unchanged.
     */
    String genderChoice = "", partnerGenderChoice = "";
    GenderSelectListener listener;
    /**
     * Stored only to be passed to listener.onClick by GenderNextTask.
     */
    int sourceType;
    TextView nextButton;
    private ImageView selfToggleIcon;
    private ImageView partnerToggleIcon;
    /**
     * Visibility flags, where true means shown. The listener always receives the inverse, meaning
     * hidden.
     */
    private boolean selfShown = true;
    private boolean partnerShown = true;
    /**
     * Values given at construction. They are never null after any constructor runs, and a
     * non-empty initialGender selects the edit or locked branches in initView.
     */
    String initialGender = "";
    String initialPartnerGender = "";

    /**
     * Disposed in onDestroyView when non-null.
     */
    io.reactivex.rxjava3.disposables.Disposable disposable;

    /**
     * Leaves listener null and sourceType 0, and both initial values empty.
     */
    public GenderSelectFragment() {
    }

    public GenderSelectFragment(GenderSelectListener listener, int sourceType) {
        this.listener = listener;
        this.sourceType = sourceType;
    }

    /**
     * Null initial values become empty strings, so later isEmpty and equals calls on them never
     * throw. They also seed the current choices. The hidden flags are stored inverted as shown
     * flags, e.g. selfHidden true gives selfShown false.
     */
    public GenderSelectFragment(GenderSelectListener listener, int sourceType, String initialGender, String initialPartnerGender, boolean selfHidden, boolean partnerHidden) {
        this.listener = listener;
        this.sourceType = sourceType;
        this.initialGender = initialGender == null ? "" : initialGender;
        this.genderChoice = initialGender == null ? "" : initialGender;
        this.initialPartnerGender = initialPartnerGender == null ? "" : initialPartnerGender;
        this.partnerGenderChoice = initialPartnerGender == null ? "" : initialPartnerGender;
        this.selfShown = !selfHidden;
        this.partnerShown = !partnerHidden;
    }


    @Override
    protected int getContentView() {
        return R.layout.rlu_human;
    }

    /**
     * Resets the three own-gender icons to their unselected images; callers then paint the chosen
     * one. Next is enabled only if a partner pick already exists, so both rows need a pick.
     */
    private void updateTopIcons() {
        topFemaleIcon.setImageResource(R.drawable.photo_fill_fans);
        topMaleIcon.setImageResource(R.drawable.essage_stop);
        topOtherIcon.setImageResource(R.drawable.privilleges_torevolve);
        if (!partnerGenderChoice.isEmpty()) {
            enableNextButton();
        }
    }

    /**
     * Mirror of updateTopIcons for the partner row. It enables next only when an own pick exists.
     */
    private void updateBottomIcons() {
        bottomFemaleIcon.setImageResource(R.drawable.options_slow);
        bottomMaleIcon.setImageResource(R.drawable.notice_page_mime);
        bottomOtherIcon.setImageResource(R.drawable.vipdialog_paging_scrollable);
        if (!genderChoice.isEmpty()) {
            enableNextButton();
        }
    }

    /**
     * Builds the whole screen in one pass. It finds views, chooses layout managers, and wires the
     * icon and list handlers. It then applies initial values by variant and edit permission, and
     * finally sets up the visibility toggles. Handlers are registered before prefilling, so the
     * locked list path can remove them afterwards.
     */
    private void initView() {
        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getTeInstance(), "register_gender_show");
        nextButton = findTextView(R.id.tv_next);
        selfToggleIcon = findImageView(R.id.iv_select);
        partnerToggleIcon = findImageView(R.id.iv_select_for);

        topRecycler = findRecyclerView(R.id.rv_sexselect_top);
        bottomRecycler = findRecyclerView(R.id.rv_sexselect_bottom);

        // One variant gets flow layouts with auto-measure. All others get a three-column grid,
        // matching the three options per list.
        if (AppUtils.isVariantFf()) {
            FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
            flowLayoutManager.setAutoMeasureEnabled(true);
            topRecycler.setLayoutManager(flowLayoutManager);
            FlowLayoutManager flowLayoutManager2 = new FlowLayoutManager();
            flowLayoutManager2.setAutoMeasureEnabled(true);
            bottomRecycler.setLayoutManager(flowLayoutManager2);
        } else {
            topRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
            bottomRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }

        // Each list has its own adapter instance; the second argument is 1 for the top and 2 for
        // the bottom.
        topAdapter = new SparklyList(getContext(), 1);
        bottomAdapter = new SparklyList(getContext(), 2);

        topRecycler.setAdapter(topAdapter);
        bottomRecycler.setAdapter(bottomAdapter);

        topFemaleIcon = findImageView(R.id.iv_sex_1);
        topMaleIcon = findImageView(R.id.iv_sex_2);
        topOtherIcon = findImageView(R.id.iv_sex_3);

        bottomFemaleIcon = findImageView(R.id.iv_sex_4);
        bottomMaleIcon = findImageView(R.id.iv_sex_5);
        bottomOtherIcon = findImageView(R.id.iv_sex_6);

        // Order matters here. updateTopIcons resets every icon in the row, so the selected image
        // must be set after it, or it would be overwritten.
        topFemaleIcon.setOnClickListener(v -> {
            genderChoice = "female";
            updateTopIcons();
            topFemaleIcon.setImageResource(R.drawable.state_filter);
            listener.onGenderSelected(genderChoice);
        });

        topMaleIcon.setOnClickListener(v -> {
            genderChoice = "male";
            updateTopIcons();
            topMaleIcon.setImageResource(R.drawable.activity_topbg);
            listener.onGenderSelected(genderChoice);
        });

        topOtherIcon.setOnClickListener(v -> {
            genderChoice = "other";
            updateTopIcons();
            topOtherIcon.setImageResource(R.drawable.banner_send_trangle);
            listener.onGenderSelected(genderChoice);
        });

        bottomFemaleIcon.setOnClickListener(v -> {
            partnerGenderChoice = "female";
            updateBottomIcons();
            bottomFemaleIcon.setImageResource(R.drawable.volume_sexselect);
            listener.onPartnerGenderSelected(partnerGenderChoice);
        });

        bottomMaleIcon.setOnClickListener(v -> {
            partnerGenderChoice = "male";
            updateBottomIcons();
            bottomMaleIcon.setImageResource(R.drawable.recycle_simple);
            listener.onPartnerGenderSelected(partnerGenderChoice);
        });

        bottomOtherIcon.setOnClickListener(v -> {
            partnerGenderChoice = "other";
            updateBottomIcons();
            bottomOtherIcon.setImageResource(R.drawable.reup_numbers_only);
            listener.onPartnerGenderSelected(partnerGenderChoice);
        });

        // Clears the selection on every item, marks the tapped one, and refreshes the whole list.
        // The item's display name is then mapped back to a lowercase value; any name other than
        // girl or boy becomes other.
        topAdapter.setOnItemViewClickListener(new SparklyCornersBlack.OnItemViewClick() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemViewClick(View view, int position) {
                // An already set gender can only be changed when the account allows it
                if (!UserSession.getInstance().canEditGender() && !initialGender.isEmpty()) return;
                for (int i = 0; i < topAdapter.getItemCount(); i++) {
                    topAdapter.getItems().get(i).setSelect(false);
                }
                topAdapter.getItems().get(position).setSelect(true);
                topAdapter.notifyDataSetChanged();
                // Matching uses the localized display strings, so it relies on the items having
                // been named from the same resources.
                if (topAdapter.getItems().get(position).getName().equals(getString(R.string.girl))) {
                    genderChoice = "female";
                } else if (topAdapter.getItems().get(position).getName().equals(getString(R.string.boy))) {
                    genderChoice = "male";
                } else {
                    genderChoice = "other";
                }
                listener.onGenderSelected(genderChoice);
                // Both picks are needed. An own pick made while the partner pick is empty leaves
                // next untouched, and the later partner click then enables it.
                if (!partnerGenderChoice.isEmpty()) {
                    enableNextButton();
                }
            }
        });

        bottomAdapter.setOnItemViewClickListener(new SparklyCornersBlack.OnItemViewClick() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemViewClick(View view, int position) {
                // Uses the same lock condition as the top list, based on the own initial gender.
                if (!UserSession.getInstance().canEditGender() && !initialGender.isEmpty()) return;
                for (int i = 0; i < bottomAdapter.getItemCount(); i++) {
                    bottomAdapter.getItems().get(i).setSelect(false);
                }
                bottomAdapter.getItems().get(position).setSelect(true);
                bottomAdapter.notifyDataSetChanged();
                if (bottomAdapter.getItems().get(position).getName().equals(getString(R.string.girl))) {
                    partnerGenderChoice = "female";
                } else if (bottomAdapter.getItems().get(position).getName().equals(getString(R.string.boy))) {
                    partnerGenderChoice = "male";
                } else {
                    // The Everyone entry lands here and is reported as other.
                    partnerGenderChoice = "other";
                }
                listener.onPartnerGenderSelected(partnerGenderChoice);
                if (!genderChoice.isEmpty()) {
                    enableNextButton();
                }
            }
        });

        // These variants use the icon rows; every other variant takes the list branch below.
        if (AppUtils.isVariantDd() || AppUtils.isVariantBb() || AppUtils.isVariantAa()) {
            // Initial values may be either the female or male resource strings or the girl or boy
            // display strings, so both are accepted; anything else is treated as other. Only the
            // matching icon stays visible in each row.
            if (!initialGender.isEmpty() && !UserSession.getInstance().canEditGender()) {
                // Gender is fixed: show only the chosen icons and lock them
                nextButton.setText("Done");
                genderChoice = initialGender;
                partnerGenderChoice = initialPartnerGender;
                if (initialGender.equals(getString(R.string.female)) || initialGender.equals(getString(R.string.girl))) {
                    topFemaleIcon.setVisibility(View.VISIBLE);
                    topFemaleIcon.setImageResource(R.drawable.state_filter);
                    topMaleIcon.setVisibility(View.GONE);
                    topOtherIcon.setVisibility(View.GONE);
                } else if (initialGender.equals(getString(R.string.male)) || initialGender.equals(getString(R.string.boy))) {
                    topFemaleIcon.setVisibility(View.GONE);
                    topMaleIcon.setVisibility(View.VISIBLE);
                    topMaleIcon.setImageResource(R.drawable.activity_topbg);
                    topOtherIcon.setVisibility(View.GONE);
                } else {
                    topFemaleIcon.setVisibility(View.GONE);
                    topMaleIcon.setVisibility(View.GONE);
                    topOtherIcon.setVisibility(View.VISIBLE);
                    topOtherIcon.setImageResource(R.drawable.banner_send_trangle);
                }
                if (initialPartnerGender.equals(getString(R.string.female)) || initialPartnerGender.equals(getString(R.string.girl))) {
                    bottomFemaleIcon.setVisibility(View.VISIBLE);
                    bottomFemaleIcon.setImageResource(R.drawable.volume_sexselect);
                    bottomMaleIcon.setVisibility(View.GONE);
                    bottomOtherIcon.setVisibility(View.GONE);
                } else if (initialPartnerGender.equals(getString(R.string.male)) || initialPartnerGender.equals(getString(R.string.boy))) {
                    bottomFemaleIcon.setVisibility(View.GONE);
                    bottomMaleIcon.setVisibility(View.VISIBLE);
                    bottomMaleIcon.setImageResource(R.drawable.recycle_simple);
                    bottomOtherIcon.setVisibility(View.GONE);
                } else {
                    bottomFemaleIcon.setVisibility(View.GONE);
                    bottomMaleIcon.setVisibility(View.GONE);
                    bottomOtherIcon.setVisibility(View.VISIBLE);
                    bottomOtherIcon.setImageResource(R.drawable.reup_numbers_only);
                }
                // Disabling the icons blocks their click handlers. This path never calls
                // enableNextButton; next can become active only through a visibility toggle when a
                // partner value exists.
                topFemaleIcon.setEnabled(false);
                topMaleIcon.setEnabled(false);
                topOtherIcon.setEnabled(false);
                bottomFemaleIcon.setEnabled(false);
                bottomMaleIcon.setEnabled(false);
                bottomOtherIcon.setEnabled(false);
            } else if (!initialGender.isEmpty()) {
                genderChoice = initialGender;
                partnerGenderChoice = initialPartnerGender;
                if (initialGender.equals(getString(R.string.female)) || initialGender.equals(getString(R.string.girl))) {
                    topFemaleIcon.setImageResource(R.drawable.state_filter);
                } else if (initialGender.equals(getString(R.string.male)) || initialGender.equals(getString(R.string.boy))) {
                    topMaleIcon.setImageResource(R.drawable.activity_topbg);
                } else {
                    topOtherIcon.setImageResource(R.drawable.banner_send_trangle);
                }
                if (initialPartnerGender.equals(getString(R.string.female)) || initialPartnerGender.equals(getString(R.string.girl))) {
                    bottomFemaleIcon.setImageResource(R.drawable.volume_sexselect);
                } else if (initialPartnerGender.equals(getString(R.string.male)) || initialPartnerGender.equals(getString(R.string.boy))) {
                    bottomMaleIcon.setImageResource(R.drawable.recycle_simple);
                } else {
                    bottomOtherIcon.setImageResource(R.drawable.reup_numbers_only);
                }
                enableNextButton();
                nextButton.setText("Done");
            }
        } else {
            // List variants: a new profile or an editable one gets full three-option lists. Each
            // item is preselected only when the initial value equals the string compared for it.
            if (initialGender.isEmpty() || UserSession.getInstance().canEditGender()) {
                SparklyAnimationSlimBean man = new SparklyAnimationSlimBean();
                man.setName(getString(R.string.boy));
                man.setSelect(initialGender.equals(getString(R.string.male)));

                SparklyAnimationSlimBean woman = new SparklyAnimationSlimBean();
                woman.setName(getString(R.string.girl));
                woman.setSelect(initialGender.equals(getString(R.string.female)));

                SparklyAnimationSlimBean other = new SparklyAnimationSlimBean();
                // The label uses the Other resource, while preselection compares against the other
                // resource.
                other.setName(getString(R.string.Other));
                other.setSelect(initialGender.equals(getString(R.string.other)));

                topItems.add(man);
                topItems.add(woman);
                topItems.add(other);
                topAdapter.addAll(topItems);

                SparklyAnimationSlimBean man2 = new SparklyAnimationSlimBean();
                man2.setName(getString(R.string.boy));
                man2.setSelect(initialPartnerGender.equals(getString(R.string.male)));

                SparklyAnimationSlimBean woman2 = new SparklyAnimationSlimBean();
                woman2.setName(getString(R.string.girl));
                woman2.setSelect(initialPartnerGender.equals(getString(R.string.female)));

                SparklyAnimationSlimBean other2 = new SparklyAnimationSlimBean();
                // The partner list's third option is the literal Everyone, preselected for either
                // Everyone or the other string.
                other2.setName("Everyone");
                other2.setSelect(initialPartnerGender.equals("Everyone") || initialPartnerGender.equals(getString(R.string.other)));

                bottomItems.add(man2);
                bottomItems.add(woman2);
                bottomItems.add(other2);
                bottomAdapter.addAll(bottomItems);
                // Existing profile with editing allowed: the stored values are carried over and
                // next is enabled immediately.
                if (!initialGender.isEmpty()) {
                    nextButton.setText("Done");
                    genderChoice = initialGender;
                    partnerGenderChoice = initialPartnerGender;
                    enableNextButton();
                }
            } else {
                // Gender is fixed: list only the chosen entries and ignore item clicks
                genderChoice = initialGender;
                partnerGenderChoice = initialPartnerGender;

                // Each list gets one selected entry whose name uses the display strings, the same
                // ones the click handlers compare against.
                SparklyAnimationSlimBean myMan = new SparklyAnimationSlimBean();
                if (initialGender.equals(getString(R.string.female)) || initialGender.equals(getString(R.string.girl))) {
                    myMan.setName(getString(R.string.girl));
                } else if (initialGender.equals(getString(R.string.male)) || initialGender.equals(getString(R.string.boy))) {
                    myMan.setName(getString(R.string.boy));
                } else {
                    myMan.setName(getString(R.string.Other));
                }
                myMan.setSelect(true);
                topItems.add(myMan);
                topAdapter.addAll(topItems);

                SparklyAnimationSlimBean syMan2 = new SparklyAnimationSlimBean();
                if (initialPartnerGender.equals(getString(R.string.female)) || initialPartnerGender.equals(getString(R.string.girl))) {
                    syMan2.setName(getString(R.string.girl));
                } else if (initialPartnerGender.equals(getString(R.string.male)) || initialPartnerGender.equals(getString(R.string.boy))) {
                    syMan2.setName(getString(R.string.boy));
                } else {
                    syMan2.setName("Everyone");
                }
                syMan2.setSelect(true);
                bottomItems.add(syMan2);
                bottomAdapter.addAll(bottomItems);

                nextButton.setText("Done");

                // With the handlers removed, taps on the single entries do nothing, on top of the
                // early return inside the handlers.
                topAdapter.setOnItemViewClickListener(null);
                bottomAdapter.setOnItemViewClickListener(null);
            }
        }

        // The visibility toggles are wired in every mode, the locked ones included.
        findView(R.id.iv_select).setOnClickListener(this::toggleSelfShown);
        findView(R.id.iv_select_for).setOnClickListener(this::togglePartnerShown);

        // Initial icon and label text reflect the flags set by the constructor; the color is
        // changed only on toggle.
        selfToggleIcon.setImageResource(selfShown ? io.rong.imkit.R.drawable.skia_over : io.rong.imkit.R.drawable.hacky_event_options);
        findTextView(R.id.tv_select).setText(selfShown ? "Shown on my profile" : "Hidden on my profile");
        partnerToggleIcon.setImageResource(partnerShown ? io.rong.imkit.R.drawable.skia_over : io.rong.imkit.R.drawable.hacky_event_options);
        findTextView(R.id.tv_select_for).setText(partnerShown ? "Shown on my profile" : "Hidden on my profile");

    }

    /**
     * Flips the flag, then updates the icon, label and color, and reports the new hidden state to
     * the listener. Next is enabled only when a partner initial value exists, so in locked mode a
     * toggle is what activates it.
     */
    private void toggleSelfShown(View view) {
        selfShown = !selfShown;
        selfToggleIcon.setImageResource(selfShown ? io.rong.imkit.R.drawable.skia_over : io.rong.imkit.R.drawable.hacky_event_options);
        listener.onGenderHiddenChanged(!selfShown);
        findTextView(R.id.tv_select).setText(selfShown ? "Shown on my profile" : "Hidden on my profile");
        findTextView(R.id.tv_select).setTextColor(ContextCompat.getColor(getContext(),selfShown? R.color.pointSlashCity : R.color.uploadingChangeFloat_xn));
        if (!initialPartnerGender.isEmpty()) {
            enableNextButton();
        }
    }

    /**
     * Same steps as toggleSelfShown for the partner row, with the same initialPartnerGender
     * condition for enabling next.
     */
    private void togglePartnerShown(View view) {
        partnerShown = !partnerShown;
        partnerToggleIcon.setImageResource(partnerShown ? io.rong.imkit.R.drawable.skia_over : io.rong.imkit.R.drawable.hacky_event_options);
        listener.onPartnerGenderHiddenChanged(!partnerShown);
        findTextView(R.id.tv_select_for).setText(partnerShown ? "Shown on my profile" : "Hidden on my profile");
        findTextView(R.id.tv_select_for).setTextColor(ContextCompat.getColor(getContext(),partnerShown? R.color.pointSlashCity : R.color.uploadingChangeFloat_xn));
        if (!initialPartnerGender.isEmpty()) {
            enableNextButton();
        }
    }


    /**
     * Drops rapid repeat taps via ClickGuard, then passes a fresh GenderNextTask bound to this
     * fragment to ViewClickUtils.
     */
    private void onNextClick(View view) {
        if (ClickGuard.isFastClick()) return;
        ViewClickUtils.handleClick(nextButton, new GenderNextTask(this));
    }

    /**
     * Sets the active background, white text, enabled state and click handler. Several paths may
     * call this; each call just reapplies the same state.
     */
    private void enableNextButton() {
        nextButton.setBackgroundResource(io.rong.imkit.R.drawable.pf_code);
        nextButton.setTextColor(Color.WHITE);
        nextButton.setEnabled(true);
        nextButton.setOnClickListener(this::onNextClick);
    }

    /**
     * Releases the subscription, if one was set, when the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    protected void onReady() {
    }

    /**
     * initView runs only after super.initData returns.
     */
    @Override
    protected void initData() {
        super.initData();
        initView();
    }
}
