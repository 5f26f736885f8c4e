/*
 * Handles each throttled click on the discount dialog's purchase button. It either shakes the
 * agreement hint or starts a purchase, using the checkbox state, context and binding that the
 * dialog exposes.
 */
package com.galrafen.you.libs.dialog

import android.view.animation.AnimationUtils
import app.util.LoadingDialogHelper
import app.util.PreferenceStore
import com.galrafen.you.libs.R
import com.galrafen.you.libs.bean.DiscountInfoBean

class PurchaseClickConsumer(
    private val limited: RGLimited,
    private val bean: DiscountInfoBean
) : io.reactivex.rxjava3.functions.Consumer<Unit> {

    override fun accept(o: Unit) {
        // Until the payment agreement is accepted, shake the hint instead of purchasing
        if (!PreferenceStore.getInstance().getBoolean("first_pay_agreement", false) && !limited.isCheck) {
            val shake = AnimationUtils.loadAnimation(limited.mContext, R.anim.anim_shake_horizontailly)
            limited.mLimitedTimeBenefitsBinding.tvPurchaseHint.startAnimation(shake)
        } else {
            // A cancelable loading indicator is shown first. Then the dialog's purchase method
            // launches billing with the premium product's offer id.
            LoadingDialogHelper.showCancelable(limited.mContext)
            limited.purchase(bean.premium_product.offer_id)
        }
    }
}
