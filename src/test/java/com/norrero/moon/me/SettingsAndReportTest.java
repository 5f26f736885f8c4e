/*
 * Robolectric tests of the settings screen and the two-step report flow, using the Screens helpers
 * to open routes, click views, start intents and read the latest dialog. The settings test checks
 * that each item opens WebActivity at the server's page base plus a fixed suffix. The report test
 * picks a reason on the chooser, then submits empty, overlong and valid text in turn until the
 * report is accepted and both screens finish.
 */
package com.norrero.moon.me;

import static com.norrero.moon.Screens.click;
import static com.norrero.moon.Screens.lastDialogText;
import static com.norrero.moon.Screens.open;
import static com.norrero.moon.Screens.signUp;
import static com.norrero.moon.Screens.start;
import static com.norrero.moon.Screens.started;
import static com.norrero.moon.Screens.text;
import static com.norrero.moon.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrero.moon.main.WebActivity;
import com.sparkly.passionwaves.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings, and reporting a member: the reason, then the text. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndReportTest {
    @After
    public void tearDown() {
        testsupport.App.forgetServerSettings();
    }


    @Test
    public void settingsOpenTheServersPages() {
        // launch returns the base address of the server's pages. Each expected url is that base
        // plus a suffix, e.g. base + "terms".
        String pages = testsupport.App.launch();
        SparklyWidthLaunchActivity settings = open(ARouter.getInstance().build("/me/settings_activity"));
        assertEquals("V1.0", text(settings.getWindow().getDecorView(), R.id.version_text));

        click(settings, R.id.privacy_item);
        Intent privacy = started();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(pages + "privacy", privacy.getStringExtra("url"));
        click(settings, R.id.payment_agreement_item);
        assertEquals(pages + "payment", started().getStringExtra("url"));
        click(settings, R.id.terms_item);
        assertEquals(pages + "terms", started().getStringExtra("url"));
        click(settings, R.id.guide_item);
        assertEquals(pages + "guidelines", started().getStringExtra("url"));
    }

    @Test
    public void reportNeedsTextWithinTheLimitAndClosesBothScreens() {
        // Only the first sign-up's id is kept, as the member to be reported. The second sign-up
        // follows it.
        String target = signUp().getString("id");
        signUp();
        SparklyNestedBounceActivity chooser = open(ARouter.getInstance().build("/me/reportchoose_activity").withString("uid", target));
        click(chooser, R.id.scam_item);
        Intent toReport = started();
        assertEquals("scam", toReport.getStringExtra("type"));
        assertEquals(target, toReport.getStringExtra("uid"));

        // The report screen is started from the exact intent the chooser launched, so its type and
        // uid extras reach it.
        SparklyFffaActivity report = (SparklyFffaActivity) start(toReport);
        EditText detail = report.findViewById(R.id.et_report);
        // Text of only spaces counts as empty.
        detail.setText("   ");
        click(report, R.id.btn_submit);
        assertTrue(lastDialogText().contains(report.getString(R.string.input_not_empty)));

        // 501 characters leave -1 of the 500 allowed, which the counter shows.
        detail.setText("x".repeat(501));
        assertEquals("-1", text(report.getWindow().getDecorView(), R.id.tv_count));
        click(report, R.id.btn_submit);
        // The length message comes after the submit, so the test waits for it, and the screen
        // stays open.
        waitFor(() -> lastDialogText() != null && lastDialogText().contains("under 500 characters"));
        assertFalse(report.isFinishing());

        detail.setText("He asked me for money.");
        // The text is 22 characters, leaving 500 - 22 = 478.
        assertEquals("478", text(report.getWindow().getDecorView(), R.id.tv_count));
        click(report, R.id.btn_submit);
        waitFor(report::isFinishing);
        assertTrue(lastDialogText().contains(report.getString(R.string.success_report)));
        assertTrue("the chooser closes on ReportSuccessEvent", chooser.isFinishing());
    }
}
