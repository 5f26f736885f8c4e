/*
 * Static helpers: random sampling and permutations, opening system settings pages, and loading
 * fonts from assets directly or through RxJava. Others read package, version, process and
 * permission state, screen size, resources and the status bar height. The screen, string, color
 * and status-bar helpers go through ActivityHolder's provider and need it set, while isDarkMode
 * uses, and the deprecated dimension helper falls back to, SparklyLonglashes.getAppContext().
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.galrafen.you.libs.base.SparklyLonglashes;

import core.AppInfo;

import java.math.BigDecimal;
import java.util.Random;
import java.util.concurrent.Callable;

public class AppUtils {

    /**
     * 从[start, end]中不重复地随机抽取count个数，无法抽取时返回null
     */
    public static int[] randomSample(int start, int end, int count) {
        // Partial Fisher-Yates: each draw takes a random slot among the first total entries, then
        // moves the last live entry into it and shrinks total, so no value is drawn twice. E.g.
        // start 1, end 5, count 2: the array is 1..5; drawing slot 1 yields 2 and moves 5 into
        // slot 1, leaving 1,5,3,4 for the second draw. A count of 0 gives an empty array.
        int total = end - start + 1;
        if (end < start || count > total) {
            return null;
        }

        // Holds start..end in order; only its first total entries are still undrawn.
        int[] array = new int[total];
        for (int i = start; i < start + total; i++) {
            array[i - start] = i;
        }
        int[] results = new int[count];
        Random random = new Random();
        int end2 = total - 1;
        for (int i = 0; i < count; i++) {
            int rand = random.nextInt();
            // Math.abs of the remainder keeps the index in 0..total-1 even when rand is negative.
            int j = Math.abs(rand % (total));
            results[i] = array[j];
            array[j] = array[end2];
            end2--;
            total--;
        }
        return results;
    }

    public static void openAppSettings(Context activity) {
        activity.startActivity(appDetailsIntent(activity));
    }

    private static Intent appDetailsIntent(Context activity) {
        Intent appDetailsIntent = new Intent();
        // NEW_TASK lets openAppSettings start the page from any Context, not only an Activity.
        appDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appDetailsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        appDetailsIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        return appDetailsIntent;
    }

    /**
     * Each call reads the asset again and builds a new Typeface; the two wrappers below return the
     * same thing.
     */
    public static Typeface createBeaTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/bea.ttf");
    }

    public static Typeface createBeaTypefaceFromContext(Context context) {
        return createBeaTypeface(context);
    }

    public static Typeface createBeaTypefaceSimple(Context context) {
        return createBeaTypeface(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns versionName prefixed with "V", or "" when the package lookup throws.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return "V" + pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A uniform value in [beginNumber, endNumber), rounded half-down to decimalPlace digits and
     * printed without an exponent, e.g. 2 places between 1 and 3 might give "2.47".
     */
    public static String randomDecimal(int decimalPlace, double beginNumber, double endNumber) {
        double plainNum = Math.random() * (endNumber - beginNumber) + beginNumber;
        BigDecimal decimal = new BigDecimal(plainNum);
        BigDecimal bigDecimal = decimal.setScale(decimalPlace, BigDecimal.ROUND_HALF_DOWN);
        return bigDecimal.toPlainString();
    }

    /**
     * 0 when the context or its resources are null.
     */
    public static int getDimenPixelOffset(Context context, int dimenResId) {
        if (context != null && context.getResources() != null) {
            return context.getResources().getDimensionPixelOffset(dimenResId);
        }
        return 0;
    }

    @Deprecated
    public static int getDimenPixelOffsetDefault(int dimenResId) {
        // Prefers the current activity's resources and falls back to the app context when there is
        // no provider or no activity.
        if (ActivityHolder.getActivityProvider() == null || ActivityHolder.getActivityProvider().getActivity() == null) {
            return SparklyLonglashes.getAppContext().getResources().getDimensionPixelOffset(dimenResId);
        }
        return ActivityHolder.getActivityProvider().getActivity().getResources().getDimensionPixelOffset(dimenResId);
    }

    /**
     * getStringRes and getColor2 need both the provider and a non-null activity.
     */
    public static String getStringRes(int resId) {
        return ActivityHolder.getActivityProvider().getActivity().getResources().getString(resId);
    }

    public static int getColor2(int resId) {
        return ActivityHolder.getActivityProvider().getActivity().getResources().getColor(resId);
    }

    /**
     * From Android R on, the bounds of the current window metrics are used; earlier releases use
     * the default display's size. 0 when the provider has no activity; the provider itself must be
     * set. getScreenHeight works the same way.
     */
    public static int getScreenWidth() {
        Activity mActivity = ActivityHolder.getActivityProvider().getActivity();
        if (mActivity != null) {
            WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return wm.getCurrentWindowMetrics().getBounds().width();
            } else {
                return wm.getDefaultDisplay().getWidth();
            }
        }
        return 0;
    }

    public static int getScreenHeight() {
        Activity mActivity = ActivityHolder.getActivityProvider().getActivity();
        if (mActivity != null) {
            WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return wm.getCurrentWindowMetrics().getBounds().height();
            } else {
                return wm.getDefaultDisplay().getHeight();
            }
        }
        return 0;
    }

    public static boolean isActivityAlive(Activity mActivity) {
        return !(mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing());
    }

    public static int getStatusBarHeight() {
        return StatusBarUtils.getStatusBarHeight(ActivityHolder.getActivityProvider().getActivity());
    }

    public static String getFilePathFromUri(Uri contactUri, ContentResolver resolver) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Reads the DATA column of the first row and closes the cursor, also when reading throws.
        // Returns "" only when the query yields no cursor.
        Cursor cursor = resolver.query(contactUri, proj, null, null, null);
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                // 最后根据索引值获取图片路径
                return cursor.getString(cursor.getColumnIndex(proj[0]));
            } finally {
                cursor.close();
            }
        }
        return "";
    }

    public static boolean hasLocationPermission(Context context) {
        // True when either fine or coarse location is granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the system page of this app's notification settings. */
    public static void openNotificationSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }

    /** The system is in dark mode. */
    public static boolean isDarkMode() {
        // Masks uiMode with UI_MODE_NIGHT_MASK to isolate the night bits of the app context's
        // configuration.
        int mode = SparklyLonglashes.getAppContext().getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        return mode == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isVariantFf() {
        return "ff".equals(AppInfo.variant);
    }

    public static boolean isVariantAa() {
        return AppInfo.variant.equals("aa");
    }

    public static boolean isVariantDd() {
        return "dd".equals(AppInfo.variant);
    }

    public static boolean isVariantBb() {
        return AppInfo.variant.equals("bb");
    }

    /**
     * Rejection sampling: a draw from 1..11 is kept only if not already placed, so the result is a
     * permutation of 1 to 11; later draws are rejected more often, so the number of loop rounds
     * varies.
     */
    public static int[] randomPermutation11() {
        int[] musicIndex = new int[11];
        Random random = new Random();
        musicIndex[0] = random.nextInt(11) + 1;
        int len = 1;
        while (len < 11) {
            int tInteger = random.nextInt(11) + 1;
            boolean equals = true;
            //重复判断
            for (int i = 0; i < len; i++) {
                if (tInteger == musicIndex[i]) {
                    equals = false;
                    break;
                }
            }

            if (equals) {
                musicIndex[len] = tInteger;
                len++;
            }
        }
        return musicIndex;
    }


    /**
     * Same rejection scheme over 1 to 15.
     */
    public static int[] randomPermutation15() {
        int[] musicIndex = new int[15];
        Random random = new Random();
        musicIndex[0] = random.nextInt(15) + 1;
        int len = 1;
        while (len < 15) {
            int tInteger = random.nextInt(15) + 1;
            boolean equals = true;
            //重复判断
            for (int i = 0; i < len; i++) {
                if (tInteger == musicIndex[i]) {
                    equals = false;
                    break;
                }
            }

            if (equals) {
                musicIndex[len] = tInteger;
                len++;
            }
        }
        return musicIndex;
    }

    /**
     * Finds the running process whose pid equals this one's and returns its name; "" when the list
     * is null or holds no match.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return "";
    }

    /**
     * Nothing is read until subscribed; the asset is then read on the io scheduler and the
     * Typeface is delivered on the main thread.
     */
    public static io.reactivex.rxjava3.core.Single<Typeface> loadBeaFontAsync(final Context context) {
        return io.reactivex.rxjava3.core.Single.fromCallable(new Callable<Typeface>() {
            @Override
            public Typeface call() throws Exception {
                return Typeface.createFromAsset(context.getAssets(), "fonts/bea.ttf");
            }
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Same scheme for the DMSerifDisplay-Regular asset.
     */
    public static io.reactivex.rxjava3.core.Single<Typeface> loadDmSerifFontAsync(final Context context) {
        return io.reactivex.rxjava3.core.Single.fromCallable(new Callable<Typeface>() {
            @Override
            public Typeface call() throws Exception {
                return Typeface.createFromAsset(context.getAssets(), "fonts/DMSerifDisplay-Regular.ttf");
            }
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
    }
}
