/*
 * Wraps the settings screen's view tree: inflate builds the layout, the constructor looks up each
 * view by id once, and callers reach the views through these final fields and attach getRoot. Each
 * entry has a LinearLayout row and a TextView title as separate fields, so the row and its text
 * can be handled apart.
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
 * The views of the settings screen (R.layout.activity_settings): one row per entry, each with its
 * title, and the version.
 */
public class ActivitySettingsBinding {
    private final View root;
    public final ImageView headerImage;
    public final ImageView backButton;
    public final LinearLayout accountItem;
    public final TextView accountTitle;
    public final LinearLayout privacyItem;
    public final TextView privacyTitle;
    public final LinearLayout paymentAgreementItem;
    public final TextView paymentAgreementTitle;
    public final LinearLayout termsItem;
    public final TextView termsTitle;
    public final LinearLayout guideItem;
    public final TextView guideTitle;
    /**
     * versionTitle and versionText are two separate views; the version row has no container field
     * of its own.
     */
    public final TextView versionTitle;
    public final TextView versionText;

    /**
     * Private, so inflate is the only constructor path; a missing id leaves its field null.
     */
    private ActivitySettingsBinding(View root) {
        this.root = root;
        headerImage = root.findViewById(R.id.header_image);
        backButton = root.findViewById(R.id.back_button);
        accountItem = root.findViewById(R.id.account_item);
        accountTitle = root.findViewById(R.id.account_title);
        privacyItem = root.findViewById(R.id.privacy_item);
        privacyTitle = root.findViewById(R.id.privacy_title);
        paymentAgreementItem = root.findViewById(R.id.payment_agreement_item);
        paymentAgreementTitle = root.findViewById(R.id.payment_agreement_title);
        termsItem = root.findViewById(R.id.terms_item);
        termsTitle = root.findViewById(R.id.terms_title);
        guideItem = root.findViewById(R.id.guide_item);
        guideTitle = root.findViewById(R.id.guide_title);
        versionTitle = root.findViewById(R.id.version_title);
        versionText = root.findViewById(R.id.version_text);
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated detached (null parent, attachToRoot false); the caller decides where the root
        // goes.
        return new ActivitySettingsBinding(inflater.inflate(R.layout.activity_settings, null, false));
    }

    @NonNull
    public View getRoot() {
        return root;
    }
}
