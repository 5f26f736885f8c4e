/*
 * Shows a full-screen, non-cancelable limited-time discount dialog. It loads the offer from
 * v2/discount_info, renders the price and badge, counts down to premium_time and drives a billing
 * purchase. onCreate inflates the binding first, then wires the clicks, starts the countdown and
 * requests the offer. The purchase button is subscribed only after that request succeeds, so the
 * offer and mCycleString are in place before any purchase. A purchase result is reported to
 * v2/orders/paid or to v2/orders/pay_failed, and a failure can open a retry dialog.
 */
package com.galrafen.you.libs.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import callback.DialogClickCallback
import callback.DialogPayCallback
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.alibaba.fastjson.JSONObject
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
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
import event.RefreshEvent
import events.DiscountEvent
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import payment.BillingManager
import payment.PaymentFlow
import payment.PurchaseListener
import com.sparkly.passionwaves.R
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import app.util.AppUtils
import app.util.CurrencyUtil
import app.util.EventLogger
import app.util.LoadingDialogHelper
import app.util.MmkvStore
import app.util.PreferenceStore
import app.util.TimeUtils
import app.util.ToastUtils
import com.jakewharton.rxbinding4.view.clicks

class SparklyPlus(
    sceneAction: String,
    mContext: Activity?,
    mProductDetails: ProductDetails?
) : AlertDialog(mContext) {

    /**
     * Flipped by the checkbox listener and read by AgreementStatusConsumer to decide whether a
     * click may start a purchase.
     */
    internal var isCheck: Boolean = false
    /**
     * Exposed to AgreementStatusConsumer for the loading dialog and the hint animation.
     */
    internal val mContext: Activity?
    private var mDialogCallback: DialogClickCallback? = null
    /**
     * Holds the discount_info request subscription captured in onSubscribeOuter; dismiss disposes
     * it.
     */
    private var mDisposable: Disposable? = null
    /**
     * Holds the countdown subscription; stays null when premium_time was not in the future.
     */
    private var mTimesDisposable: Disposable? = null
    /**
     * Usable only after onCreate inflates it; the methods below that touch it run from onCreate or
     * from callbacks it sets up.
     */
    internal lateinit var mLimitedTimeBenefitsBinding: LimitedTimeBenefitsBinding
    private val mGoogleBillHelper: PaymentFlow = PaymentFlow()
    private var mPayCallback: DialogPayCallback? = null
    /**
     * Set from the offer's category and appended to the scene action to tag the purchase, e.g.
     * "scene/monthly".
     */
    private var mCycleString: String? = null
    private var mSceneAction: String
    private var mProductDetails: ProductDetails?

    init {
        // Runs before the fields below are assigned, which works because it reads none of them and
        // only configures the window.
        mutateStickersBindedVideoplay()
        mSceneAction = sceneAction
        this.mContext = mContext
        this.mProductDetails = mProductDetails
    }

    /**
     * Builds the retry dialog shown after a failed purchase. The left button only logs
     * abandonment; the right logs and re-clicks the purchase button, so the retry passes through
     * the same throttle and agreement check as a tap.
     */
    private fun allocateAcceptedThirdparty() {
        createSupportDialog(mContext, object : DialogButtonCallback() {
            override fun onLeftBack() {
                val mTa: ThinkingAnalyticsSDK = SparklyLonglashes.getInstance().teInstance
                EventLogger.trackEvent(
                    mTa,
                    "click_popup_abandon"
                )
            }

            override fun onRightBack() {
                val mTa: ThinkingAnalyticsSDK = SparklyLonglashes.getInstance().teInstance
                EventLogger.trackEvent(
                    mTa,
                    "click_popup_tia"
                )
                mLimitedTimeBenefitsBinding.tvDialogPurchase.performClick()
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun arithmeticChainSubmitImgageParticipant() {
        val localPriceCode: String =
            MmkvStore.getInstance().getString("local_price_code", "")
        // Sends the stored local_price_code as price_currency_code so the offer comes back priced
        // for that currency.
        ApiClient.singleGet(
            "v2/discount_info",
            object : SingleApiObserver<JSONObject?>() {
                override fun onSuccess(jsonObject: JSONObject?, message: String?) {
                    val bean =
                        GsonInstrumentation.fromJson(
                            Gson(),
                            jsonObject?.toJSONString(),
                            DiscountInfoBean::class.java
                        )
                    // The order matters: the binding data and price texts are set first, and the
                    // purchase button is subscribed last, so mCycleString is filled before any
                    // click reaches chatroomVideotimeAsc.
                    mLimitedTimeBenefitsBinding.data = bean
                    endSeeAdjustConversationParams(bean)
                    // throttleFirst keeps the first click in each one-second window and drops the
                    // rest, so a double tap starts a single purchase flow.
                    mLimitedTimeBenefitsBinding.tvDialogPurchase.clicks()
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(
                            AgreementStatusConsumer<Any>(
                                this@SparklyPlus,
                                bean
                            )
                        )
                }

                // On failure the button never gets a subscriber, so purchase taps do nothing.
                override fun onFailure(code: Int, message: String?) {
                }

                // Kept so dismiss can dispose the request.
                override fun onSubscribeOuter(d: Disposable) {
                    mDisposable = d
                }
            },
            "price_currency_code",
            localPriceCode
        )
    }

    /**
     * Launches the billing flow for mProductDetails with the given offer token, tagged with scene
     * and cycle. Any non-OK code is reported as a failure. OK or canceled with purchases reports
     * the order as paid; OK or canceled without purchases ends quietly. Every other code logs,
     * shows the retry dialog and, for a disconnected service, re-initializes BillingManager.
     */
    @SuppressLint("NewApi")
    internal fun chatroomVideotimeAsc(offerToken: String?) {
        mGoogleBillHelper.purchase(object : PurchaseListener {
            override fun onPurchasesUpdated(
                billingResult: BillingResult?,
                purchases: MutableList<Purchase>?
            ) {
                super.onPurchasesUpdated(billingResult, purchases)
                // Response codes: 0 = OK, 1 = user canceled, -1 = service disconnected
                if (billingResult?.responseCode != 0) {
                    llhqResetFunctionDat(billingResult)
                }
                // Example: code 1 with purchases is first reported as pay_failed above, then still
                // reaches injectGzuliyujiangNodata.
                if (billingResult?.responseCode == 1 || billingResult?.responseCode == 0) {
                    if (purchases.isNullOrEmpty()) {
                        return
                    }
                    injectGzuliyujiangNodata(purchases)
                    return
                }
                val mTa: ThinkingAnalyticsSDK = SparklyLonglashes.getInstance().teInstance
                EventLogger.trackEvent(
                    mTa,
                    "pay_failed_popup_show"
                )
                allocateAcceptedThirdparty()
                // Re-initializing billing needs a live activity, hence the check.
                if (billingResult?.responseCode == -1) {
                    if (AppUtils.isActivityAlive(mContext)) {
                        BillingManager.getInstance().initialize(mContext, null)
                    }
                }
            }
        }, mContext, mProductDetails, 0, mSceneAction + "/" + mCycleString, "", true, offerToken)
    }

    @SuppressLint("CheckResult")
    private fun downloadedLianCharacterWrittenQiongTxt() {
        // Treated as an epoch-millisecond deadline; no countdown starts when it is 0 or already
        // past.
        val premiumTime: Long =
            PreferenceStore.getInstance().getLong("premium_time", 0L)
        if (premiumTime > System.currentTimeMillis()) {
            // Whole seconds left, rounded down: a deadline 90,500 ms ahead gives 90.
            val temp: Long = (premiumTime - System.currentTimeMillis()) / 1000
            // intervalRange emits 0 through temp-1, the first at once and then one per second, and
            // completes after the last.
            mTimesDisposable = Flowable.intervalRange(
                0, temp, 0, 1, TimeUnit.SECONDS
            )
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    val countdownView = mLimitedTimeBenefitsBinding.countdownView
                    if (countdownView != null) {
                        // Shows the seconds left after this tick. With temp 90, the first tick
                        // shows 89 and the last shows 0. Colons are stripped before display.
                        countdownView.setCountdownText(
                            TimeUtils.secondConvertMinSecond(temp - it - 1).replace(":", ""),
                            3
                        )
                    }
                }
                .doOnComplete {
                    // Closes only if the dialog is still showing on a live activity, so a dialog
                    // already gone is left alone.
                    if (AppUtils.isActivityAlive(mContext) && isShowing) {
                        ToastUtils.showToast("The limited-time special has ended.")
                        dismiss()
                    }
                }
                .subscribe()
        }
    }

    private fun endSeeAdjustConversationParams(bean: DiscountInfoBean) {
        // Only 30, 35 and 40 select a badge image; any other discount leaves the badge as laid
        // out.
        when (bean.discount) {
            30 -> {
                mLimitedTimeBenefitsBinding.discountBadge.setImageResource(R.drawable.discount_30)
            }

            35 -> {
                mLimitedTimeBenefitsBinding.discountBadge.setImageResource(R.drawable.discount_35)
            }

            40 -> {
                mLimitedTimeBenefitsBinding.discountBadge.setImageResource(R.drawable.discount_40)
            }
        }
        // Used both for the purchase tag and to pick the suffix and price text below.
        mCycleString = bean.getPremium_product().category
        // ORs in strike-through so the paint's existing flags survive.
        mLimitedTimeBenefitsBinding.originalPrice
            .setPaintFlags(mLimitedTimeBenefitsBinding.originalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
        val symbol: String = CurrencyUtil.getLocalPriceSymbol()
        // Example: "quarterly" with symbol "$" and origin_price 59.99 gives "$59.99 per quarter"
        // and suffix "/quarter". An unlisted category leaves both texts unchanged.
        when (mCycleString) {
            "quarterly" -> {
                mLimitedTimeBenefitsBinding.cycleSuffix.text = "/quarter"
                mLimitedTimeBenefitsBinding.originalPrice
                    .text =
                    String.format(
                        "%s%s %s",
                        symbol,
                        bean.getPremium_product().origin_price,
                        "per quarter"
                    )
            }

            "yearly" -> {
                mLimitedTimeBenefitsBinding.cycleSuffix.text = "/year"
                mLimitedTimeBenefitsBinding.originalPrice
                    .text =
                    String.format(
                        "%s%s %s",
                        symbol,
                        bean.getPremium_product().origin_price,
                        "per year"
                    )
            }

            "monthly" -> {
                mLimitedTimeBenefitsBinding.cycleSuffix.text = "/month"
                mLimitedTimeBenefitsBinding.originalPrice
                    .text =
                    String.format(
                        "%s%s %s",
                        symbol,
                        bean.getPremium_product().origin_price,
                        "per month"
                    )
            }
        }
        mLimitedTimeBenefitsBinding.description.text =
            bean.getPremium_product().description
    }

    private fun highGongCloseablePhone() {
        // Each tap flips isCheck and swaps the image together, so the state and the picture stay
        // in step.
        mLimitedTimeBenefitsBinding.checkbox.setOnClickListener {
            if (!isCheck) {
                mLimitedTimeBenefitsBinding.checkbox
                    .setImageResource(R.drawable.checkbox_checked)
                isCheck = true
            } else {
                isCheck = false
                mLimitedTimeBenefitsBinding.checkbox
                    .setImageResource(R.drawable.checkbox_unchecked)
            }
        }
        mLimitedTimeBenefitsBinding.agreementLink.setOnClickListener {
            // Opens the agreement page at the URL saved in MMKV under payment_agreement_url,
            // falling back to the bundled string resource.
            ARouter.getInstance().build("/main/web_activity")
                .withString(
                    "url",
                    MmkvStore.getInstance().getString(
                        "payment_agreement_url",
                        context.getString(R.string.payment_agreement_url)
                    )
                )
                .navigation()
        }
        // Dismisses first, then tells the optional click callback that the user backed out.
        mLimitedTimeBenefitsBinding.closeButton.setOnClickListener {
            dismiss()
            if (mDialogCallback != null) {
                mDialogCallback!!.onLeftBack()
            }
        }
    }

    private fun initView() {
        // Assigning flags replaces all paint flags, so anti-aliasing must be set again after each
        // assignment; the same holds for the underline paint.
        mLimitedTimeBenefitsBinding.originalPrice.paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG
        mLimitedTimeBenefitsBinding.originalPrice.paint.isAntiAlias = true
        val paint: Paint = mLimitedTimeBenefitsBinding.agreementLink.paint
        paint.isAntiAlias = true
        paint.flags = Paint.UNDERLINE_TEXT_FLAG
        mLimitedTimeBenefitsBinding.agreementLink.paint.isAntiAlias = true
    }

    private fun injectGzuliyujiangNodata(purchases: List<Purchase>) {
        // Shows loading while the order is reported; the dialog itself is dismissed right after
        // the request is sent, without waiting for the reply.
        LoadingDialogHelper.showLoadingFor(mContext)
        // The order id is BillingManager's product id, and the token is taken from the last
        // purchase in the list.
        ApiClient.post(
            "v2/orders/paid",
            object : ApiObserver<Any?>() {
                override fun onSuccess(result: Any?, message: String?) {
                    LoadingDialogHelper.dismiss()
                    // This flag lets later purchases skip the checkbox requirement in
                    // AgreementStatusConsumer.
                    PreferenceStore.getInstance()
                        .putBoolean("first_pay_agreement", true)
                    UserSession.getInstance().putObject("vip", true)
                    UserSession.getInstance().refresh()
                    // Broadcasts DiscountEvent(false) and RefreshEvent to subscribers elsewhere,
                    // then notifies the optional pay callback.
                    EventBus.getDefault().post(DiscountEvent(false))
                    EventBus.getDefault().post(RefreshEvent())
                    if (mPayCallback != null) {
                        mPayCallback!!.onPaySuccess()
                    }
                }

                override fun onFailure(code: Int, error: String) {
                    LoadingDialogHelper.dismiss()
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    LoadingDialogHelper.dismiss()
                }
            },
            "order_id",
            BillingManager.getInstance().getProductId(),
            "purchase_token",
            purchases.get(purchases.size - 1).purchaseToken,
            "reason",
            ""
        )
        dismiss()
    }

    private fun llhqResetFunctionDat(billingResult: BillingResult?) {
        // Reports only when BillingManager holds a product id; the reason carries the code, e.g.
        // "pull up the payment after:1" for a cancel.
        if (!TextUtils.isEmpty(BillingManager.getInstance().getProductId())) {
            ApiClient.post(
                "v2/orders/pay_failed",
                DefaultApiObserver<Any?>(),
                "order_id",
                BillingManager.getInstance().getProductId(),
                "purchase_token",
                "",
                "reason",
                "pull up the payment after:" + billingResult?.responseCode
            )
        }
    }

    /**
     * Lays the window out edge to edge behind a transparent status bar with a transparent
     * background, centered. It also blocks back and outside-touch dismissal.
     */
    private fun mutateStickersBindedVideoplay() {
        val dm: DisplayMetrics = DisplayMetrics()
        val window: Window? = getWindow()
        if (window != null) {
            val lp: WindowManager.LayoutParams? =
                window.getAttributes()
            if (lp != null) {
                lp.width = dm.widthPixels
                lp.height = dm.heightPixels
                lp.gravity = Gravity.CENTER
            }
            window.setGravity(Gravity.CENTER)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // These MATCH_PARENT sizes and zero x offset replace the sizes set above.
        // onWindowAttributesChanged then applies the attributes.
        val lp: WindowManager.LayoutParams? = getWindow()?.getAttributes()
        if (null != lp) {
            lp.x = 0
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
        }
        onWindowAttributesChanged(lp)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Disposes the countdown and offer-request subscriptions after closing and clears them, so a
     * repeated dismiss skips both.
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

    protected override fun onCreate(savedInstanceState: Bundle?) {
        // Inflated before the helper calls below, since each of them reads the binding.
        mLimitedTimeBenefitsBinding = LimitedTimeBenefitsBinding.inflate(getLayoutInflater())
        val view: View? = mLimitedTimeBenefitsBinding.getRoot()
        setContentView(view)
        initView()
        highGongCloseablePhone()
        // The countdown starts before the offer request, so the timer runs while the offer loads.
        downloadedLianCharacterWrittenQiongTxt()
        arithmeticChainSubmitImgageParticipant()
    }

    /**
     * Receives onLeftBack when the close button is tapped.
     */
    fun setDialogClickCallBack(dialogCallback: DialogClickCallback) {
        mDialogCallback = dialogCallback
    }

    /**
     * Receives onPaySuccess once the server accepts the paid order.
     */
    fun setDialogPayCallBack(dialogPayCallback: DialogPayCallback) {
        mPayCallback = dialogPayCallback
    }
}
