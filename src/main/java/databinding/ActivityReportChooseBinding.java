/*
 * Wraps the report-reason chooser's view tree: inflate builds it, the constructor finds the
 * header, the back button and the six reason rows by id once, and callers reach the views through
 * the final fields and show getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.sparkly.passionwaves.R;

/**
 * The views of the report-reason chooser (R.layout.activity_report_choose): one row per reason,
 * and back.
 */
public class ActivityReportChooseBinding {
    private final View root;
    public final ImageView headerImage;
    public final ImageView backButton;
    public final TextView fakeProfileItem;
    public final TextView inappropriateContentItem;
    public final TextView maliciousAdvertisingItem;
    public final TextView saleDrugsItem;
    public final TextView scamItem;
    public final TextView underageItem;

    /**
     * Private, so it is reached only through inflate. Any id absent from the layout leaves its
     * field null.
     */
    private ActivityReportChooseBinding(View root) {
        this.root = root;
        headerImage = root.findViewById(R.id.header_image);
        backButton = root.findViewById(R.id.back_button);
        fakeProfileItem = root.findViewById(R.id.fake_profile_item);
        inappropriateContentItem = root.findViewById(R.id.inappropriate_content_item);
        maliciousAdvertisingItem = root.findViewById(R.id.malicious_advertising_item);
        saleDrugsItem = root.findViewById(R.id.sale_drugs_item);
        scamItem = root.findViewById(R.id.scam_item);
        underageItem = root.findViewById(R.id.underage_item);
    }

    @NonNull
    public static ActivityReportChooseBinding inflate(@NonNull LayoutInflater inflater) {
        // The parent is null and attachToRoot is false, so the returned root is detached until the
        // caller adds it.
        return new ActivityReportChooseBinding(inflater.inflate(R.layout.activity_report_choose, null, false));
    }

    @NonNull
    public View getRoot() {
        return root;
    }
}
