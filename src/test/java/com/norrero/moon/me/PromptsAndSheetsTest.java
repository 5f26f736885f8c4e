/*
 * Robolectric tests that show the profile-completion prompt, its bottom-sheet form, the
 * feature-tag picker and two option sheets directly on bare host activities, without the screens
 * that normally open them. After each show or click, the main looper is idled so dialogs exist
 * before getDialog() is read. A sheet counts as dismissed when getDialog() returns null. Each test
 * checks what a dialog reports to its callback or listener and when it closes.
 */
package com.norrero.moon.me;

import static com.norrero.moon.Screens.click;
import static com.norrero.moon.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.util.PreferenceStore;

/** The complete-your-profile prompt and its sheet twin, feature tags, three options, photo tips. */
@RunWith(RobolectricTestRunner.class)
public class PromptsAndSheetsTest {

    /**
     * Shows and clicks post work to the main thread, so tests run it here before inspecting views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void completeProfilePromptIgnoresBackAndClosesFromItsButtons() {
        ArrayList<String> attrs = new ArrayList<>(List.of("height", "about_me"));
        // The unfilled attributes travel as a serializable extra, and the prompt keeps them in
        // incompleteAttrs.
        BBuildMessagingActivity prompt = open(ARouter.getInstance().build("/me/edit_profile_dialog").withSerializable("incomplete_attrs", attrs));
        assertEquals(attrs, prompt.incompleteAttrs);
        // Down and up are both sent as a full Back press. Idling then lets any finish run, so
        // isFinishing still false shows Back was ignored.
        prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(prompt.isFinishing());
        click(prompt, R.id.tv_welfare_later);
        assertTrue(prompt.isFinishing());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The sheet form takes the attribute names directly in its constructor.
        NOExitFragment sheet = new NOExitFragment(new String[]{"height"});
        sheet.show(host.getSupportFragmentManager(), "complete");
        idle();
        click(sheet.getDialog().findViewById(R.id.tv_welfare_later));
        assertNull(sheet.getDialog());
    }

    @Test
    public void featureTagsStartFromTheSavedOnesAndComeBackAsJson() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With this flag set, the first picker opens at its intro step. The second picker, shown
        // afterwards, skips it.
        PreferenceStore.getInstance().putBoolean("is_frature", true);
        // This call gives gender "other", no saved tags and a callback that ignores the result.
        SparklyDefaultFragment intro = new SparklyDefaultFragment(host, "other", null, 0, selected -> { });
        intro.show(host.getFragmentManager(), "intro");
        idle();
        Dialog dialog = intro.getDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_1).getVisibility());
        click(dialog.findViewById(R.id.iv_next));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_feature).getVisibility());
        // After the next button, the background is resized to the supporterSpec dimension.
        assertEquals(host.getResources().getDimensionPixelOffset(R.dimen.supporterSpec),
                dialog.findViewById(R.id.rl_bg).getLayoutParams().height);
        assertEquals(15, ((RecyclerView) dialog.findViewById(R.id.rv_edit_features)).getAdapter().getItemCount());
        intro.dismiss();

        List<String> picked = new ArrayList<>();
        // Saved tags are passed as a JSON array of name and select pairs.
        SparklyDefaultFragment tags = new SparklyDefaultFragment(host, "female", "[{\"name\":\"Big Booty\",\"select\":true}]", 0, picked::add);
        tags.show(host.getFragmentManager(), "tags");
        idle();
        dialog = tags.getDialog();
        assertEquals("the intro shows once", View.GONE, dialog.findViewById(R.id.rl_1).getVisibility());
        RecyclerView list = dialog.findViewById(R.id.rv_edit_features);
        // Exact measure and layout make the list create view holders, so position 0 can be found
        // and tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("Done(2)", ((TextView) dialog.findViewById(R.id.tv_edit_features_ok)).getText().toString());
        click(dialog.findViewById(R.id.tv_edit_features_ok));
        // The callback gets one JSON string listing the selected tags by name, each with select
        // true. Its two entries match the Done(2) count.
        assertEquals(List.of("[{\"name\":\"Freckles\",\"select\":true},{\"name\":\"Curvy\",\"select\":true}]"), picked);
    }

    @Test
    public void optionSheetsReportTheirChoiceAndClose() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> chosen = new ArrayList<>();
        SparklyBannedFragment options = new SparklyBannedFragment();
        // The listener field is set directly and receives the number of the option tapped.
        options.listener = chosen::add;
        options.show(host.getFragmentManager(), "options");
        idle();
        click(options.getDialog().findViewById(R.id.tv_2));
        assertEquals(List.of(2), chosen);
        assertNull(options.getDialog());
        // The same fragment instance is shown again after it dismissed itself.
        options.show(host.getFragmentManager(), "options");
        idle();
        click(options.getDialog().findViewById(R.id.tv_4));
        assertEquals("cancel reports nothing", List.of(2), chosen);

        SparklyDecorBannerFragment tips = new SparklyDecorBannerFragment();
        tips.show(host.getFragmentManager(), "tips");
        idle();
        assertTrue(tips.getDialog().isShowing());
        click(tips.getDialog().findViewById(R.id.iv_close));
        // The close icon dismisses the tips sheet.
        assertNull(tips.getDialog());
    }
}
