/*
 * Checks the nickname and about-me editors opened by route. Local input rules apply as the user
 * types. The server's audit refuses some text with a dialog while the screen stays open, and
 * accepted text ends the screen with a result code and an extra. Whether the text is also saved to
 * the server depends on the route's extras, which the test confirms through v1/me.
 */
package com.norrero.moon.me;

import static com.norrero.moon.Screens.call;
import static com.norrero.moon.Screens.click;
import static com.norrero.moon.Screens.lastDialogText;
import static com.norrero.moon.Screens.open;
import static com.norrero.moon.Screens.signUp;
import static com.norrero.moon.Screens.text;
import static com.norrero.moon.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.ApiClient;
import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.UserSession;

/** The nickname and about-me editors: the checks of the input and the server's audit, the results. */
@RunWith(RobolectricTestRunner.class)
public class NameAndAboutMeEditorsTest {

    private static JSONObject me() {
        return (JSONObject) call(cb -> ApiClient.get("v1/me", cb));
    }

    @Test
    public void nicknameIsCappedAuditedAndSaved() {
        signUp();
        SparklyInterLangActivity editor = open(ARouter.getInstance().build("/me/editname_activity").withBoolean("save", true));
        View root = editor.getWindow().getDecorView();
        EditText name = editor.findViewById(R.id.et_ed_name);
        // The editor starts filled with the name given at signUp.
        assertEquals("Alex", name.getText().toString());
        name.setText("   ");
        assertFalse(editor.findViewById(R.id.tv_et_name_next).isEnabled());
        assertEquals(editor.getString(R.string.space_only), text(root, R.id.tv_ed_name_tip));
        // 38 typed characters come back as 30 with each word capitalised, so length is capped and
        // words are formatted as typed.
        name.setText("abcdefghij abcdefghij abcdefghij abcde");
        assertEquals("Abcdefghij Abcdefghij Abcdefgh", name.getText().toString());

        name.setText("the admin");
        // The audit refuses this name with a "not allowed" dialog, and the editor stays open.
        click(editor, R.id.tv_et_name_next);
        waitFor(() -> lastDialogText() != null && lastDialogText().contains("not allowed"));
        assertFalse(editor.isFinishing());

        name.setText("jamie lee");
        assertEquals("Jamie Lee", name.getText().toString());
        click(editor, R.id.tv_et_name_next);
        waitFor(editor::isFinishing);
        // With save=true the name is returned under result code 104 and is also stored in the
        // session and on the server.
        assertEquals(104, shadowOf(editor).getResultCode());
        assertEquals("Jamie Lee", shadowOf(editor).getResultIntent().getStringExtra("name"));
        assertEquals("Jamie Lee", UserSession.getInstance().getNickname());
        assertEquals("Jamie Lee", me().getString("nick_name"));
    }

    @Test
    public void aboutMeIsAuditedThenReturnedOrSentForTheGift() {
        signUp();
        SparklyGreenSenderActivity editor = open(ARouter.getInstance().build("/me/editaboutme_activity").withString("name", ""));
        EditText about = editor.findViewById(R.id.et_ed_aboutme);
        about.setText("Text me on 5551234567");
        // 21 characters typed leave 479, so the counter shows what remains of 500.
        assertEquals("479", text(editor.getWindow().getDecorView(), R.id.tv_edit_num));
        click(editor, R.id.tv_et_about_next);
        waitFor(() -> lastDialogText() != null && lastDialogText().contains("contact details"));
        assertFalse(editor.isFinishing());
        about.setText("  I love hiking and long dinners.  ");
        click(editor, R.id.tv_et_about_next);
        waitFor(editor::isFinishing);
        assertEquals(105, shadowOf(editor).getResultCode());
        // Surrounding spaces are trimmed from the returned text.
        assertEquals("I love hiking and long dinners.", shadowOf(editor).getResultIntent().getStringExtra("about_me"));
        assertEquals("not saved without save=true", "", me().getString("about_me"));

        // Opened from a match, the editor hints at a 30-character minimum. The 31-character text
        // passes, returns 103 with giftTag true, and is saved on the server.
        SparklyGreenSenderActivity fromMatch = open(ARouter.getInstance().build("/me/editaboutme_activity").withBoolean("comeFromMatch", true));
        EditText text = fromMatch.findViewById(R.id.et_ed_aboutme);
        assertEquals(fromMatch.getString(R.string.write_at_least_30), text.getHint().toString());
        text.setText("I love hiking and long dinners.");
        click(fromMatch, R.id.tv_et_about_next);
        waitFor(fromMatch::isFinishing);
        assertEquals(103, shadowOf(fromMatch).getResultCode());
        assertTrue(shadowOf(fromMatch).getResultIntent().getBooleanExtra("giftTag", false));
        assertEquals("I love hiking and long dinners.", me().getString("about_me"));
    }
}
