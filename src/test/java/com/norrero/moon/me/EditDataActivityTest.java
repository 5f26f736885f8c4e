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
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.SparklyPlaceholder;
import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The profile editor (/me/editdata_activity): each row opens its editor, whose result is saved. */
@RunWith(RobolectricTestRunner.class)
public class EditDataActivityTest {

    private static String me(String key) {
        return ((JSONObject) call(cb -> SparklyPlaceholder.get("v1/me", cb))).getString(key);
    }

    @Test
    public void nameFromItsEditorIsSavedAndABirthdayUnder18IsRefused() {
        signUp();
        EditDataActivity edit = open(ARouter.getInstance().build("/me/editdata_activity"));
        View rows = edit.getWindow().getDecorView();
        waitFor(() -> text(rows, R.id.tv_nickname_value).equals("Alex"));
        assertEquals("1995-4-20", text(rows, R.id.tv_birthday_value));
        assertEquals(edit.getString(R.string.screen_edit_add), text(rows, R.id.tv_about_me_value));

        click(edit, R.id.row_nickname);
        ShadowActivity.IntentForResult toName = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(EditDataActivity.REQUEST_NAME, toName.requestCode);
        assertEquals("Alex", toName.intent.getStringExtra("name"));
        SparklyInterLangActivity editor = (SparklyInterLangActivity) start(toName.intent);
        ((EditText) editor.findViewById(R.id.et_ed_name)).setText("sam");
        click(editor, R.id.tv_et_name_next);
        waitFor(editor::isFinishing);
        returnResult(edit, toName.intent, editor);
        waitFor(() -> text(rows, R.id.tv_nickname_value).equals("Sam"));
        assertEquals("Sam", me("nick_name"));

        // The birthday editor (/me/editage_activity) joins the build with stage 10: its result, as it hands it back.
        edit.onActivityResult(EditDataActivity.REQUEST_BIRTHDAY, 106, new Intent().putExtra("year", "2015").putExtra("month", "1").putExtra("day", "1"));
        waitFor(() -> lastToast() != null);
        assertEquals("You must be at least 18 years old.", lastToast());
        assertEquals("1995-4-20", text(rows, R.id.tv_birthday_value));
        edit.onActivityResult(EditDataActivity.REQUEST_BIRTHDAY, 106, new Intent().putExtra("year", "1990").putExtra("month", "5").putExtra("day", "6"));
        waitFor(() -> text(rows, R.id.tv_birthday_value).equals("1990-5-6"));
        edit.onActivityResult(EditDataActivity.REQUEST_BIRTHDAY, android.app.Activity.RESULT_CANCELED, new Intent());
        assertFalse(edit.isFinishing());
    }
}
