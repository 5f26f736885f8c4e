package com.galrafen.you.libs.dialog

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import callback.DialogClickCallback
import callback.DialogPayCallback
import com.alibaba.fastjson.JSONObject
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.k_2
import com.google.gson.Gson
import com.galrafen.you.libs.base.AnalyticsHolder
import com.galrafen.you.libs.bean.DiscountInfoBean
import com.galrafen.you.libs.http.HttpHelper
import com.galrafen.you.libs.http.api.EmptyHttpCallback
import com.galrafen.you.libs.http.api.HttpCallback
import com.galrafen.you.libs.http.api.SingleHttpCallback
import com.galrafen.you.libs.widget.DialogButtonListener
import com.galrafen.you.libs.widget.createSupportDialog
import common.EventDispatcher
import common.UserSession
import databinding.LimitedTimeBenefitsBinding
import event.PaymentSuccessEvent
import event.VipStatusEvent
import io.reactivex.rxjava3.disposables.Disposable
import payment.BillingManager
import payment.PaymentFlow
import payment.PurchaseListener
import com.sparkly.passionwaves.R
import app.util.AppUtils
import app.util.CurrencyUtil
import app.util.EventLogger
import app.util.LoadingDialogHelper
import app.util.MmkvStore
import app.util.PreferenceStore
import app.util.TimeUtils
import app.util.ToastUtils
import java.util.concurrent.TimeUnit

