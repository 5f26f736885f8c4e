package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrafen.you.libs.bean.DiscountInfoBean;
import com.galrafen.you.libs.widget.SparklyBroadcastObjectView;
import com.sparkly.passionwaves.R;

import app.util.CurrencyUtil;

/**
 * The views of the limited-time offer layout (R.layout.limited_time_benefits) and its discount
 * data. Each offer dialog (one per app variant) names the views its own way, so several fields
 * hold the same view: closing ivClose = btnClose = closeButton; agreeing ivCheck = ivAgreeCheck =
 * checkbox, tvAgreement = agreementLink, ivHint = hintView = tvPurchaseHint; the offer ivDiscount =
 * ivDialogDiscount = discountBadge, tvOriginPrice = tvDialogOriginPrice = originalPrice,
 * tvDescription = tvDialogDescription = description, tvDialogCycle = cycleSuffix.
 */
public class LimitedTimeBenefitsBinding {
    private final View root;
    public final ImageView ivClose;
    public final ImageView btnClose;
    public final ImageView closeButton;
    public final ImageView ivLogo;
    public final ImageView ivBottom;
    public final ImageView ivDiscount;
    public final ImageView ivDialogDiscount;
    public final ImageView discountBadge;
    public final SparklyBroadcastObjectView countdownView;
    public final TextView tvDialogMoney;
    public final TextView tvDialogCycle;
    public final TextView cycleSuffix;
    public final TextView tvOriginPrice;
    public final TextView tvDialogOriginPrice;
    public final TextView originalPrice;
    public final TextView tvDescription;
    public final TextView tvDialogDescription;
    public final TextView description;
    public final TextView tvDialogPurchase;
    public final ImageView ivCheck;
    public final ImageView ivAgreeCheck;
    public final ImageView checkbox;
    public final TextView tvAgreement;
    public final TextView agreementLink;
    public final TextView ivHint;
    public final TextView hintView;
    public final TextView tvPurchaseHint;
    private DiscountInfoBean data;

    private LimitedTimeBenefitsBinding(View root) {
        this.root = root;
        ivClose = btnClose = closeButton = root.findViewById(R.id.iv_close);
        ivLogo = root.findViewById(R.id.iv_logo);
        ivBottom = root.findViewById(R.id.iv_bottom);
        ivDiscount = ivDialogDiscount = discountBadge = root.findViewById(R.id.iv_discount);
        countdownView = root.findViewById(R.id.countdown_view);
        tvDialogMoney = root.findViewById(R.id.tv_dialog_money);
        tvDialogCycle = cycleSuffix = root.findViewById(R.id.tv_dialog_cycle);
        tvOriginPrice = tvDialogOriginPrice = originalPrice = root.findViewById(R.id.tv_origin_price);
        tvDescription = tvDialogDescription = description = root.findViewById(R.id.tv_description);
        tvDialogPurchase = root.findViewById(R.id.tv_dialog_purchase);
        ivCheck = ivAgreeCheck = checkbox = root.findViewById(R.id.iv_check);
        tvAgreement = agreementLink = root.findViewById(R.id.tv_agreement);
        ivHint = hintView = tvPurchaseHint = root.findViewById(R.id.tv_purchase_hint);
    }

    public static LimitedTimeBenefitsBinding inflate(LayoutInflater inflater) {
        return new LimitedTimeBenefitsBinding(inflater.inflate(R.layout.limited_time_benefits, null, false));
    }

    public View getRoot() {
        return root;
    }

    public DiscountInfoBean getData() {
        return data;
    }

    /** The offer: its discounted price is shown in tvDialogMoney, with the local currency sign. */
    public void setData(DiscountInfoBean data) {
        this.data = data;
        if (data != null && data.getPremium_product() != null) {
            tvDialogMoney.setText(CurrencyUtil.getLocalPriceSymbol() + data.getPremium_product().getPrice());
        }
    }
}
