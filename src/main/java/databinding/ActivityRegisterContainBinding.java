package databinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;
import com.galrafen.you.libs.widget.SparklyMarkerWoman;
import com.sparkly.passionwaves.R;

/**
 * The views of the registration wizard (R.layout.activity_register_contain): the progress bar
 * (in a LinearLayout, which the wizard sizes) over the pages.
 */
public class ActivityRegisterContainBinding {
    private final View root;
    public final SparklyMarkerWoman progressView;
    public final ViewPager2 viewPager;

    private ActivityRegisterContainBinding(View root) {
        this.root = root;
        progressView = root.findViewById(R.id.progress_view);
        viewPager = root.findViewById(R.id.view_pager);
    }

    @NonNull
    public static ActivityRegisterContainBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityRegisterContainBinding(inflater.inflate(R.layout.activity_register_contain, null, false));
    }

    @NonNull
    public View getRoot() {
        return root;
    }
}
