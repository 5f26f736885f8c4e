/*
 * Shows a limited-time discount offer and runs its purchase through Google Play billing.
 * Construction sets up the window, then onCreate inflates the binding, applies variant styling,
 * wires the checkbox, agreement and close buttons, starts the countdown and fetches the discount
 * from the server. The purchase button is only wired once that fetch succeeds, and it requires
 * prior agreement or a ticked checkbox before opening the billing flow. A billing result either
 * reports a failure and shows a support dialog, or submits the last purchase token to the server,
 * after which success events are broadcast. dismiss() disposes the countdown timer and the
 * discount request.
 */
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
import android.view.WindowManager
import android.view.animation.AnimationUtils
import payment.BillingManager
import payment.PaymentFlow
import payment.PurchaseListener
import callback.DialogClickCallback
import callback.DialogPayCallback
import com.alibaba.fastjson.JSONObject
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.ProductDetails
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.galrafen.you.libs.base.SparklyLonglashes
import com.galrafen.you.libs.bean.DiscountInfoBean
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import com.galrafen.you.libs.http.api.ApiObserver
import com.galrafen.you.libs.http.api.SingleApiObserver
import com.galrafen.you.libs.widget.DialogButtonCallback
import com.galrafen.you.libs.widget.createSupportDialog
import org.greenrobot.eventbus.EventBus
import core.UserSession
import databinding.LimitedTimeBenefitsBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import events.DiscountEvent
import events.PaySuccessEvent
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import com.sparkly.passionwaves.R
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.functions.Consumer
import app.util.AppUtils
import app.util.CurrencyUtil
import app.util.EventLogger
import app.util.LoadingDialogHelper
import app.util.MmkvStore
import app.util.PreferenceStore
import app.util.TimeUtils
import app.util.ToastUtils

/**
 * mContext is nullable and is passed unchecked to the loading, billing and support dialogs.
 * mProductDetails goes straight to PaymentFlow.purchase.
 */
