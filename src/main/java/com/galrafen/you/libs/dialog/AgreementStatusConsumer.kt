/*
 * Gates the dialog's purchase button. Each click item either fades in the agreement hint or starts
 * buying the bean's premium offer, using the host dialog's context, binding and checkbox state.
 */
package com.galrafen.you.libs.dialog

import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.galrafen.you.libs.bean.DiscountInfoBean
import io.reactivex.rxjava3.functions.Consumer
import com.sparkly.passionwaves.R
import kotlin.Unit
import app.util.LoadingDialogHelper
import app.util.PreferenceStore

internal class AgreementStatusConsumer<T : Any>(
    private val plus: SparklyPlus,
    private val bean: DiscountInfoBean
) : Consumer<T> {

    override fun accept(t: T) {
        // Items are expected to be Unit; any other type throws ClassCastException.
        onAgreementEvent(t as Unit)
    }

    private fun onAgreementEvent(clickEvent: Unit) {
        // A purchase starts if the checkbox is ticked or if first_pay_agreement was set by an
        // earlier paid order; otherwise only the hint animates.
        if (!PreferenceStore.getInstance()
                .getBoolean("first_pay_agreement", false) && !plus.isCheck
        ) {
            val hint: Animation = AnimationUtils.loadAnimation(plus.mContext, R.anim.fade_in)
            plus.mLimitedTimeBenefitsBinding
                .hintView.startAnimation(hint)
        } else {
            LoadingDialogHelper.showCancelable(plus.mContext)
            plus.chatroomVideotimeAsc(bean.premium_product.offer_id)
        }
    }
}
