/*
 * Holds the views of edit_profile, found by id once at construction. Obtain it through inflate and
 * show getRoot(). A missing id leaves its field null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;
import com.galrafen.you.libs.widget.SparklyMarkerWoman;
import com.sparkly.passionwaves.R;

/**
 * The views of the fill-missing-fields wizard (R.layout.edit_profile): one pager page per missing
 * field, the progress bar, next and close.
 */
public class EditProfileBinding {
    private final View root;
    public final ImageView ivClose;
    public final SparklyMarkerWoman progressBar;
    public final TextView tvNext;
    public final ViewPager2 viewPager;

    /**
     * Private so instances come only from inflate with this layout's root.
     */
    private EditProfileBinding(View root) {
        this.root = root;
        ivClose = root.findViewById(R.id.iv_close);
        progressBar = root.findViewById(R.id.progress_bar);
        tvNext = root.findViewById(R.id.tv_next);
        viewPager = root.findViewById(R.id.view_pager);
    }

    @NonNull
    public static EditProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root takes layout params from wherever it is later attached.
        return new EditProfileBinding(inflater.inflate(R.layout.edit_profile, null, false));
    }

    @NonNull
    public View getRoot() {
        return root;
    }
}
