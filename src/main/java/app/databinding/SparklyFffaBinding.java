/*
 * Inflates the report layout without a parent and looks up its five views by id once, in the
 * constructor. Callers then read the views as fields and attach getRoot() to a window themselves.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.sparkly.passionwaves.R;

/**
 * The views of the report screen (R.layout.sparkly_fffa): the text, its remaining-character
 * count, submit and back.
 */
public class SparklyFffaBinding {
    private final View root;
    public final ImageView ivBg;
    public final ImageView ivBack;
    public final EditText etReport;
    public final TextView tvCount;
    public final TextView btnSubmit;

    private SparklyFffaBinding(View root) {
        this.root = root;
        // findViewById returns null for an id the layout lacks, so a field can be null.
        ivBg = root.findViewById(R.id.iv_bg);
        ivBack = root.findViewById(R.id.iv_back);
        etReport = root.findViewById(R.id.et_report);
        tvCount = root.findViewById(R.id.tv_count);
        btnSubmit = root.findViewById(R.id.btn_submit);
    }

    @NonNull
    public static SparklyFffaBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the layout params declared on the root element are not applied until
        // the view is added to a container.
        return new SparklyFffaBinding(inflater.inflate(R.layout.sparkly_fffa, null, false));
    }

    @NonNull
    public View getRoot() {
        return root;
    }
}
