package app.match;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sparkly.passionwaves.R;

/** A small tip under the match count bar: the matches left today, or a given text. */
public class TipPopup extends PopupWindow {

    public TipPopup(Activity activity, int matchCount) {
        this(activity, activity.getString(R.string.match_tip_count, Math.max(0, matchCount)));
    }

    public TipPopup(Activity activity, String text) {
        super(LayoutInflater.from(activity).inflate(R.layout.match_tip_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) getContentView().findViewById(R.id.tv_tip_text)).setText(text);
    }

    /** Shows the tip just below the anchor. */
    public void showAt(View anchor) {
        if (anchor != null && anchor.getWindowToken() != null) {
            showAsDropDown(anchor);
        }
    }
}
