import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrafen.you.libs.base.SparklyLonglashes;
import com.galrafen.you.libs.http.SparklySystem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;
import core.AppInfo;

/**
 * The program's start, as its host runs it: the backend stand-in starts on this machine, then
 * Robolectric creates the Application that the manifest names, and this prints what it set up. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProgramHost {
    @BeforeClass
    public static void startBackend() {
        System.out.println("backend:     " + BackendServer.start().baseUrl());
    }

    @Test
    public void start() {
        SparklyLonglashes app = (SparklyLonglashes) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Application: " + app.getClass().getName() + " (" + app.getString(com.sparkly.passionwaves.R.string.app_name) + ")");
        System.out.println("server:      " + SparklySystem.getInstance().getServer());
        System.out.println("variant:     " + AppInfo.variant + ", udid " + AppInfo.udid);
    }
}