class LimitedTimeBenefitsDialog(
    sceneAction: String,
    mContext: Activity?,
    mProductDetails: k_2?,
) : AlertDialog(mContext) {
    private var mSceneAction: String;
    lateinit var mLimitedTimeBenefitsBinding: LimitedTimeBenefitsBinding
    var mContext: Activity?
    private var mDisposable: Disposable? = null
    private var mTimesDisposable: Disposable? = null
    var isCheck: Boolean = false
    private var mCycleString: String? = null
    private var mDialogCallback: DialogClickCallback? = null
    private var mPayCallback: DialogPayCallback? = null
    private val mGoogleBillHelper: PaymentFlow = PaymentFlow()
    private var mProductDetails: k_2?
    private fun showSupportDialog() {
        createSupportDialog(mContext, object :
            DialogButtonListener {
            override fun onLeftBack() {
                EventLogger.trackEvent(AnalyticsHolder.getInstance().teInstance, "click_popup_abandon")
            }

            override fun onRightBack() {
                EventLogger.trackEvent(AnalyticsHolder.getInstance().teInstance, "click_popup_tia")
                // Retry goes through the purchase button's own handler, so the agreement check
                // still applies.
                mLimitedTimeBenefitsBinding.tvDialogPurchase.performClick()
            }
        })
    }

    private fun loadDiscountInfo() {
        val discountCode =
            MmkvStore.getInstance().getString("local_price_code", "")
        HttpHelper.singleGet("v2/discount_info", object :
            SingleHttpCallback<JSONObject?>() {
            override fun onSubscribeOuter(d: Disposable?) {
                mDisposable = d
            }

            override fun onSuccess(data: JSONObject?, s: String?) {
                val discount =
                    Gson().fromJson<DiscountInfoBean>(
                        data?.toJSONString(),
                        DiscountInfoBean::class.java
                    )
                mLimitedTimeBenefitsBinding.bindData(discount)
                bindPremiumInfo(discount)
                // The purchase handler is attached only after discount data arrives, because it
                // needs the offer id from it. A failed request therefore leaves no handler set
                // here.
                sd.a_2.a(mLimitedTimeBenefitsBinding.tvDialogPurchase)
                    .K(1, TimeUnit.SECONDS)
                    .F(PurchaseCheckCallback(this@LimitedTimeBenefitsDialog, discount))
            }

            override fun onFailure(statusCode: Int, error: String?) {}
        }, "price_currency_code", discountCode)
    }


    fun startPurchase(offerId: String?) {
        mGoogleBillHelper.purchase(object : PurchaseListener {
            override fun onPurchasesUpdated(
                billingResult: BillingResult?,
                purchases: List<Purchase>?,
            ) {
                super.onPurchasesUpdated(billingResult, purchases)
                // Every non-OK result, user cancel included, is reported to the server as a failed
                // payment.
                if (billingResult == null || billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    reportPayFailed(billingResult)
                }
                // The retention prompt shows only for real failures: USER_CANCELED and OK skip
                // this block.
                if ((billingResult == null || billingResult.responseCode != BillingClient.BillingResponseCode.USER_CANCELED)
                    && (billingResult == null || billingResult.responseCode != BillingClient.BillingResponseCode.OK)
                ) {
                    EventLogger.trackEvent(
                        AnalyticsHolder.getInstance().teInstance,
                        "pay_failed_popup_show"
                    )
                    //展示挽留框
                    showSupportDialog()
                    // After a SERVICE_DISCONNECTED result the billing connection is rebuilt, but
                    // only while the activity is alive, since it needs that context.
                    if (billingResult != null
                        && billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED &&
                        AppUtils.isActivityAlive(mContext)
                    ) {
                        BillingManager.getInstance().initialize(mContext, null)
                    }
                    return
                }
                // An OK result with a null or empty list ends here, so no order is posted.
                if (purchases == null || purchases.isEmpty()) {
                    return
                }
                submitPaidOrder(purchases)
            }
        }, mContext, mProductDetails, 0, "$mSceneAction/$mCycleString", "", true, offerId)
    }

    private fun startCountdown() {
        val endTime = PreferenceStore.getInstance().getLong("premium_time", 0L)
        if (endTime > System.currentTimeMillis()) {
            // Remaining time is truncated to whole seconds, e.g. 125,900 ms left gives times =
            // 125. A stored end time of 0 or in the past starts no countdown, and the dialog then
            // stays open until closed.
            val times = (endTime - System.currentTimeMillis()) / 1000
            mTimesDisposable =
                eh.d_2.h(0, times, 0, 1, TimeUnit.SECONDS)
                    .l()
                    .j(dh.b_2.c())
                    .f { aLong: Long ->
                        if (mLimitedTimeBenefitsBinding.countdownView != null) {
                            // The display lags the tick by one second, e.g. with times = 125 the
                            // first tick (aLong = 0) shows 124. Colons are stripped before the
                            // text reaches countdownView.
                            val text: String =
                                TimeUtils.secondConvertMinSecond(times - aLong - 1).replace(":", "")
                            mLimitedTimeBenefitsBinding.countdownView.showTime(text, 3)
                        }
                    }
                    .d {
                        // Completion can arrive after the activity is gone or the dialog is
                        // already dismissed, so the toast and dismiss run only while both are
                        // still alive.
                        if (AppUtils.isActivityAlive(mContext) && isShowing) {
                            ToastUtils.showToast("The limited-time special has ended.")
                            dismiss()
                        }
                    }
                    .p()
        }
    }

    private fun bindPremiumInfo(discount: DiscountInfoBean) {
        // Only 30, 35 and 40 have badge images. Any other value leaves the layout's default badge.
        if (discount.discount == 30) {
            mLimitedTimeBenefitsBinding.ivDiscountBadge.setImageResource(R.drawable.badgeDiscount30)
        } else if (discount.discount == 35) {
            mLimitedTimeBenefitsBinding.ivDiscountBadge.setImageResource(R.drawable.badgeDiscount35)
        } else if (discount.discount == 40) {
            mLimitedTimeBenefitsBinding.ivDiscountBadge.setImageResource(R.drawable.badgeDiscount40)
        }
        // This also feeds the "scene/cycle" tag sent with startPurchase, so it must be set before
        // a purchase starts.
        mCycleString = discount.premium_product.category
        mLimitedTimeBenefitsBinding.tvOriginPrice.setPaintFlags(
            mLimitedTimeBenefitsBinding.tvOriginPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        )
        val s: String = CurrencyUtil.getLocalPriceSymbol()
        // An unknown category leaves the cycle and original price texts as the layout defines
        // them.
        when (mCycleString) {
            "monthly" -> {
                mLimitedTimeBenefitsBinding.tvDialogCycle.text = "/month"
                mLimitedTimeBenefitsBinding.tvOriginPrice.text =
                    s + discount.premium_product.origin_price + " per month"
            }

            "yearly" -> {
                mLimitedTimeBenefitsBinding.tvDialogCycle.text = "/year"
                mLimitedTimeBenefitsBinding.tvOriginPrice.text =
                    s + discount.premium_product.origin_price + " per year"
            }

            "quarterly" -> {
                mLimitedTimeBenefitsBinding.tvDialogCycle.text = "/quarter"
                mLimitedTimeBenefitsBinding.tvOriginPrice.text =
                    s + discount.premium_product.origin_price + " per quarter"
            }
        }
        mLimitedTimeBenefitsBinding.tvDescription.text = discount.premium_product.description
    }

    private fun setupClickListeners() {
        mLimitedTimeBenefitsBinding.ivCheck.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isCheck is the state PurchaseCheckCallback reads, so it must stay in step with
                // the icon.
                if (!isCheck) {
                    mLimitedTimeBenefitsBinding.ivCheck.setImageResource(R.drawable.checkboxChecked)
                    isCheck = true
                } else {
                    isCheck = false
                    mLimitedTimeBenefitsBinding.ivCheck.setImageResource(R.drawable.checkboxUnchecked)
                }
            }
        })
        mLimitedTimeBenefitsBinding.tvAgreement.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                m4.a_2.c().a("/main/web_activity")
                    .withString(
                        "url", MmkvStore.getInstance().
                        getString("payment_agreement_url", context.getString(R.string.defaultAgreementUrl))
                    )
                    .navigation()
            }
        })
        mLimitedTimeBenefitsBinding.ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog is dismissed before the caller is notified through onLeftBack.
                dismiss()
                if (mDialogCallback != null) {
                    mDialogCallback!!.onLeftBack()
                }
            }
        })
    }

    private fun initView() {
        // This variant only restyles the views. Reassigning layoutParams makes the new height take
        // effect.
        if (AppUtils.isVariantDd()) {
            mLimitedTimeBenefitsBinding.ivClose.setImageResource(R.drawable.closeIcon)
            mLimitedTimeBenefitsBinding.ivLogo.setImageResource(R.drawable.logoIcon)
            mLimitedTimeBenefitsBinding.tvDialogMoney.setTextColor(Color.parseColor("#CEF57D"))
            mLimitedTimeBenefitsBinding.tvDialogCycle.setTextColor(Color.parseColor("#CEF57D"))
            mLimitedTimeBenefitsBinding.tvDialogPurchase.setBackgroundResource(R.drawable.purchaseButtonBg)
            mLimitedTimeBenefitsBinding.tvDialogPurchase.setTextColor(context.resources.getColorStateList(
                R.color.purchaseButtonText))
            mLimitedTimeBenefitsBinding.tvDialogPurchase.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.resources
                    .getDimensionPixelSize(R.dimen.purchaseTextSize)
                    .toFloat())
            val layoutParams: ViewGroup.LayoutParams = mLimitedTimeBenefitsBinding.tvDialogPurchase.layoutParams
            layoutParams.height =
                AppUtils.getDimenPixelOffset(context, R.dimen.purchaseButtonHeight)
            mLimitedTimeBenefitsBinding.tvDialogPurchase.layoutParams = layoutParams
        }
    }

    private fun submitPaidOrder(purchases: List<Purchase>) {
        LoadingDialogHelper.showLoadingFor(mContext)
        // The order is keyed by BillingManager's product id and by the token of the last purchase
        // in the list. Earlier purchases in the list are not sent.
        HttpHelper.post("v2/orders/paid", object :
            HttpCallback<Any?>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                LoadingDialogHelper.dismiss()
            }

            override fun onFailure(statusCode: Int, error: String) {
                LoadingDialogHelper.dismiss()
            }

            override fun onSuccess(data: Any?, s: String?) {
                LoadingDialogHelper.dismiss()
                // Once this flag is set, later taps skip the agreement checkbox in
                // PurchaseCheckCallback.
                PreferenceStore.getInstance().putBoolean2("first_pay_agreement", true)
                UserSession.getInstance().putObject("vip", true)
                //通知充值成功
                EventDispatcher.getDefault().post(VipStatusEvent(false))
                EventDispatcher.getDefault().post(PaymentSuccessEvent())
                if (mPayCallback != null) {
                    mPayCallback!!.onPaySuccess()
                }
            }
        }, "order_id",
            BillingManager.getInstance().getProductId(), "purchase_token", purchases[purchases.size - 1].purchaseToken,
            "reason", "")
        // The dialog closes as soon as the request is sent. The loading overlay and the callbacks
        // outlive it and finish when the response arrives.
        dismiss()
    }

    private fun reportPayFailed(billingResult: BillingResult?) {
        // Nothing is reported without a product id. A null billingResult makes the reason end in
        // "null".
        if (!TextUtils.isEmpty(BillingManager.getInstance().getProductId())) {
            HttpHelper.post("v2/orders/pay_failed", EmptyHttpCallback(),
                "order_id",
                BillingManager.getInstance().getProductId(),
                "purchase_token",
                "",
                "reason",
                "pull up the payment after:" + billingResult?.responseCode)
        }
    }

    private fun setupWindow() {
        val dm = DisplayMetrics()
        val window = window
        if (window != null) {
            val lp = window.attributes
            if (lp != null) {
                lp.width = dm.widthPixels
                lp.height = dm.heightPixels
                lp.gravity = Gravity.CENTER
            }
            window.setGravity(Gravity.CENTER)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            //设置状态栏透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(Color.TRANSPARENT)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        val wmlp = window?.attributes
        wmlp?.x = 0
        wmlp?.width = WindowManager.LayoutParams.MATCH_PARENT
        wmlp?.height = WindowManager.LayoutParams.MATCH_PARENT
        onWindowAttributesChanged(wmlp)
        // Back and outside taps cannot close the dialog. It closes only from the close button, the
        // countdown end, or after a paid order.
        this.setCancelable(false)
        setCanceledOnTouchOutside(false)
    }


    fun setDialogClickCallBack(dialogCallback: DialogClickCallback) {
        mDialogCallback = dialogCallback
    }

    fun setDialogPayCallBack(dialogPayCallback: DialogPayCallback) {
        mPayCallback = dialogPayCallback
    }

    /**
     * The window is configured at construction, before onCreate inflates the content.
     */
    init {
        this.mSceneAction = sceneAction
        this.mContext = mContext
        this.mProductDetails = mProductDetails
        setupWindow()
    }

    /**
     * Both subscriptions are released on every close path. Nulling them makes repeated dismiss
     * calls do nothing more.
     */
    override fun dismiss() {
        super.dismiss()
        if (mTimesDisposable != null && !mTimesDisposable!!.isDisposed()) {
            mTimesDisposable!!.dispose()
            mTimesDisposable=null
        }
        if (mDisposable != null && !mDisposable!!.isDisposed()) {
            mDisposable!!.dispose()
            mDisposable=null
        }
    }

    /**
     * The binding must be inflated first, because every later step and the async callbacks use the
     * lateinit field. The discount request goes last, after the views are ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mLimitedTimeBenefitsBinding = LimitedTimeBenefitsBinding.inflate(
            layoutInflater
        )
        setContentView(mLimitedTimeBenefitsBinding.root)
        initView()
        setupClickListeners()
        startCountdown()
        loadDiscountInfo()
    }
}
