/*
 * Holds the account screen's views in final fields, filled once by findViewById, and returns the
 * inflated root through getRoot. Instances come only from inflate, which inflates the layout
 * without a parent, so the caller attaches the root itself, for example with setContentView. The
 * same root and the same view references serve the whole life of the binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sparkly.passionwaves.R;

/**
 * The views of my account (R.layout.sparkly_solid): the header, the login type, one row per login
 * method with its status, logout and delete account.
 */
public class SparklySolidBinding {
    private final View root;
    public final View viewHead;
    public final ImageView ivBack;
    public final ImageView ivLoginType;
    public final TextView tvLoginType;
    public final LinearLayout llGoogle;
    public final TextView tvGoogleStatus;
    public final LinearLayout llFacebook;
    public final TextView tvFacebookStatus;
    public final LinearLayout llPhone;
    public final TextView tvPhoneStatus;
    public final LinearLayout llLogout;
    public final LinearLayout llDeleteAccount;

    /**
     * Each lookup searches the whole inflated tree. A missing id leaves its field null, and a view
     * of another class throws ClassCastException on assignment.
     */
    private SparklySolidBinding(View root) {
        this.root = root;
        viewHead = root.findViewById(R.id.view_head);
        ivBack = root.findViewById(R.id.iv_back);
        ivLoginType = root.findViewById(R.id.iv_login_type);
        tvLoginType = root.findViewById(R.id.tv_login_type);
        llGoogle = root.findViewById(R.id.ll_google);
        tvGoogleStatus = root.findViewById(R.id.tv_google_status);
        llFacebook = root.findViewById(R.id.ll_facebook);
        tvFacebookStatus = root.findViewById(R.id.tv_facebook_status);
        llPhone = root.findViewById(R.id.ll_phone);
        tvPhoneStatus = root.findViewById(R.id.tv_phone_status);
        llLogout = root.findViewById(R.id.ll_logout);
        llDeleteAccount = root.findViewById(R.id.ll_delete_account);
    }

    @NonNull
    public static SparklySolidBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the layout's root itself, detached and
        // without layout params from any parent.
        return new SparklySolidBinding(inflater.inflate(R.layout.sparkly_solid, null, false));
    }

    @NonNull
    public View getRoot() {
        // Returns the same view on every call: the one inflate created.
        return root;
    }
}
