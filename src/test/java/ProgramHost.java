/*
 * Runs as a Robolectric test. The backend starts once before the test and its base URL is printed.
 * The test then drains the main looper and prints the Application's name, server, variant and
 * udid. It builds the launcher Activity through setup(), lets it settle, prints every visible text
 * and renders the decor view to a PNG. Native graphics mode makes that drawing produce real
 * pixels.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrafen.you.libs.base.SparklyLonglashes;
import com.galrafen.you.libs.http.SparklySystem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendServer;
import core.AppInfo;

/**
 * The program's start, as its host runs it: the backend stand-in starts on this machine, then
 * Robolectric creates the Application that the manifest names and starts the manifest's
 * launcher Activity; this prints what the screen shows and saves it as target/screenshots/start.png.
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
    public void start() throws Exception {
        SparklyLonglashes app = (SparklyLonglashes) RuntimeEnvironment.getApplication();
        // Runs what the Application's startup posted to the main thread before its state is read
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Application: " + app.getClass().getName() + " (" + app.getString(com.sparkly.passionwaves.R.string.app_name) + ")");
        System.out.println("server:      " + SparklySystem.getInstance().getServer());
        System.out.println("variant:     " + AppInfo.variant + ", udid " + AppInfo.udid);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A manifest without a launcher ends the test early, and the test still passes, with no
        // screenshot.
        if (launch == null) {
            System.out.println("launcher:    none declared in the manifest yet");
            return;
        }
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the Activity through create, start, post-create, resume and visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Fifty rounds of idling with a 20 ms sleep give about one second of real time, so
        // callbacks posted from other threads can reach the main looper and run.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("launcher:    " + launcher.getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The qualifiers give a 360 by 640 dp screen at xhdpi, twice the base density, so 720 by
        // 1280 pixels; the bitmap takes the decor view's measured size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot:  " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children, so texts inside a
        // hidden container never print; empty texts are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text:      " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
