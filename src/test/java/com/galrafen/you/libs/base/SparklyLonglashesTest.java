/*
 * Reads back the singletons and stores that the Application's onCreate prepares, through the
 * callers that use them, and checks that each sees the same instance or value. Robolectric creates
 * the Application before each test. The second test clears the in-memory udid and runs onCreate
 * again to show the same id is restored.
 */
package com.galrafen.you.libs.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.arouter.facade.service.AutowiredService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galrafen.you.libs.http.SparklySystem;
import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.ActivityHolder;
import app.util.AppUtils;
import app.util.MmkvStore;
import app.util.PreferenceStore;
import core.AppInfo;

/** The start: what the Application's onCreate sets up is what its callers read. */
@RunWith(RobolectricTestRunner.class)
public class SparklyLonglashesTest {
    @Test
    public void onCreateSetsUpWhatCallersRead() {
        // The cast fails the test unless the running Application is a SparklyLonglashes.
        SparklyLonglashes app = (SparklyLonglashes) RuntimeEnvironment.getApplication();
        assertSame(app, SparklyLonglashes.getInstance());
        assertSame(app, SparklyLonglashes.getContext());
        // The network client's server address comes from the server_url resource.
        assertEquals(app.getString(R.string.server_url), SparklySystem.getInstance().getServer());
        assertSame(app, SparklySystem.getInstance().getContext());
        assertTrue(AppUtils.isVariantAa());
        assertFalse(AppUtils.isVariantBb());
        // The udid in memory matches the one saved under sls_udid.
        assertEquals(AppInfo.udid, PreferenceStore.getInstance().getString("sls_udid", ""));
        assertTrue(app.getTeInstance() != null);
        // ARouter has been initialised, because its built-in autowired service resolves by path.
        assertTrue(ARouter.getInstance().build("/arouter/service/autowired").navigation() instanceof AutowiredService);

        // MMKV is ready for MmkvStore
        MmkvStore.getInstance().putObject("geocoding_location", "Austin");
        assertEquals("Austin", MmkvStore.getInstance().getString("geocoding_location", ""));

        // the activity stack feeds ActivityHolder's provider
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An activity becomes the stack's current one as soon as it is set up.
        assertSame(activity, app.getActivityStack().getCurrentActivity());
        assertSame(activity, ActivityHolder.getActivityProvider().getActivity());
    }

    @Test
    public void udidOutlivesARestart() {
        String first = AppInfo.udid;
        // With the field cleared, onCreate must fill it again, and it restores the earlier value.
        AppInfo.udid = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(first, AppInfo.udid);
    }
}
