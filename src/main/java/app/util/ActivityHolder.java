/*
 * Keeps one static ActivityProvider, set through setActivityProvider, from which the helpers in
 * AppUtils and ToastUtils fetch the current Activity. Several of those helpers use the provider
 * without a null check, so it must be set before they run. The class also checks whether a package
 * is installed. It also sizes an activity's window as a fraction of the screen, taking the screen
 * size from AppUtils, which again goes through the provider.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.List;

public class ActivityHolder {
    private static ActivityProvider provider;

    public static ActivityProvider getActivityProvider() {
        return provider;
    }

    /**
     * Scans the list from getInstalledPackages(0) one entry at a time, comparing package names
     * exactly; false when the list is null or has no match.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int index = 0; index < packages.size(); index++) {
                String pn = packages.get(index).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A ratio inside (0, 1) sizes that side from the screen, e.g. width ratio 0.8 on a
     * 1080-pixel-wide screen gives 864; exactly 1 gives MATCH_PARENT, and 0, negatives or values
     * above 1 give WRAP_CONTENT.
     */
    public static void setDialogLayout(Activity dialog, float widthRatio, float heightRatio, int gravity) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        if (widthRatio > 0 && widthRatio <= 1) {
            if (widthRatio == 1) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.width = (int) ((float) AppUtils.getScreenWidth() * widthRatio);
            }
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (heightRatio > 0 && heightRatio <= 1) {
            if (heightRatio == 1) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.height = (int) ((float) AppUtils.getScreenHeight() * heightRatio);
            }
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        params.gravity = gravity;
        dialog.getWindow().setAttributes(params);
    }

    public static void setActivityProvider(ActivityProvider provider) {
        ActivityHolder.provider = provider;
    }

    public interface ActivityProvider {
        Activity getActivity();
    }
}
