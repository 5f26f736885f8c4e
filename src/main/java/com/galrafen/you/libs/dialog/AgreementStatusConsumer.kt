package com.galrafen.you.libs.dialog

import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.galrafen.you.libs.bean.DiscountInfoBean as SparklyDispatchBounceBean
import io.reactivex.rxjava3.functions.Consumer as ItemConsumer
import com.sparkly.passionwaves.R
import kotlin.Unit as ClickEvent
import app.util.LoadingDialogHelper
import app.util.PreferenceStore

/**
 * Handles throttled purchase-button clicks. It either asks for agreement or starts the purchase
 * with the bean's offer.
 */
internal class AgreementStatusConsumer<T : Any>(
    private val plus: SparklyPlus,
    private val bean: SparklyDispatchBounceBean
) : ItemConsumer<T> {

    override fun accept(t: T) {
        // Items are expected to be ClickEvent; any other type throws ClassCastException.
        onAgreementEvent(t as ClickEvent)
    }

    private fun onAgreementEvent(clickEvent: ClickEvent) {
        // Agreement is required only until the first paid order has been recorded. After that the
        // checkbox is ignored.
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
