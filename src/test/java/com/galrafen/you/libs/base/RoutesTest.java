/*
 * Collects every @Route path by scanning the staged sources with a regular expression and checks
 * each one through ARouter. Each path must resolve to a class whose simple name matches the file
 * that declares it. For activity routes, that class must also be declared in the manifest, and
 * navigating must start it. Each match is paired with its file's base name, so a file with several
 * routes yields several pairs.
 */
package com.galrafen.you.libs.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Every {@code @Route} of the built sources is in the route tables the Application registers, names
 * the class that declares it, and, for a screen, is declared in the manifest and opens that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {
    /**
     * Matches only when path is the first attribute, written path = "..." with optional spaces
     * around the equals sign, and captures the quoted value.
     */
    private static final Pattern ROUTE = Pattern.compile("@Route\\(path\\s*=\\s*\"([^\"]+)\"");

    @Test
    public void everyRouteOpensTheClassThatDeclaresIt() throws IOException, PackageManager.NameNotFoundException {
        List<String[]> routes = new ArrayList<>();
        // The directory is relative to the test's working directory and is walked recursively. The
        // try block closes the stream.
        try (Stream<Path> files = Files.walk(Paths.get("target/staged-src"))) {
            // The cast to Iterable lets the filtered stream drive a for-each loop.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().matches(".*\\.(java|kt)"))::iterator) {
                Matcher route = ROUTE.matcher(new String(Files.readAllBytes(file)));
                while (route.find()) {
                    // The file name without its extension is the expected class name, for example
                    // "MainActivity.kt" gives "MainActivity".
                    routes.add(new String[]{route.group(1), file.getFileName().toString().replaceAll("\\.(java|kt)$", "")});
                }
            }
        }
        // A count of 20 or fewer would mean the scan missed the sources, and the loop below would
        // then prove little.
        assertTrue(routes.size() > 20);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        for (String[] route : routes) {
            Postcard postcard = ARouter.getInstance().build(route[0]);
            // completion fills the postcard's destination class and route type from the registered
            // route tables.
            LogisticsCenter.completion(postcard);
            assertEquals(route[0], route[1], postcard.getDestination().getSimpleName());
            if (postcard.getType() == RouteType.ACTIVITY) {
                // getActivityInfo throws NameNotFoundException for an activity missing from the
                // manifest, which fails the test.
                RuntimeEnvironment.getApplication().getPackageManager()
                        .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), postcard.getDestination()), 0);
                // Navigating from a real activity lets its shadow record the started intent.
                ARouter.getInstance().build(route[0]).navigation(from);
                Intent started = shadowOf(from).getNextStartedActivity();
                assertEquals(route[0], postcard.getDestination().getName(), started.getComponent().getClassName());
            }
        }
    }
}
