/*
 * Looks up the dialog's views once, when inflate builds the binding, and keeps them in final
 * fields for as long as the binding lives. inflate is the only way to get an instance. It inflates
 * without a parent, so the caller attaches getRoot() wherever the dialog is shown, for instance as
 * the view handed to a BaseDialog.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sparkly.passionwaves.R;

import org.libpag.PAGView;

/** The views of the one-time purchase dialog's layout (R.layout.one_time_payment). */
public class OneTimePaymentBinding {
    private final View root;
    public final View layoutTop;
    public final ImageView ivTopBg;
    public final ImageView ivClose;
    public final ImageView ivIcon;
    public final TextView tvTitle;
    public final TextView tvDesc;
    public final View layoutPremium;
    public final PAGView pagPremium;
    public final View viewPremium;
    public final TextView tvPremiumTip;
    public final RecyclerView rvPrice;
    public final TextView tvConfirm;
    public final TextView tvAgreement;

    /**
     * Each findViewById searches the whole inflated tree. A field is null when the layout has no
     * view with its id, and a view of another class throws ClassCastException on assignment.
     */
    private OneTimePaymentBinding(View root) {
        this.root = root;
        layoutTop = root.findViewById(R.id.layout_top);
        ivTopBg = root.findViewById(R.id.iv_top_bg);
        ivClose = root.findViewById(R.id.iv_close);
        ivIcon = root.findViewById(R.id.iv_icon);
        tvTitle = root.findViewById(R.id.tv_title);
        tvDesc = root.findViewById(R.id.tv_desc);
        layoutPremium = root.findViewById(R.id.layout_premium);
        pagPremium = root.findViewById(R.id.pag_premium);
        viewPremium = root.findViewById(R.id.view_premium);
        tvPremiumTip = root.findViewById(R.id.tv_premium_tip);
        rvPrice = root.findViewById(R.id.rv_price);
        tvConfirm = root.findViewById(R.id.tv_confirm);
        tvAgreement = root.findViewById(R.id.tv_agreement);
    }

    public static OneTimePaymentBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, inflate returns the layout's own root,
        // detached, and the root's layout_ attributes are not resolved against any parent.
        return new OneTimePaymentBinding(inflater.inflate(R.layout.one_time_payment, null, false));
    }

    public View getRoot() {
        return root;
    }
}
