/*
 * Finds the picker's views once, in the constructor, and keeps them in final fields for as long as
 * the binding lives. inflate is the only way to build an instance. The slots come in two sets,
 * featureSlot1 to featureSlot11 and otherFeatureSlot1 to otherFeatureSlot15, 26 LinearLayouts in
 * all, each a separate field. Code that walks a set therefore has to list the fields itself. The
 * root is inflated without a parent, and getRoot returns that same view for the caller to attach,
 * for example as an activity's content view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.sparkly.passionwaves.R;
import physics.PhysicsLayout;

/**
 * The views of the body-feature picker (R.layout.activity_select_body_detail): the status-bar
 * spacer, back, the physics area the picked icons drop into, the feature slots (11 for a female
 * or male partner, 15 otherwise; all hidden until the screen shows one set) and submit.
 */
public class SparklyTypeBinding {
    private final View root;
    public final View statusBarView;
    public final ImageView backButton;
    public final PhysicsLayout physicsLayout;
    public final TextView submitButton;
    public final LinearLayout featureSlot1;
    public final LinearLayout featureSlot2;
    public final LinearLayout featureSlot3;
    public final LinearLayout featureSlot4;
    public final LinearLayout featureSlot5;
    public final LinearLayout featureSlot6;
    public final LinearLayout featureSlot7;
    public final LinearLayout featureSlot8;
    public final LinearLayout featureSlot9;
    public final LinearLayout featureSlot10;
    public final LinearLayout featureSlot11;
    public final LinearLayout otherFeatureSlot1;
    public final LinearLayout otherFeatureSlot2;
    public final LinearLayout otherFeatureSlot3;
    public final LinearLayout otherFeatureSlot4;
    public final LinearLayout otherFeatureSlot5;
    public final LinearLayout otherFeatureSlot6;
    public final LinearLayout otherFeatureSlot7;
    public final LinearLayout otherFeatureSlot8;
    public final LinearLayout otherFeatureSlot9;
    public final LinearLayout otherFeatureSlot10;
    public final LinearLayout otherFeatureSlot11;
    public final LinearLayout otherFeatureSlot12;
    public final LinearLayout otherFeatureSlot13;
    public final LinearLayout otherFeatureSlot14;
    public final LinearLayout otherFeatureSlot15;

    /**
     * Each findViewById runs once, here, and searches the whole inflated tree. A missing id leaves
     * its field null, and a view of the wrong class throws ClassCastException when assigned.
     */
    private SparklyTypeBinding(View root) {
        this.root = root;
        statusBarView = root.findViewById(R.id.status_bar_view);
        backButton = root.findViewById(R.id.back_button);
        // The view with this id must be a physics.PhysicsLayout in the layout, or this assignment
        // fails at runtime.
        physicsLayout = root.findViewById(R.id.physics_layout);
        submitButton = root.findViewById(R.id.submit_button);
        // The first set's ids run from feature_slot1 to feature_slot11 with no gaps. Adding a slot
        // takes a new id in the layout, a new field and a new line here.
        featureSlot1 = root.findViewById(R.id.feature_slot1);
        featureSlot2 = root.findViewById(R.id.feature_slot2);
        featureSlot3 = root.findViewById(R.id.feature_slot3);
        featureSlot4 = root.findViewById(R.id.feature_slot4);
        featureSlot5 = root.findViewById(R.id.feature_slot5);
        featureSlot6 = root.findViewById(R.id.feature_slot6);
        featureSlot7 = root.findViewById(R.id.feature_slot7);
        featureSlot8 = root.findViewById(R.id.feature_slot8);
        featureSlot9 = root.findViewById(R.id.feature_slot9);
        featureSlot10 = root.findViewById(R.id.feature_slot10);
        featureSlot11 = root.findViewById(R.id.feature_slot11);
        // The second set uses the ids other_feature_slot1 to other_feature_slot15 and is looked up
        // the same way as the first.
        otherFeatureSlot1 = root.findViewById(R.id.other_feature_slot1);
        otherFeatureSlot2 = root.findViewById(R.id.other_feature_slot2);
        otherFeatureSlot3 = root.findViewById(R.id.other_feature_slot3);
        otherFeatureSlot4 = root.findViewById(R.id.other_feature_slot4);
        otherFeatureSlot5 = root.findViewById(R.id.other_feature_slot5);
        otherFeatureSlot6 = root.findViewById(R.id.other_feature_slot6);
        otherFeatureSlot7 = root.findViewById(R.id.other_feature_slot7);
        otherFeatureSlot8 = root.findViewById(R.id.other_feature_slot8);
        otherFeatureSlot9 = root.findViewById(R.id.other_feature_slot9);
        otherFeatureSlot10 = root.findViewById(R.id.other_feature_slot10);
        otherFeatureSlot11 = root.findViewById(R.id.other_feature_slot11);
        otherFeatureSlot12 = root.findViewById(R.id.other_feature_slot12);
        otherFeatureSlot13 = root.findViewById(R.id.other_feature_slot13);
        otherFeatureSlot14 = root.findViewById(R.id.other_feature_slot14);
        otherFeatureSlot15 = root.findViewById(R.id.other_feature_slot15);
    }

    @NonNull
    public static SparklyTypeBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout is activity_select_body_detail, whatever the class name. A null parent with
        // attachToRoot false returns its root detached.
        return new SparklyTypeBinding(inflater.inflate(R.layout.activity_select_body_detail, null, false));
    }

    @NonNull
    public View getRoot() {
        // Returns the same view on every call: the one inflate created.
        return root;
    }
}
