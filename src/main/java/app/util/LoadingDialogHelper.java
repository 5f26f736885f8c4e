/*
 * Keeps one shared LoadingDialog and shows it on a given Activity or on the current one,
 * cancelable or not. showDialog reuses the dialog while it belongs to the same Activity and
 * otherwise replaces it. It skips showing for an Activity that is not alive or is already
 * destroyed. dismiss hides a showing dialog and drops the reference.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import com.galrafen.you.libs.base.SparklyFlashchatbgActivity;

public class LoadingDialogHelper {
    private static LoadingDialog dialog;

    public static void dismiss() {
        // Nothing happens unless a dialog exists and is showing, so a hidden dialog keeps its
        // reference and can be reused.
        if (dialog == null) {
            return;
        }
        if (!dialog.isShowing()){
            return;
        }
        try {
            dialog.dismiss();
            dialog = null;
        } catch (Exception ignored) {
        }

    }



    private static LoadingDialog createDialog(Context context) {
        return new LoadingDialog(context);
    }

    // 展示dialog
    public static void showLoading() {
        showForCurrent(true);
    }

    // 展示dialog
    public static void showLoadingFor(Activity activity) {
        showDialog(activity, false);
    }

    private static void showDialog(Activity activity, boolean cancelable) {
    	if(AppUtils.isActivityAlive(activity)){
	        try{
	        	if(dialog == null){
	        		dialog = createDialog(activity);
				} else if(dialog.getContext() != activity) {
	        		// A dialog built for another Activity is replaced; if it was not showing,
	        		// dismiss leaves it alone and the field is simply overwritten.
	        		dismiss();
					dialog = createDialog(activity);
				}
				// Cancelability is set on every call, so a reused dialog takes the latest caller's
				// choice.
				dialog.setCancelable(cancelable);
				if(activity instanceof SparklyFlashchatbgActivity && ((SparklyFlashchatbgActivity) activity).isDestroyedCompatible()){
					return;
				}
				if (activity.isDestroyed()){
					return;
				}
				dialog.show();
			}catch (Exception ignored){}

		}
    }

    private static void showForCurrent(boolean cancelable) {
        // Takes whatever Activity the provider reports; one that is not alive is filtered out by
        // isActivityAlive in showDialog.
        Activity activity = ActivityHolder.getActivityProvider().getActivity();
        showDialog(activity, cancelable);
    }

    // 展示dialog
    public static void showCancelable(Activity activity) {
        showDialog(activity, true);
    }

}
