/*
 * Wraps the premium page's inflated view tree: inflate creates the layout, the private constructor
 * looks each view up by id once, and callers then use the public final fields directly and hand
 * getRoot to the screen. No view is searched for again after construction, so a view replaced at
 * runtime would not be seen through these fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.widget.SparklyBroadcastObjectView;
import com.sparkly.passionwaves.R;

/**
 * The views of the premium page (R.layout.activity_premium): plans, the offer's countdown and
 * badges, benefits, the agreement box and the buy button.
 */
public class ActivityPremiumBinding {
    private final View root;
    /**
     * Each field is whatever findViewById returned for its id; an id missing from activity_premium
     * leaves the field null.
     */
    public final NestedScrollView scrollView;
    public final ImageView ivBack;
    public final TextView tvSubscriptionState;
    public final View discountBackground;
    public final TextView discountLabel;
    public final SparklyBroadcastObjectView countdownView;
    public final LinearLayout contentLayout;
    public final RecyclerView rvPrice;
    public final TextView tvOriginPrice;
    public final ImageView ivSaving;
    public final TextView tvDescription;
    public final TextView tvBenefitsTitle;
    public final RecyclerView rvMePrivilege;
    public final LinearLayout agreementLayout;
    public final ImageView ivAgreementCheck;
    public final TextView tvAgreement;
    public final LinearLayout llBottom;
    public final TextView tvPurchase;

    /**
     * Private, so inflate is the only way to get an instance and every binding wraps a freshly
     * inflated tree.
     */
    private ActivityPremiumBinding(View root) {
        this.root = root;
        scrollView = root.findViewById(R.id.scroll_view);
        ivBack = root.findViewById(R.id.iv_back);
        tvSubscriptionState = root.findViewById(R.id.tv_subscription_state);
        discountBackground = root.findViewById(R.id.discount_background);
        discountLabel = root.findViewById(R.id.discount_label);
        countdownView = root.findViewById(R.id.countdown_view);
        contentLayout = root.findViewById(R.id.content_layout);
        rvPrice = root.findViewById(R.id.rv_price);
        tvOriginPrice = root.findViewById(R.id.tv_origin_price);
        ivSaving = root.findViewById(R.id.iv_saving);
        tvDescription = root.findViewById(R.id.tv_description);
        tvBenefitsTitle = root.findViewById(R.id.tv_benefits_title);
        rvMePrivilege = root.findViewById(R.id.rv_me_privilege);
        agreementLayout = root.findViewById(R.id.agreement_layout);
        ivAgreementCheck = root.findViewById(R.id.iv_agreement_check);
        tvAgreement = root.findViewById(R.id.tv_agreement);
        llBottom = root.findViewById(R.id.ll_bottom);
        tvPurchase = root.findViewById(R.id.tv_purchase);
    }

    @NonNull
    public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and attachToRoot false, so the root is detached and gets its
        // layout parameters from whatever container it is added to, such as setContentView.
        return new ActivityPremiumBinding(inflater.inflate(R.layout.activity_premium, null, false));
    }

    @NonNull
    public View getRoot() {
        // The same view inflate created; the binding keeps no other reference to the layout.
        return root;
    }
}
