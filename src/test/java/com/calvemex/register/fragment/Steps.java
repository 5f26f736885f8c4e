package com.calvemex.register.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.norrero.moon.register.bean.ADeletePriceBean;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import callback.CitySelectionCallback;
import callback.GenderSelectListener;
import callback.HeightCallback;
import callback.JsonSubmitCallback;
import callback.ListSubmitCallback;
import testsupport.Harness;

/** What the step tests share besides testsupport.Harness: a host, taps, rows, dialogs, recording hosts. */
public final class Steps {
    private Steps() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static JSONObject me() {
        return testsupport.App.call(false, "v1/me");
    }

    /** Starts fragment in an Activity, as the single-field editor hosts its step. */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return activity;
    }

    /** The message of the dialog shown last (MessageDialog is a platform AlertDialog). */
    public static String lastDialogMessage() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The row at position of a list that has laid out its rows. */
    public static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap, as a person's: apart from the taps before (the click guards drop quick repeats). */
    public static void click(View view) {
        Harness.freshClock();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("not clickable: " + view, view.isEnabled());
        view.performClick();
        idle();
    }

    /**
     * A host that records what the steps tell it, in order: the registration wizard's collector,
     * the editor's list/height/city/JSON hosts, as the tests need.
     */
    public static class Host implements GenderSelectListener, ListSubmitCallback, HeightCallback,
            CitySelectionCallback {
        public final List<String> heard = new ArrayList<>();

        @Override
        public void onClick(int position) {
            heard.add("next " + position);
        }

        @Override
        public void onNicknameSelected(String nickname) {
            heard.add("nickname " + nickname);
        }

        @Override
        public void onGenderSelected(String gender) {
            heard.add("gender " + gender);
        }

        @Override
        public void onPartnerGenderSelected(String gender) {
            heard.add("partner " + gender);
        }

        @Override
        public void onBirthdaySelected(String birthday) {
            heard.add("birthday " + birthday);
        }

        @Override
        public void onConversChanged(ArrayList<String> covers) {
            heard.add("covers " + covers);
        }

        @Override
        public void onIntentionSelected(List<Long> intention, String labels) {
            heard.add("intention " + intention + " " + labels);
        }

        @Override
        public void onGenderHiddenChanged(boolean hidden) {
            heard.add("gender hidden " + hidden);
        }

        @Override
        public void onPartnerGenderHiddenChanged(boolean hidden) {
            heard.add("partner hidden " + hidden);
        }

        @Override
        public void onFlagChanged(boolean hidden) {
            heard.add("intention hidden " + hidden);
        }

        @Override
        public void onListSubmit(List<ADeletePriceBean> options) {
            StringBuilder names = new StringBuilder();
            for (ADeletePriceBean option : options) {
                names.append(names.length() == 0 ? "" : ",").append(option.getName());
            }
            heard.add("options " + names);
        }

        @Override
        public void onShowOnProfile(boolean hidden) {
            heard.add("options hidden " + hidden);
        }

        @Override
        public void onHeightPicked(int height) {
            heard.add("height " + height);
        }

        @Override
        public void onCitySelected(String city) {
            heard.add("city " + city);
        }
    }

    /** The profile editor's host, which saves the answers itself. */
    public static class JsonHost implements JsonSubmitCallback {
        public final List<String> heard = new ArrayList<>();

        @Override
        public void onClick(int position) {
            heard.add("next " + position);
        }

        @Override
        public void submitJson(String json, int position) {
            heard.add("json " + json);
        }

        @Override
        public void onSubmit(boolean completionReward, int position, String attr) {
            heard.add("saved " + attr + " " + completionReward);
        }
    }

    /** A photo as the picker hands it back: picked at one path, cropped to another. */
    private static com.luck.picture.lib.entity.LocalMedia picked(String name) throws java.io.IOException {
        java.io.File cropped = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.OutputStream out = java.nio.file.Files.newOutputStream(cropped.toPath())) {
            android.graphics.Bitmap.createBitmap(30, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath("content://media/external/images/media/" + name.hashCode());
        media.setCut(true);
        media.setCutPath(cropped.getPath());
        return media;
    }

    /** The picker hands back one photo (a new file, name); waits for its upload. Returns the step's signed ids. */
    public static List<String> pickAndUpload(RegisterPhotosFragment step, String name) throws java.io.IOException {
        int uploaded = step.signedIds.size();
        com.luck.picture.lib.config.SelectorProviders.getInstance().getSelectorConfig().onResultCallListener
                .onResult(new ArrayList<>(java.util.Collections.singletonList(picked(name))));
        Harness.await(() -> step.signedIds.size() == uploaded + 1);
        return step.signedIds;
    }

    /**
     * Slot 1's Camera (the camera allowed): the shot, cropped (a new file, name), comes back to the
     * host screen as request 909, as the camera screen answers. Waits for its upload. Returns the step's signed ids.
     */
    public static List<String> shootAndUpload(RegisterPhotosFragment step, String name) throws java.io.IOException {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        click(row(step.requireView().findViewById(com.sparkly.passionwaves.R.id.rv_register_photos), 0));
        click(row(step.photoPopup.getContentView().findViewById(com.sparkly.passionwaves.R.id.rv_photo_source), 1));
        int uploaded = step.signedIds.size();
        testsupport.App.answerPicker(step.requireActivity(), new ArrayList<>(java.util.Collections.singletonList(picked(name))));
        Harness.await(() -> step.signedIds.size() == uploaded + 1);
        return step.signedIds;
    }
}
