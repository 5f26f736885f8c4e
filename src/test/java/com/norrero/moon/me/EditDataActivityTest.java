/*
 * Drives the profile editor: each row starts its field editor for a result, and the result handed
 * back is saved to the server and shown on the row. A fresh member is signed up per test and read
 * back from v1/me to check what the server stored. Some results are fed straight to
 * onActivityResult, in the shape each editor returns, to test refusals and clearing. Lifestyle
 * options are fetched from the server so the test uses real option ids.
 */
package com.norrero.moon.me;

import static com.norrero.moon.Screens.call;
import static com.norrero.moon.Screens.click;
import static com.norrero.moon.Screens.lastToast;
import static com.norrero.moon.Screens.open;
import static com.norrero.moon.Screens.returnResult;
import static com.norrero.moon.Screens.signUp;
import static com.norrero.moon.Screens.start;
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
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvemex.register.fragment.Steps;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.norrero.moon.register.bean.ADeletePriceBean;
import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** The profile editor (/me/editdata_activity): each row opens its editor, whose result is saved. */
@RunWith(RobolectricTestRunner.class)
public class EditDataActivityTest {

    /**
     * Reads one key of the signed-up member as the server returns it now.
     */
    private static String me(String key) {
        return me().getString(key);
    }

    @Test
    public void nameFromItsEditorIsSavedAndABirthdayUnder18IsRefused() {
        // The new member starts as Alex, born 1995-4-20, with no about-me text.
        signUp();
        EditDataActivity edit = open(ARouter.getInstance().build("/me/editdata_activity"));
        View rows = edit.getWindow().getDecorView();
        waitFor(() -> text(rows, R.id.tv_nickname_value).equals("Alex"));
        assertEquals("1995-4-20", text(rows, R.id.tv_birthday_value));
        assertEquals(edit.getString(R.string.screen_edit_add), text(rows, R.id.tv_about_me_value));

        click(edit, R.id.row_nickname);
        ShadowActivity.IntentForResult toName = shadowOf(edit).getNextStartedActivityForResult();
        // The name row uses the editor's name request code and passes the current name.
        assertEquals(EditDataActivity.REQUEST_NAME, toName.requestCode);
        assertEquals("Alex", toName.intent.getStringExtra("name"));
        SparklyInterLangActivity editor = (SparklyInterLangActivity) start(toName.intent);
        ((EditText) editor.findViewById(R.id.et_ed_name)).setText("sam");
        click(editor, R.id.tv_et_name_next);
        waitFor(editor::isFinishing);
        returnResult(edit, toName.intent, editor);
        // The typed "sam" is saved and shown capitalized, on the row and on the server.
        waitFor(() -> text(rows, R.id.tv_nickname_value).equals("Sam"));
        assertEquals("Sam", me("nick_name"));

        // The birthday editor (/me/editage_activity): its result, as it hands it back.
        edit.onActivityResult(EditDataActivity.REQUEST_BIRTHDAY, 106, new Intent().putExtra("year", "2015").putExtra("month", "1").putExtra("day", "1"));
        waitFor(() -> lastToast() != null);
        assertEquals("You must be at least 18 years old.", lastToast());
        assertEquals("1995-4-20", text(rows, R.id.tv_birthday_value));
        edit.onActivityResult(EditDataActivity.REQUEST_BIRTHDAY, 106, new Intent().putExtra("year", "1990").putExtra("month", "5").putExtra("day", "6"));
        waitFor(() -> text(rows, R.id.tv_birthday_value).equals("1990-5-6"));
        // A cancelled birthday result changes nothing and leaves the editor open.
        edit.onActivityResult(EditDataActivity.REQUEST_BIRTHDAY, Activity.RESULT_CANCELED, new Intent());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void fieldEditorsResultsAreSavedAsTheServerReadsThem() {
        signUp();
        EditDataActivity edit = open(ARouter.getInstance().build("/me/editdata_activity"));
        View rows = edit.getWindow().getDecorView();
        waitFor(() -> text(rows, R.id.tv_nickname_value).equals("Alex"));

        click(edit, R.id.row_height);
        ShadowActivity.IntentForResult toHeight = shadowOf(edit).getNextStartedActivityForResult();
        // The height row opens the single-field editor with the action "tall".
        assertEquals("tall", toHeight.intent.getStringExtra("actions"));
        RLoginClockActivity height = (RLoginClockActivity) start(toHeight.intent);
        View step = height.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        long now = SystemClock.uptimeMillis();
        // A move on the wheel makes it report its value before Next is tapped.
        step.findViewById(R.id.wheel_date).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0));
        click(step.findViewById(R.id.tv_register_name_next));
        returnResult(edit, toHeight.intent, height);
        waitFor(() -> text(rows, R.id.tv_height_value).equals("180 cm"));

