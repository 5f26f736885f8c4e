/*
 * Shows a full-screen, non-cancelable limited-time discount dialog. On creation it starts a
 * countdown to a stored premium expiry and fetches discount details for the stored local currency.
 * Only when that fetch succeeds are its fields bound and the purchase button subscribed to
 * PurchaseClickConsumer, which reads isCheck and the binding and calls purchase. The billing
 * result either reports a paid order to the server, then broadcasts success and closes the dialog,
 * or reports a failure and offers a retry popup. dismiss disposes the countdown and the discount
 * request.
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
import android.view.ViewGroup
import android.view.WindowManager
import com.alibaba.fastjson.JSONObject
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.galrafen.you.libs.R
import com.galrafen.you.libs.base.SparklyLonglashes
import com.galrafen.you.libs.bean.DiscountInfoBean
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.ApiObserver
import com.galrafen.you.libs.http.api.DefaultApiObserver
import com.galrafen.you.libs.http.api.SingleApiObserver
import com.galrafen.you.libs.widget.DialogButtonCallback
import com.galrafen.you.libs.widget.createSupportDialog
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import app.util.AppUtils
import app.util.CurrencyUtil
import app.util.EventLogger
import app.util.LoadingDialogHelper
import app.util.MmkvStore
import app.util.PreferenceStore
import app.util.TimeUtils
import app.util.ToastUtils
import callback.DialogClickCallback
import callback.DialogPayCallback
import org.greenrobot.eventbus.EventBus
import core.UserSession
import databinding.LimitedTimeBenefitsBinding
import events.PaySuccessEvent
import events.DiscountEvent
import payment.BillingManager
import payment.PaymentFlow
import payment.PurchaseListener

/**
 * mContext is also read by PurchaseClickConsumer. mProductDetails is passed unchanged to the
 * billing flow in purchase.
 */