class LimitedTimeBenefitsDialog(sceneAction: String, var mContext: Activity?, private val mProductDetails: ProductDetails?) :
    AlertDialog(mContext) {
    /**
     * One PaymentFlow per dialog. Each purchase attempt, including retries from the support
     * dialog, goes through it.
     */
    private val mGoogleBillHelper = PaymentFlow()
    private val mSceneAction: String = sceneAction
    /**
     * Inflated in onCreate. Every other method reads it, so none of them may run before onCreate.
     */
    internal lateinit var mLimitedTimeBenefitsBinding: LimitedTimeBenefitsBinding
    /**
     * Holds the discount_info request so dismiss() can cancel it while the request is still
     * running.
     */
    private var mDisposable: Disposable? = null
    /**
     * Holds the countdown timer. dismiss() disposes it, so its completion toast cannot fire after
     * the dialog closes.
     */
    private var mTimesDisposable: Disposable? = null
    private var mDialogCallback: DialogClickCallback? = null
    private var mPayCallback: DialogPayCallback? = null
    /**
     * Set from the server's premium_product.category in bindDiscount. It is null until the
     * discount fetch succeeds.
     */
    private var mCycleString: String? = null
    /**
     * Toggled by the agreement checkbox and read by AgreementConsumer. It is public, so callers
     * can preset it.
     */
    var isCheck: Boolean = false

    fun setDialogClickCallBack(dialogCallback: DialogClickCallback) {
        mDialogCallback = dialogCallback
    }

    fun setDialogPayCallBack(dialogPayCallback: DialogPayCallback) {
        mPayCallback = dialogPayCallback
    }

    /**
     * The order matters: the binding has to exist before initView, the listeners, the countdown
     * and the discount fetch all touch its views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mLimitedTimeBenefitsBinding = LimitedTimeBenefitsBinding.inflate(layoutInflater)
        setContentView(mLimitedTimeBenefitsBinding.root)
        initView()
        setupClickListeners()
        startCountdown()
        loadDiscountInfo()
    }

    private fun setupClickListeners() {
        // The flag and the drawable change together, so the icon always matches isCheck.
        mLimitedTimeBenefitsBinding.ivAgreeCheck.setOnClickListener {
            if (!isCheck) {
                mLimitedTimeBenefitsBinding.ivAgreeCheck.setImageResource(R.drawable.ic_agree_checked)
                isCheck = true
            } else {
                isCheck = false
                mLimitedTimeBenefitsBinding.ivAgreeCheck.setImageResource(R.drawable.ic_agree_unchecked)
            }
        }

        mLimitedTimeBenefitsBinding.tvAgreement.setOnClickListener {
            // A value stored in MMKV overrides the bundled string resource. The resource is only
            // the fallback.
            val url = MmkvStore.getInstance()
                .getString("payment_agreement_url", context.getString(R.string.payment_agreement_url))
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/web_activity").withString("url", url).navigation()
        }

        // The dialog is dismissed before the callback runs, so onLeftBack sees it already closed
        // and its timers disposed.
        mLimitedTimeBenefitsBinding.btnClose.setOnClickListener {
            dismiss()
            mDialogCallback?.onLeftBack()
        }
    }

    /**
     * Only the variant build changes anything here. Otherwise the layout's own styling stays.
     */
    private fun initView() {
        if (AppUtils.isVariantDd()) {
            mLimitedTimeBenefitsBinding.btnClose.setImageResource(R.drawable.ic_close_alt)
            mLimitedTimeBenefitsBinding.ivBottom.setImageResource(R.drawable.img_bottom_alt)
            mLimitedTimeBenefitsBinding.tvDialogMoney.setTextColor(Color.parseColor("#CEF57D"))
            mLimitedTimeBenefitsBinding.tvDialogCycle.setTextColor(Color.parseColor("#CEF57D"))
            mLimitedTimeBenefitsBinding.tvDialogPurchase.setBackgroundResource(R.drawable.bg_purchase_alt)
            mLimitedTimeBenefitsBinding.tvDialogPurchase.setTextColor(
                context.resources.getColorStateList(R.color.purchase_text_alt)
            )
            // The size is given in raw pixels because getDimensionPixelSize has already converted
            // the dimension.
            mLimitedTimeBenefitsBinding.tvDialogPurchase.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimensionPixelSize(R.dimen.purchase_text_size_alt).toFloat()
            )
            val purchaseViewLayoutParams = mLimitedTimeBenefitsBinding.tvDialogPurchase.layoutParams
            purchaseViewLayoutParams.height = AppUtils.getDimenPixelOffset(context, R.dimen.purchase_height_alt)
            // Reassigning layoutParams, rather than only editing the height, makes the view apply
            // the new height.
            mLimitedTimeBenefitsBinding.tvDialogPurchase.layoutParams = purchaseViewLayoutParams
        }
    }

    private fun loadDiscountInfo() {
        // The empty default still sends price_currency_code, just with an empty value.
        val localPriceCode = MmkvStore.getInstance().getString("local_price_code", "")
        ApiClient.singleGet(
            "v2/discount_info",
            object : SingleApiObserver<JSONObject>() {
                override fun onSubscribeOuter(disposable: Disposable?) {
                    mDisposable = disposable
                }

                // The JSON object is turned back into a string and parsed with Gson into
                // DiscountInfoBean. It is both set on the data-binding variable and bound by hand.
                override fun onSuccess(data: JSONObject?, msg: String?) {
                    val discountInfoBean =
                        GsonInstrumentation.fromJson(Gson(), data?.toJSONString(), DiscountInfoBean::class.java)
                    mLimitedTimeBenefitsBinding.data = discountInfoBean
                    bindDiscount(discountInfoBean)
                    val purchaseBtn = mLimitedTimeBenefitsBinding.tvDialogPurchase
                    // Ignore repeated taps within one second
                    purchaseBtn.clicks().throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(AgreementConsumer(discountInfoBean))
                }

                // On failure nothing is shown and the purchase button stays without a click
                // handler, so taps on it do nothing.
                override fun onFailure(code: Int, msg: String?) {
                }
            },
            "price_currency_code",
            localPriceCode
        )
    }

    private fun bindDiscount(discountInfoBean: DiscountInfoBean) {
        // Any discount other than 30, 35 or 40 leaves the layout's default image.
        when (discountInfoBean.discount) {
            30 -> mLimitedTimeBenefitsBinding.ivDialogDiscount.setImageResource(R.drawable.ic_discount_30)
            35 -> mLimitedTimeBenefitsBinding.ivDialogDiscount.setImageResource(R.drawable.ic_discount_35)
            40 -> mLimitedTimeBenefitsBinding.ivDialogDiscount.setImageResource(R.drawable.ic_discount_40)
        }
        mCycleString = discountInfoBean.premium_product.category
        // OR-ing in the strike-through flag keeps the view's existing paint flags.
        mLimitedTimeBenefitsBinding.tvDialogOriginPrice.setPaintFlags(
            mLimitedTimeBenefitsBinding.tvDialogOriginPrice.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG
        )

        val localPriceSymbol = CurrencyUtil.getLocalPriceSymbol()
        // For example, symbol "$", origin price 9.99 and "monthly" give "/month" and "$9.99 per
        // month". An unknown category leaves both texts untouched, but mCycleString still keeps
        // the raw value.
        when (mCycleString) {
            "monthly" -> {
                mLimitedTimeBenefitsBinding.tvDialogCycle.text = "/month"
                mLimitedTimeBenefitsBinding.tvDialogOriginPrice.text =
                    "$localPriceSymbol${discountInfoBean.premium_product.origin_price} per month"
            }

            "quarterly" -> {
                mLimitedTimeBenefitsBinding.tvDialogCycle.text = "/quarter"
                mLimitedTimeBenefitsBinding.tvDialogOriginPrice.text =
                    "$localPriceSymbol${discountInfoBean.premium_product.origin_price} per quarter"
            }

            "yearly" -> {
                mLimitedTimeBenefitsBinding.tvDialogCycle.text = "/year"
                mLimitedTimeBenefitsBinding.tvDialogOriginPrice.text =
                    "$localPriceSymbol${discountInfoBean.premium_product.origin_price} per year"
            }
        }

        mLimitedTimeBenefitsBinding.tvDialogDescription.text = discountInfoBean.premium_product.description
    }

    /**
     * Receives every throttled click on the purchase button. It carries the bean from the same
     * fetch so it can read the offer id.
     */
    private inner class AgreementConsumer(
        private val bean: DiscountInfoBean?
    ) : Consumer<Unit> {
        override fun accept(event: Unit) {
            checkAgreement(event)
        }

        private fun checkAgreement(event: Unit) {
            // "first_pay_agreement" is only set after a successful paid order, so returning payers
            // skip the checkbox.
            if (PreferenceStore.getInstance().getBoolean("first_pay_agreement", false)
                || isCheck
            ) {
                // The cancelable loading dialog is shown here. This method does not dismiss it on
                // any path.
                LoadingDialogHelper.showCancelable(mContext)
                startPurchase(bean!!.premium_product.offer_id)
            } else {
                val shakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.shake)
                mLimitedTimeBenefitsBinding.ivHint.startAnimation(shakeAnimation)
            }
        }
    }

    /**
     * The scene string joins the scene and the cycle. For example, "home" with "monthly" gives
     * "home/monthly", and with no fetched cycle it ends in "/null".
     */
    internal fun startPurchase(offerId: String?) {
        mGoogleBillHelper.purchase(
            object : PurchaseListener {
                override fun onPurchasesUpdated(
                    billingResult: BillingResult?,
                    purchases: MutableList<Purchase>?
                ) {
                    // Every non-OK code is reported first. Code 1 is still reported, but it exits
                    // through the empty-purchases check without the support dialog.
                    super.onPurchasesUpdated(billingResult, purchases)

                    // Response codes: 0 = OK, 1 = user canceled, -1 = service disconnected
                    if (billingResult?.responseCode != 0) {
                        reportPayFailed(billingResult)
                    }
                    // Cancel counts as acceptable here, so a user who backs out sees no failure
                    // popup.
                    val isOkOrCanceled = billingResult?.responseCode == 0 || billingResult?.responseCode == 1

                    if (!isOkOrCanceled) {
                        val eventName = "pay_failed_popup_show"
                        EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, eventName)
                        showSupportDialog()
                        if (billingResult?.responseCode == -1 &&
                            AppUtils.isActivityAlive(mContext)
                        ) {
                            // After a disconnect, billing is re-initialized so a retry from the
                            // support dialog can reach the service again.
                            BillingManager.getInstance().initialize(mContext, null)
                        }
                        return
                    }
                    // An OK result with no purchases, or a cancel, ends the flow silently.
                    if (purchases == null || purchases.isEmpty()) {
                        return
                    }
                    submitOrder(purchases)
                }
            },
            mContext,
            mProductDetails,
            0,
            "$mSceneAction/$mCycleString",
            "",
            true,
            offerId
        )
    }

    private fun showSupportDialog() {
        createSupportDialog(mContext, object : DialogButtonCallback() {
            override fun onLeftBack() {
                val eventName = "click_popup_abandon"
                EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, eventName)
            }

            override fun onRightBack() {
                val eventName = "click_popup_tia"
                EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, eventName)
                // Retrying reuses the purchase button's click path. It goes through the throttle
                // and the agreement check again before startPurchase.
                mLimitedTimeBenefitsBinding.tvDialogPurchase.performClick()
            }
        })
    }

    /**
     * The server call is fired and the dialog closes right away. Success and failure are handled
     * only through the loading helper, the preferences, EventBus and mPayCallback.
     */
    private fun submitOrder(purchases: List<Purchase>) {
        LoadingDialogHelper.showLoadingFor(mContext)
        // This request's subscription is not stored in mDisposable, so the dismiss() below does
        // not cancel it.
        ApiClient.post(
            "v2/orders/paid",
            object : ApiObserver<Any>() {
                override fun onSuccess(data: Any?, msg: String?) {
                    LoadingDialogHelper.dismiss()
                    PreferenceStore.getInstance()
                        .putBoolean("first_pay_agreement", true)
                    UserSession.getInstance().putObject("vip", true)
                    // DiscountEvent(false) and PaySuccessEvent let other screens react without
                    // holding a reference to this dialog.
                    EventBus.getDefault().post(DiscountEvent(false))
                    EventBus.getDefault().post(PaySuccessEvent())
                    mPayCallback?.onPaySuccess()
                }

                override fun onFailure(code: Int, msg: String) {
                    LoadingDialogHelper.dismiss()
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    LoadingDialogHelper.dismiss()
                }
            },
            "order_id",
            BillingManager.getInstance().getProductId(),
            "purchase_token",
            purchases[purchases.size - 1].purchaseToken,
            "reason",
            ""
        )
        dismiss()
    }

    private fun reportPayFailed(billingResult: BillingResult?) {
        // Without a product id there is nothing to tie the report to, so no request is made.
        if (!TextUtils.isEmpty(BillingManager.getInstance().getProductId())) {
            ApiClient.post(
                "v2/orders/pay_failed",
                DefaultApiObserver<Any?>(),
                "order_id",
                BillingManager.getInstance().getProductId(),
                "purchase_token",
                "",
                "reason",
                "pull up the payment after:${billingResult?.responseCode}"
            )
        }
    }

    private fun startCountdown() {
        // "premium_time" is an epoch time in milliseconds. If it is missing (0) or already past,
        // no countdown runs and the dialog stays until it is closed.
        val expieTime = PreferenceStore.getInstance()
            .getLong("premium_time", 0L)
        if (expieTime > System.currentTimeMillis()) {
            // The value is whole seconds left, rounded down. For example, 90,500 ms ahead gives
            // 90.
            val diff = (expieTime - System.currentTimeMillis()) / 1000
            // With count = diff, the timer emits 0 to diff-1, starting at once and then every
            // second. A diff of 0 emits nothing and completes immediately.
            mTimesDisposable = Flowable.intervalRange(0, diff, 0, 1, TimeUnit.SECONDS)
                .onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread())
                .doOnNext { aLong ->
                    val countdownView = mLimitedTimeBenefitsBinding.countdownView
                    // For example, with diff 90 the first tick shows 89 seconds and the last shows
                    // 0. Colons are stripped from the formatted text before it is displayed.
                    countdownView?.setCountdownText(
                        TimeUtils.secondConvertMinSecond(diff - aLong - 1).replace(":", ""),
                        3
                    )
                }
                .doOnComplete {
                    // Completion can arrive after the activity has ended or the dialog was hidden.
                    // In that case no toast is shown and dismiss() is skipped.
                    if (!AppUtils.isActivityAlive(mContext) || !isShowing) {
                        return@doOnComplete
                    }
                    ToastUtils.showToast("The limited-time special has ended.")
                    dismiss()
                }
                .subscribe()
        }
    }

    /**
     * It runs from init, before onCreate, so the attributes are set before the dialog is first
     * shown.
     */
    private fun setupWindow() {
        val dm = DisplayMetrics()
        val window = window
        // The attributes object changed in this branch is the same one returned as params.
        val params = if (null != window) {
            if (null != window.attributes) {
                window.attributes.width = dm.widthPixels
                window.attributes.height = dm.heightPixels
                //设置内容显示的位置
                window.attributes.gravity = Gravity.CENTER
            }
            window.setGravity(Gravity.CENTER)
            //取消FLAG_TRANSLUCENT_STATUS的FLAG。
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            )
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(Color.TRANSPARENT)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.attributes
        } else {
            null
        }
        if (params != null) {
            params.x = 0
            // MATCH_PARENT overrides the pixel sizes set above, so the dialog fills its window.
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
        }
        onWindowAttributesChanged(params)
        // Back and outside taps cannot close it. Only the close button, a submitted order or the
        // end of the countdown can.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * super.dismiss() runs first. The later null checks make repeated calls harmless, for example
     * dismiss() from submitOrder followed by the countdown.
     */
    override fun dismiss() {
        super.dismiss()
        if (mTimesDisposable != null && !mTimesDisposable!!.isDisposed) {
            mTimesDisposable!!.dispose()
            mTimesDisposable = null
        }
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable!!.dispose()
            mDisposable = null
        }
    }

    /**
     * This block is declared after every property initializer, so setupWindow sees all fields
     * initialized.
     */
    init {
        setupWindow()
    }
}