        click(edit, R.id.row_fantasies);
        ShadowActivity.IntentForResult toFantasies = shadowOf(edit).getNextStartedActivityForResult();
        // Opened from here, the fantasies editor hands its choice back instead of saving it.
        assertTrue(toFantasies.intent.getBooleanExtra("from_edit", false));
        RNLMoprofileActivity fantasies = (RNLMoprofileActivity) start(toFantasies.intent);
        RecyclerView list = fantasies.findViewById(R.id.recycler_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        click(Steps.row(list, 0).findViewById(R.id.ll_contain));
        // The title doubles as the Done button.
        click(fantasies, R.id.tv_title);
        returnResult(edit, toFantasies.intent, fantasies);
        waitFor(() -> !text(rows, R.id.tv_fantasies_value).equals(edit.getString(R.string.screen_edit_add)));
        // The profile editor saves the handed-back choice: one fantasy on the server.
        assertEquals(1, me().getJSONObject("extra_profile").getJSONArray("fantasies").size());

        // lifestyle: one key per question; a question left with nothing chosen is cleared
        ArrayList<ADeletePriceBean> two = new ArrayList<>();
        // Options carry a label for their question; the first option and the first one with
        // another label give two questions.
        JSONArray all = lifeStyleOptions();
        String firstLabel = all.getJSONObject(0).getString("label");
        two.add(bean(all.getJSONObject(0)));
        for (int i = 1; i < all.size() && two.size() < 2; i++) {
            if (!all.getJSONObject(i).getString("label").equals(firstLabel)) {
                two.add(bean(all.getJSONObject(i)));
            }
        }
        edit.onActivityResult(EditDataActivity.REQUEST_LIFE_STYLE, Activity.RESULT_OK, new Intent().putExtra("options", two));
        // The row lists the chosen names joined by ", ".
        waitFor(() -> text(rows, R.id.tv_life_style_value).equals(two.get(0).getName() + ", " + two.get(1).getName()));
        assertEquals(2, me().getJSONObject("extra_profile").getJSONArray("life_style").size());
        // Sending only the second option leaves the first question with nothing chosen, so it is
        // cleared and one entry stays.
        edit.onActivityResult(EditDataActivity.REQUEST_LIFE_STYLE, Activity.RESULT_OK,
                new Intent().putExtra("options", new ArrayList<>(two.subList(1, 2))));
        // the row shows the server's answer once it is back
        waitFor(() -> text(rows, R.id.tv_life_style_value).equals(two.get(1).getName()));
        assertEquals(1, me().getJSONObject("extra_profile").getJSONArray("life_style").size());
    }

    private static JSONArray lifeStyleOptions() {
        // The callback runs later, so the result is held here and polled until set.
        AtomicReference<JSONArray> out = new AtomicReference<>();
        ApiClient.get("v2/profile_field_options/life_style", new DefaultApiObserver<JSONArray>() {
            @Override
            protected void onSuccess(JSONArray result, String msg) {
                out.set(result);
            }
        });
        waitFor(() -> out.get() != null);
        return out.get();
    }

    /**
     * Fills an option bean from the server's JSON so it matches what the editors hand back.
     */
    private static ADeletePriceBean bean(JSONObject json) {
        ADeletePriceBean bean = new ADeletePriceBean();
        bean.parse(json);
        return bean;
    }

    /**
     * Fetches the signed-up member through the shared call helper.
     */
    private static JSONObject me() {
        return (JSONObject) call(cb -> ApiClient.get("v1/me", cb));
    }
}
