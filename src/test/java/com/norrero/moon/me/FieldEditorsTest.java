/*
 * Checks two editors reached by route: the single-field editor, whose step fragment is chosen by
 * the action extra, and the fantasies editor. The single-field editor finishes with its step's
 * value in the result intent instead of saving it. The fantasies editor saves the choice and a
 * hide flag to the server when opened alone, but only hands the options back when opened from the
 * profile editor. A signed-up member is read back through v1/me to see what the server holds.
 */
package com.norrero.moon.me;

import static com.norrero.moon.Screens.call;
import static com.norrero.moon.Screens.click;
import static com.norrero.moon.Screens.lastToast;
import static com.norrero.moon.Screens.open;
import static com.norrero.moon.Screens.signUp;
import static com.norrero.moon.Screens.text;
import static com.norrero.moon.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvemex.register.fragment.GenderSelectFragment;
import com.calvemex.register.fragment.RegisterInterestsFragment;
import com.calvemex.register.fragment.Steps;
import com.galrafen.you.libs.http.ApiClient;
import com.norrero.moon.register.bean.ADeletePriceBean;
import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The single-field editor (hands back its step's value) and the fantasies editor (saved, or handed back). */
@RunWith(RobolectricTestRunner.class)
public class FieldEditorsTest {

    /**
     * The field editor's current step is whatever fragment sits in its container.
     */
    private static Fragment step(RLoginClockActivity editor) {
        return editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void singleFieldEditorHandsBackItsStepsValue() {
        signUp();
        RLoginClockActivity tall = open(ARouter.getInstance().build("/me/option_contain_activity")
                .withString("actions", "tall").withString("gender", "female").withInt("height", 170));
        View wheel = step(tall).requireView().findViewById(R.id.wheel_date);
        long now = SystemClock.uptimeMillis();
        // A move on the wheel makes it report its position; the height handed back is 168, not the
        // 170 passed in.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0));
        click(step(tall).requireView().findViewById(R.id.tv_register_name_next));
        assertTrue(tall.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tall).getResultCode());
        assertEquals("170 cm opens on 5'5'' = 168 cm", 168, shadowOf(tall).getResultIntent().getIntExtra("height", 0));

        RLoginClockActivity gender = open(ARouter.getInstance().build("/me/option_contain_activity")
                .withString("actions", "gender").withString("gender", "male").withString("sexual", "female"));
        // The "gender" action shows the gender step, which keeps the passed sex and sexual
        // preference.
        assertTrue(step(gender) instanceof GenderSelectFragment);
        click(step(gender).requireView().findViewById(R.id.iv_select));
        click(step(gender).requireView().findViewById(R.id.tv_next));
        // The gender step finishes with result code 108 instead of RESULT_OK.
        assertEquals(108, shadowOf(gender).getResultCode());
        Intent result = shadowOf(gender).getResultIntent();
        assertEquals("male", result.getStringExtra("sex"));
        assertEquals("female", result.getStringExtra("sexual"));
        // Tapping iv_select sets the flag that hides the gender.
        assertTrue(result.getBooleanExtra("hide_gender", false));

        RLoginClockActivity none = open(ARouter.getInstance().build("/me/option_contain_activity"));
        // Without an action the editor shows an error toast.
        assertEquals("some err happened", lastToast());
        assertTrue("no action falls back to interests", step(none) instanceof RegisterInterestsFragment);
    }

    @Test
    public void fantasiesAreSavedOrHandedBackToTheEditor() {
        signUp();
        RNLMoprofileActivity picker = open(ARouter.getInstance().build("/me/fantasies_activity"));
        RecyclerView list = picker.findViewById(R.id.recycler_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        TextView done = picker.findViewById(R.id.tv_title);
        // Done is off until at least one fantasy is chosen, then counts them.
        assertFalse(done.isEnabled());
        click(Steps.row(list, 0).findViewById(R.id.ll_contain));
        assertEquals("Done (1)", done.getText().toString());
        // This toggles hiding the fantasies, shown as the label below and saved as hide_fantasies.
        click(picker, R.id.ll_content);
        assertEquals("Hidden on my profile", text(picker.getWindow().getDecorView(), R.id.tv_next));
        click(done);
        waitFor(picker::isFinishing);
        JSONObject extra = ((JSONObject) call(cb -> ApiClient.get("v1/me", cb))).getJSONObject("extra_profile");
        JSONArray saved = extra.getJSONArray("fantasies");
        assertEquals(1, saved.size());
        assertTrue(extra.getBooleanValue("hide_fantasies"));

        ADeletePriceBean other = new ADeletePriceBean();
        // Shifting the saved bitmask left by one gives a different option to pass in.
        other.setBitmask(saved.getJSONObject(0).getLongValue("bitmask") << 1);
        RNLMoprofileActivity fromEdit = open(ARouter.getInstance().build("/me/fantasies_activity").withBoolean("from_edit", true)
                .withSerializable("options", new ArrayList<>(List.of(other))));
        RecyclerView editList = fromEdit.findViewById(R.id.recycler_list);
        waitFor(() -> editList.getAdapter().getItemCount() > 0);
        // The passed option is chosen already, so Done counts one before any tap.
        assertEquals("Done (1)", text(fromEdit.getWindow().getDecorView(), R.id.tv_title));
        click(fromEdit, R.id.tv_title);
        assertEquals(Activity.RESULT_OK, shadowOf(fromEdit).getResultCode());
        @SuppressWarnings("unchecked")
        List<ADeletePriceBean> handed = (List<ADeletePriceBean>) shadowOf(fromEdit).getResultIntent().getSerializableExtra("options");
        assertEquals(other.getBitmask(), handed.get(0).getBitmask());
        JSONObject after = ((JSONObject) call(cb -> ApiClient.get("v1/me", cb))).getJSONObject("extra_profile");
        // Opened from the profile editor, Done leaves the server's fantasies as they were.
        assertEquals("handed back, not saved", saved, after.getJSONArray("fantasies"));
    }
}
