/*
 * Holds the views of activity_zj_code_spacing, found by id once in the constructor. Callers use
 * inflate, show getRoot() and then work on the public fields. A view missing from the layout
 * leaves its field null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.sparkly.passionwaves.R;

/**
 * The views of the filter option picker (R.layout.activity_zj_code_spacing): the square top
 * image, back, title and subtitle, the on/off toggle, the option list and confirm.
 */
public class ActivityZjCodeSpacingBinding {
    private final View root;
    public final ImageView topImage;
    public final ImageView backButton;
    public final TextView title;
    public final TextView subtitle;
    /**
     * Typed as plain View, so the layout may use any view class for the toggle; toggleIcon inside
     * it shows the on/off state.
     */
    public final View toggleButton;
    public final ImageView toggleIcon;
    public final RecyclerView recycler;
    public final TextView confirmButton;

    private ActivityZjCodeSpacingBinding(View root) {
        this.root = root;
        topImage = root.findViewById(R.id.top_image);
        backButton = root.findViewById(R.id.back_button);
        title = root.findViewById(R.id.title);
        subtitle = root.findViewById(R.id.subtitle);
        toggleButton = root.findViewById(R.id.toggle_button);
        toggleIcon = root.findViewById(R.id.toggle_icon);
        recycler = root.findViewById(R.id.recycler);
        confirmButton = root.findViewById(R.id.confirm_button);
    }

    @NonNull
    public static ActivityZjCodeSpacingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent; the root gets layout params only when it is attached.
        return new ActivityZjCodeSpacingBinding(inflater.inflate(R.layout.activity_zj_code_spacing, null, false));
    }

    /**
     * The inflated root; all public fields are views inside it.
     */
    @NonNull
    public View getRoot() {
        return root;
    }
}