class RGLimited(
    sceneAction: String,
    internal var mContext: Activity?,
    private val mProductDetails: ProductDetails?
) : AlertDialog(
    mContext
) {

    /**
     * Billing flow helper used only by purchase; each dialog owns its own instance.
     */
    private val mGoogleBillHelper = PaymentFlow()

    /**
     * Agreement checkbox state, toggled in initListener. PurchaseClickConsumer allows a purchase
     * when this is true or the first_pay_agreement preference is already set.
     */
    internal var isCheck = false

    /**
     * Set from the fetched premium product's category. It stays null until discount info loads and
     * forms the second half of the scene label in purchase.
     */
    private var mCycleString: String? = null

    /**
     * Only set when a future premium_time exists.
     */
    private var mTimesDisposable: Disposable? = null

    /**
     * Captured in onSubscribeOuter so that dismiss can dispose the discount request.
     */
    private var mDisposable: Disposable? = null

    /**
     * The click callback runs after the close button dismisses the dialog. The pay callback runs
     * after the server accepts a paid order.
     */
    private var mDialogCallback: DialogClickCallback? = null
    private var mPayCallback: DialogPayCallback? = null

    private val mSceneAction: String? = sceneAction

    /**
     * data binding
     */
    internal lateinit var mLimitedTimeBenefitsBinding: LimitedTimeBenefitsBinding

    init {
        // Window setup runs at construction, before onCreate inflates the content.
        initWindow()
    }

    private fun initWindow() {
        val dm = DisplayMetrics()
        val dialogWindow = window
        if (dialogWindow != null) {
            val lp = dialogWindow.attributes
            if (lp != null) {
                lp.width = dm.widthPixels
                lp.height = dm.heightPixels
                lp.gravity = Gravity.CENTER
            }
            dialogWindow.setGravity(Gravity.CENTER)
            // Lays the content under a transparent status bar and clears the window background, so
            // the dialog layout covers the whole screen.
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            dialogWindow.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            dialogWindow.setStatusBarColor(Color.TRANSPARENT)
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // The final size is MATCH_PARENT in both directions, overriding the values set above.
        // onWindowAttributesChanged applies these attributes.
        val lp = window?.attributes
        if (lp != null) {
            lp.x = 0
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        onWindowAttributesChanged(lp)
        // Back presses and outside touches cannot close the dialog. Within this class, only the
        // close button, the countdown end or a reported paid order call dismiss.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun dismiss() {
        // super.dismiss runs first. Each subscription is then disposed only if it is still live,
        // and cleared, so a repeated dismiss disposes nothing further.
        super.dismiss()
        if (null != mTimesDisposable && !mTimesDisposable!!.isDisposed) {
            mTimesDisposable!!.dispose()
            mTimesDisposable = null
        }
        if (null != mDisposable && !mDisposable!!.isDisposed) {
            mDisposable!!.dispose()
            mDisposable = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding is lateinit and must be inflated before the helpers below, because both the
        // countdown ticks and the request callback write to it.
        mLimitedTimeBenefitsBinding = LimitedTimeBenefitsBinding.inflate(layoutInflater)
        setContentView(mLimitedTimeBenefitsBinding.root)

        initView()
        initListener()
        // The countdown starts independently of the discount request, so the timer runs even if
        // the request fails.
        startCountdown()
        requestDiscountInfo()
    }

    private fun initView() {
        if (AppUtils.isVariantDd()) {
            mLimitedTimeBenefitsBinding.ivClose.setImageResource(R.mipmap.dd_popup_close)
            mLimitedTimeBenefitsBinding.tvDialogMoney.setTextColor(Color.parseColor("#CEF57D"))
            mLimitedTimeBenefitsBinding.tvDialogCycle.setTextColor(Color.parseColor("#CEF57D"))
            mLimitedTimeBenefitsBinding.tvDialogPurchase.apply {
                setBackgroundResource(R.mipmap.dd_button_bg)
                setTextColor(this@RGLimited.context.resources.getColorStateList(R.color.color_purple_1e1a60))
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    this@RGLimited.context.resources.getDimensionPixelSize(R.dimen.dp_14).toFloat()
                )
                val params = layoutParams
                // Reassigning layoutParams makes the view lay out again with the new height.
                params.height = AppUtils.getDimenPixelOffset(this@RGLimited.context, R.dimen.dp_40)
                layoutParams = params
            }
        }
    }

    private fun requestDiscountInfo() {
        // The request carries the stored local_price_code as price_currency_code, or an empty
        // value if none was stored.
        ApiClient.singleGet("v2/discount_info",
            object : SingleApiObserver<JSONObject>() {
                override fun onSubscribeOuter(d: Disposable?) {
                    mDisposable = d
                }

                override fun onSuccess(d: JSONObject?, msg: String?) {
                    // Re-serializes the fastjson object to a string and parses it with Gson into
                    // DiscountInfoBean.
                    val bean =
                        Gson().fromJson(d?.toJSONString(), DiscountInfoBean::class.java)
                    // data feeds the layout's own binding expressions, while bindDiscountInfo sets
                    // the fields that are chosen in code.
                    mLimitedTimeBenefitsBinding.data = bean
                    bindDiscountInfo(bean)
                    // Purchase button clicks, throttled to one per second
                    mLimitedTimeBenefitsBinding.tvDialogPurchase.clicks()
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(PurchaseClickConsumer(this@RGLimited, bean))
                }

                // On failure nothing is bound and the purchase button never gets its click
                // subscription. Only the close button and the countdown can then act.
                override fun onFailure(code: Int, msg: String?) {}

            }, "price_currency_code", MmkvStore.getInstance().getString("local_price_code", ""))
    }

    private fun bindDiscountInfo(bean: DiscountInfoBean) {
        // Only 30, 35 and 40 have badge images; any other discount leaves ivDiscount as the layout
        // set it.
        when (bean.discount) {
            30 -> mLimitedTimeBenefitsBinding.ivDiscount.setImageResource(R.mipmap.ic_discount30)
            35 -> mLimitedTimeBenefitsBinding.ivDiscount.setImageResource(R.mipmap.ic_discount35)
            40 -> mLimitedTimeBenefitsBinding.ivDiscount.setImageResource(R.mipmap.ic_discount40)
        }
        // The scene label in purchase is built from this, e.g. scene "home" with category "yearly"
        // gives "home/yearly".
        mCycleString = bean.premium_product.category
        // Strike-through is OR-ed into the existing paint flags, which keeps the other flags.
        mLimitedTimeBenefitsBinding.tvOriginPrice.paintFlags =
            mLimitedTimeBenefitsBinding.tvOriginPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        val symbol = CurrencyUtil.getLocalPriceSymbol()
        // An unknown category leaves both texts unchanged. Example: symbol "$", origin_price 59.99
        // and "yearly" give "$59.99 per year".
        when (mCycleString) {
            "monthly" -> {
                mLimitedTimeBenefitsBinding.tvDialogCycle.text = "/month"
                mLimitedTimeBenefitsBinding.tvOriginPrice.text =
                    symbol + bean.premium_product.origin_price + " per month"
            }
            "quarterly" -> {
                mLimitedTimeBenefitsBinding.tvDialogCycle.text = "/quarter"
                mLimitedTimeBenefitsBinding.tvOriginPrice.text =
                    symbol + bean.premium_product.origin_price + " per quarter"
            }
            "yearly" -> {
                mLimitedTimeBenefitsBinding.tvDialogCycle.text = "/year"
                mLimitedTimeBenefitsBinding.tvOriginPrice.text =
                    symbol + bean.premium_product.origin_price + " per year"
            }
        }

        mLimitedTimeBenefitsBinding.tvDescription.text = bean.premium_product.description
    }

    internal fun purchase(offerId: String?) {
        mGoogleBillHelper.purchase(object :
            PurchaseListener {
            override fun onPurchasesUpdated(billingResult: BillingResult?, purchases: List<Purchase>?) {
                super.onPurchasesUpdated(billingResult, purchases)

                // Any result other than OK, including a null result or USER_CANCELED, is first
                // reported as a failed payment.
                if (!(null != billingResult && billingResult.responseCode == BillingClient.BillingResponseCode.OK)) {
                    reportPayFailed(billingResult)
                }
                // OK and USER_CANCELED both lead to order reporting when purchases are present.
                // With no purchases, the handler returns without showing a popup.
                if ((null != billingResult && billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) ||
                    (null != billingResult && billingResult.responseCode == BillingClient.BillingResponseCode.OK)
                ) {
                    if (null == purchases || purchases.isEmpty()) {
                        return
                    }

                    reportPaidOrder(purchases)
                } else {
                    // Any other code, or a null result, shows the failure popup. A disconnected
                    // service also reinitializes billing while the activity is alive.
                    EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "pay_failed_popup_show")
                    showPayFailedDialog()
                    if (null != billingResult && billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                        if (AppUtils.isActivityAlive(mContext)) {
                            BillingManager.getInstance().initialize(mContext, null)
                        }
                    }
                }
            }
        }, mContext, mProductDetails, 0, "$mSceneAction/$mCycleString", "", true, offerId)
    }

    private fun reportPayFailed(billingResult: BillingResult?) {
        // Skipped when BillingManager has no current product id. The reason ends with the raw
        // response code, e.g. code 6 gives "...after:6".
        if (!TextUtils.isEmpty(BillingManager.getInstance().productId)) {
            ApiClient.post("v2/orders/pay_failed", DefaultApiObserver<Any?>(),
                "order_id",
                BillingManager.getInstance().productId,
                "purchase_token",
                "",
                "reason",
                "pull up the payment after:" + billingResult?.responseCode)
        }
    }

    private fun showPayFailedDialog() {
        // The left button only logs. The right button logs and replays a purchase button click,
        // which goes through the throttled click stream again.
        createSupportDialog(mContext, object : DialogButtonCallback() {
            override fun onLeftBack() {
                EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "click_popup_abandon")
            }

            override fun onRightBack() {
                EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "click_popup_tia")
                mLimitedTimeBenefitsBinding.tvDialogPurchase.performClick()
            }
        })
    }

    private fun startCountdown() {
        // premium_time is compared against epoch milliseconds. If none is stored or the value has
        // passed, no countdown starts.
        val pmTime = PreferenceStore.getInstance().getLong("premium_time", 0L)
        if (pmTime > System.currentTimeMillis()) {
            // Whole seconds left, truncated: 90,500 ms gives 90.
            val dTime = (pmTime - System.currentTimeMillis()) / 1000
            // Tick once per second until the premium offer expires
            mTimesDisposable = io.reactivex.rxjava3.core.Flowable.intervalRange(0, dTime, 0, 1, TimeUnit.SECONDS)
                .onBackpressureBuffer().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext { t ->
                    mLimitedTimeBenefitsBinding.countdownView?.run {
                        // intervalRange emits t from 0 to dTime - 1, so the shown remainder runs
                        // from dTime - 1 down to 0. With dTime 90, the first tick shows 89.
                        setCountdownText(TimeUtils.secondConvertMinSecond(dTime - t - 1).replace(":", ""), 3)
                    }
                }
                .doOnComplete {
                    // Completion follows the last tick. This check skips the toast and dismiss if
                    // the activity is gone or the dialog is no longer showing.
                    if (AppUtils.isActivityAlive(mContext) && isShowing) {
                        ToastUtils.showToast("The limited-time special has ended.")
                        dismiss()
                    }
                }
                .subscribe()
        }
    }

    private fun reportPaidOrder(purchases: List<Purchase>) {
        LoadingDialogHelper.showLoadingFor(mContext)
        // Sends the current product id as order_id and the token of the last purchase in the list.
        // The caller has already returned on an empty list.
        ApiClient.post("v2/orders/paid",
            object : ApiObserver<Any>() {
                override fun onSuccess(data: Any?, msg: String?) {
                    LoadingDialogHelper.dismiss()
                    // Marks the agreement as accepted, so later purchases skip the checkbox check
                    // in PurchaseClickConsumer.
                    PreferenceStore.getInstance().putBoolean("first_pay_agreement", true)
                    UserSession.getInstance().put("vip", true)
                    // Broadcasts that the discount no longer applies and that payment succeeded,
                    // then notifies the optional pay callback.
                    EventBus.getDefault().post(DiscountEvent(false))
                    EventBus.getDefault().post(PaySuccessEvent())
                    if (null != mPayCallback) {
                        mPayCallback!!.onPaySuccess()
                    }
                }

                override fun onFailure(code: Int, msg: String) {
                    LoadingDialogHelper.dismiss()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    LoadingDialogHelper.dismiss()
                }
            },
            "order_id",
            BillingManager.getInstance().productId,
            "purchase_token",
            purchases[purchases.size - 1].purchaseToken,
            "reason",
            ""
        )
        // The dialog closes as soon as the request is sent. dismiss disposes only the countdown
        // and the discount request, so this post still gets its answer.
        dismiss()
    }

    private fun initListener() {
        // Toggles isCheck and the check image together, so the image matches the state that
        // PurchaseClickConsumer reads.
        mLimitedTimeBenefitsBinding.ivCheck.setOnClickListener {
            if (!isCheck) {
                mLimitedTimeBenefitsBinding.ivCheck
                    .setImageResource(R.mipmap.ic_check_selected)
                isCheck = true
            } else {
                isCheck = false
                mLimitedTimeBenefitsBinding.ivCheck.setImageResource(R.mipmap.ic_check)
            }
        }
        mLimitedTimeBenefitsBinding.tvAgreement.setOnClickListener {
            // Opens the agreement page through ARouter with the stored payment_agreement_url,
            // falling back to the bundled string resource.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/web_activity").withString("url",
                MmkvStore.getInstance().getString(
                    "payment_agreement_url",
                    context.getString(R.string.payment_agreement_url)
                )
            ).navigation()
        }
        mLimitedTimeBenefitsBinding.ivClose.setOnClickListener {
            // The dialog closes before onLeftBack runs.
            dismiss()
            if (null != mDialogCallback) {
                mDialogCallback!!.onLeftBack()
            }
        }
    }

    /**
     * Replaces any earlier callback. Without one, the close button only dismisses the dialog.
     */
    fun setDialogClickCallBack(dialogCallback: DialogClickCallback) {
        mDialogCallback = dialogCallback
    }

    /**
     * Invoked only after the server accepts a paid order.
     */
    fun setDialogPayCallBack(dialogPayCallback: DialogPayCallback) {
        mPayCallback = dialogPayCallback
    }

}
