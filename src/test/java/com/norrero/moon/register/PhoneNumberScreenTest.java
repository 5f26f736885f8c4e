/*
 * Opens the phone number screen through ARouter with a type extra and checks what its next button
 * does against the test backend. openScreen returns only after the country flag is filled in, so
 * the country code is set before a number is typed. Outcomes are read from the last dialog text,
 * the backend's stored codes and the number field's text colour.
 */
package com.norrero.moon.register;

import static com.norrero.moon.Screens.backend;
import static com.norrero.moon.Screens.click;
import static com.norrero.moon.Screens.lastDialogText;
import static com.norrero.moon.Screens.open;
import static com.norrero.moon.Screens.signUp;
import static com.norrero.moon.Screens.text;
import static com.norrero.moon.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone number screen sends a code, refuses a bad or already bound number. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberScreenTest {

    private static SparklyVerticalCodeActivity openScreen(String type) {
        SparklyVerticalCodeActivity screen = open(ARouter.getInstance().build("/register/register_phonenumber_activity").withString("type", type));
        waitFor(() -> !text(screen.getWindow().getDecorView(), R.id.tv_flag).isEmpty());
        return screen;
    }

    @Test
    public void sendsTheCodeToTheNumberWithTheCountryCode() {
        backend();
        SparklyVerticalCodeActivity screen = openScreen("auth");
        // With +1 shown, a typed national number is sent with 1 in front. That is why the backend
        // lookup below prefixes the typed digits with 1.
        assertEquals("+1", text(screen.getWindow().getDecorView(), R.id.tv_country_code));
        TextView next = screen.findViewById(R.id.tv_next);
        ((EditText) screen.findViewById(R.id.et_phone)).setText("   ");
        assertFalse(next.isEnabled());
        ((EditText) screen.findViewById(R.id.et_phone)).setText("5557100001");
        assertTrue(next.isEnabled());
        click(next);
        waitFor(() -> lastDialogText() != null);
        assertTrue(lastDialogText().contains("Send successfully"));
        assertNotNull(backend().verificationCode("15557100001"));

        // a screen left before the answer comes shows no dialog for it
        SparklyVerticalCodeActivity left = openScreen("auth");
        ((EditText) left.findViewById(R.id.et_phone)).setText("5557100002");
        click(left.findViewById(R.id.tv_next));
        // The dialog count is taken before the screen finishes, which happens ahead of the
        // server's answer. Half a second after the code exists, the count must be unchanged.
        int shown = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        left.finish();
        waitFor(() -> backend().verificationCode("15557100002") != null);
        testsupport.App.runFor(500);
        assertEquals(shown, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aNumberTheServerRefusesOrOneAlreadyBoundIsMarked() {
        backend();
        SparklyVerticalCodeActivity screen = openScreen("auth");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("12");
        click(screen, R.id.tv_next);
        waitFor(() -> lastDialogText() != null);
        assertTrue(lastDialogText().contains(screen.getString(R.string.failed_to_send_the_verification_code)));

        // The first account's number is kept. The second signUp makes another account current,
        // which then tries to bind that taken number.
        String taken = signUp().getString("phone");
        signUp();
        SparklyVerticalCodeActivity bind = openScreen("authbind");
        assertEquals(android.view.View.GONE, bind.findViewById(R.id.optional_layout).getVisibility());
        EditText number = bind.findViewById(R.id.et_phone);
        // substring(1) drops the leading 1 because the screen adds the +1 country code itself.
        number.setText(taken.substring(1));
        click(bind, R.id.tv_next);
        // A bound number is marked by turning the field's text this colour, and a dialog explains
        // why.
        waitFor(() -> number.getCurrentTextColor() == Color.parseColor("#FD441B"));
        assertTrue(lastDialogText().contains(bind.getString(R.string.Phone_number_has_been_bound)));
    }
}
