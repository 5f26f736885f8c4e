/*
 * Drives the profile-completion flow end to end under Robolectric. A prompt screen opened with a
 * list of missing attribute keys hands that same list to a wizard activity. The wizard shows one
 * pager page per key, saves each answer to the server as the user moves on, and ends on a
 * confirmation sheet. The test reads the server profile back through v1/me to prove each save
 * landed, and lastly checks that an empty list makes the wizard finish at once.
 */
package com.norrero.moon.me;

import static com.norrero.moon.Screens.call;
import static com.norrero.moon.Screens.click;
import static com.norrero.moon.Screens.lastDialogText;
import static com.norrero.moon.Screens.open;
import static com.norrero.moon.Screens.signUp;
import static com.norrero.moon.Screens.start;
import static com.norrero.moon.Screens.started;
import static com.norrero.moon.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.calvemex.register.fragment.AboutMeFragment;
import com.calvemex.register.fragment.HeightPickerFragment;
import com.galrafen.you.libs.http.ApiClient;
import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Complete your profile, leading to the wizard (one page per missing field, saved as it goes, then the closing sheet). */
@RunWith(RobolectricTestRunner.class)
public class FillMissingFieldsTest {

    /**
     * Pager pages attach asynchronously, so this waits until a fragment of the class is present
     * before taking the first one; a direct lookup could hit an empty Optional.
     */
    private static <F extends Fragment> F page(EFWAbleActivity wizard, Class<F> type) {
        waitFor(() -> wizard.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(wizard.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /**
     * Fetches the signed-in member's profile through the call helper, so assertions see what the
     * server stored rather than local view state.
     */
    private static JSONObject me() {
        return (JSONObject) call(cb -> ApiClient.get("v1/me", cb));
    }

    @Test
    public void missingFieldsArePagedSavedAndClosedWithTheSheet() {
        signUp();
        // Passed as a Serializable extra and compared after the hop, so it is a concrete
        // ArrayList.
        ArrayList<String> missing = new ArrayList<>(List.of("about_me", "height"));
        BBuildMessagingActivity prompt = open(ARouter.getInstance().build("/me/edit_profile_dialog").withSerializable("incomplete_attrs", missing));
        // The tap must start the wizard with the list unchanged and finish the prompt.
        click(prompt, R.id.tv_welfare_love_to);
        Intent toWizard = started();
        assertEquals(missing, toWizard.getSerializableExtra("incomplete_attrs"));
        assertTrue(prompt.isFinishing());

        EFWAbleActivity wizard = (EFWAbleActivity) start(toWizard);
        ViewPager2 pager = wizard.findViewById(R.id.view_pager);
        HeightPickerFragment height = page(wizard, HeightPickerFragment.class);
        // The keys are asked as about_me then height, yet page 0 is the height picker.
        assertEquals("height comes first, whatever the order asked", 0, pager.getCurrentItem());
        View wheel = height.requireView().findViewById(R.id.wheel_date);
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0));
        click(height.requireView().findViewById(R.id.tv_register_name_next));
        assertEquals(1, pager.getCurrentItem());
        // The save is a request sent as the pager advances, so the server is polled rather than
        // checked once.
        waitFor(() -> me().getIntValue("height") == 180);

        AboutMeFragment aboutMe = page(wizard, AboutMeFragment.class);
        EditText bio = aboutMe.requireView().findViewById(R.id.et_ed_aboutme);
        // A web address must be refused with a dialog about links while the page stays, so the
        // retry goes into the same field.
        bio.setText("See my photos at www.example.com");
        click(aboutMe.requireView().findViewById(R.id.tv_et_about_next));
        waitFor(() -> lastDialogText() != null && lastDialogText().contains("links"));
        bio.setText("I cook a mean curry.");
        click(aboutMe.requireView().findViewById(R.id.tv_et_about_next));
        waitFor(() -> wizard.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DSBoardFragment));
        DSBoardFragment sheet = page(wizard, DSBoardFragment.class);
        // the system can build it again after a rotation or a restore
        assertTrue(wizard.getSupportFragmentManager().getFragmentFactory().instantiate(wizard.getClassLoader(), DSBoardFragment.class.getName()) instanceof DSBoardFragment);
        // Only after the sheet's OK finishes the wizard is the second, accepted about-me text
        // checked on the server.
        assertEquals(wizard.getString(R.string.screen_board_saved_title),
                ((TextView) sheet.requireView().findViewById(R.id.tv_board_title)).getText().toString());
        click(sheet.requireView().findViewById(R.id.tv_board_ok));
        assertTrue(wizard.isFinishing());
        assertEquals("I cook a mean curry.", me().getString("about_me"));

        EFWAbleActivity nothing = open(ARouter.getInstance().build("/me/edit_profile_activity").withSerializable("incomplete_attrs", new ArrayList<String>()));
        assertTrue("nothing missing: it closes", nothing.isFinishing());
    }
}
