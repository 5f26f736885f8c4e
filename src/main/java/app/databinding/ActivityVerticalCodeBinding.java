/*
 * Holds the views of activity_vertical_code, looked up once by id when the binding is built.
 * Obtain it through inflate, show getRoot(), then use the public fields instead of repeated
 * findViewById calls. An id missing from the layout leaves its field null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.sparkly.passionwaves.R;

/**
 * The views of the phone-number screen (R.layout.activity_vertical_code): the country picker row,
 * the number and next.
 */
public class ActivityVerticalCodeBinding {
    private final View root;
    public final ImageView headerView;
    public final ImageView ivBack;
    public final TextView tvTitle;
    public final LinearLayout layoutCountry;
    public final TextView tvFlag;
    public final TextView tvCountryCode;
    public final ImageView ivArrow;
    public final EditText etPhone;
    public final TextView tvNext;
    public final LinearLayout optionalLayout;

    /**
     * Private so every instance comes from inflate and wraps a root of this layout.
     */
    private ActivityVerticalCodeBinding(View root) {
        this.root = root;
        headerView = root.findViewById(R.id.header_view);
        ivBack = root.findViewById(R.id.iv_back);
        tvTitle = root.findViewById(R.id.tv_title);
        layoutCountry = root.findViewById(R.id.layout_country);
        tvFlag = root.findViewById(R.id.tv_flag);
        tvCountryCode = root.findViewById(R.id.tv_country_code);
        ivArrow = root.findViewById(R.id.iv_arrow);
        etPhone = root.findViewById(R.id.et_phone);
        tvNext = root.findViewById(R.id.tv_next);
        optionalLayout = root.findViewById(R.id.optional_layout);
    }

    @NonNull
    public static ActivityVerticalCodeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the root has no parent layout params until it is attached,
        // for example through setContentView.
        return new ActivityVerticalCodeBinding(inflater.inflate(R.layout.activity_vertical_code, null, false));
    }

    /**
     * The view to show; the public fields are its descendants.
     */
    @NonNull
    public View getRoot() {
        return root;
    }
}
