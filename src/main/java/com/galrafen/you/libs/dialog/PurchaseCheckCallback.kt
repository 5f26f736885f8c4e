/*
 * Handles a purchase tap delivered as an RxJava emission: it either shakes the agreement hint or
 * shows a cancelable loading dialog and starts buying the premium offer.
 */
package com.galrafen.you.libs.dialog

import android.view.animation.AnimationUtils
import com.galrafen.you.libs.bean.DiscountInfoBean
import io.reactivex.rxjava3.functions.Consumer
import com.sparkly.passionwaves.R
import app.util.LoadingDialogHelper
import app.util.PreferenceStore

internal class PurchaseCheckCallback<T : Any>(
    private val dialog: LimitedTimeBenefitsDialog,
    private val bean: DiscountInfoBean,
) : Consumer<T> {
    fun onPurchaseClicked(d: Any?) {
        // A stored true for first_pay_agreement skips the dialog's checkbox requirement entirely.
        if (!PreferenceStore.getInstance().getBoolean("first_pay_agreement",
                false) && !dialog.isCheck
        ) {
            //未勾选协议时抖动提示
            val shake: android.view.animation.Animation =
                AnimationUtils.loadAnimation(dialog.mContext, R.anim.shake)
            dialog.mLimitedTimeBenefitsBinding.ivHint.startAnimation(shake)
        } else {
            LoadingDialogHelper.showCancelable(dialog.mContext)
            dialog.startPurchase(bean.premium_product.offer_id)
        }
    }

    /**
     * The emitted value is ignored, so each emission acts as one tap.
     */
    override fun accept(d: T) {
        onPurchaseClicked(d)
    }
}
