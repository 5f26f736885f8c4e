/*
 * Shows the premium subscription page, loads its plans from the server and drives a subscription
 * purchase through the billing helpers. onCreate inflates the views, builds the two list adapters
 * and fetches "v2/premiums", which fills pageData, currentSubscription and the plan list. Choosing
 * a plan or loading data relabels the bottom bar and rebinds its click handler, either to the
 * unsubscribe dialog or to a throttled purchase flow. A purchase queries product details, launches
 * billing, reports a paid order or a failed one, and may switch the page into a discounted mode
 * with a countdown. After a paid order, the page reloads the plans and the privilege data.
 */
package com.norrero.moon.me

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.norrero.moon.main.SparklyWordActivity
import com.norrero.moon.me.adapter.SparklyAvatarLocation
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.galrafen.you.libs.base.SparklyLonglashes
import com.galrafen.you.libs.bean.SparklyAnimationBean
import com.galrafen.you.libs.bean.SparklyJudgeBootsBean
import com.galrafen.you.libs.bean.SparklyMode
import com.galrafen.you.libs.bean.SparklyWordBean
import com.galrafen.you.libs.dialog.LimitedTimeBenefitsDialog
import com.galrafen.you.libs.dialog.RGLimited
import com.galrafen.you.libs.dialog.SparklyPlus
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import com.galrafen.you.libs.http.api.ApiObserver
import com.galrafen.you.libs.payutil.bean.SparklyVideoplaySaved
import com.galrafen.you.libs.widget.DialogButtonCallback
import com.galrafen.you.libs.widget.SparklyActiviy
import com.galrafen.you.libs.widget.createSupportDialog
import com.sparkly.passionwaves.R

import io.reactivex.rxjava3.disposables.Disposable
import com.alibaba.android.arouter.launcher.ARouter
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.properties.Delegates

import adapter.MePrivilegeAdapter

import analytics.Analytics
import analytics.EventNames

import payment.BillingManager
import payment.PaymentFlow
import payment.PurchaseListener

import callback.DialogPayCallback

import org.greenrobot.eventbus.EventBus
import core.AppInfo
import core.UserSession

import databinding.ActivityPremiumBinding

import events.DiscountEvent
import events.PaySuccessEvent
import event.RefreshEvent

import app.util.ActivityHolder
import app.util.AppUtils
import app.util.CurrencyUtil
import app.util.EventLogger
import app.util.JsonBeanUtil
import app.util.LoadingDialogHelper
import app.util.MessageDialog
import app.util.MmkvStore
import app.util.PreferenceStore
import app.util.TimeUtils
import app.util.ViewUtils

/**
 * Reached through the router path "/me/premium_activity"; every exit goes through finish(), so
 * callers always get result code -101.
 */
@Route(path = "/me/premium_activity")
@Instrumented
class SparklyFacebookActivity : SparklyFlashchatbgActivity() {

    /**
     * Filled by ARouter.inject from the "sceneAction" extra. Empty means no scene, which changes
     * the event names and the purchase tag prefix ("/vip/" instead of "<scene>/vip_discount/").
     */
    @JvmField
    @Autowired(name = "sceneAction")
    var sceneAction: String = ""

    /**
     * Created in onCreate before any purchase can start; each startPurchase uses it to query
     * products and to launch billing.
     */
    private lateinit var billingProxy: PaymentFlow
    /**
     * Set to the first product returned by the last query; the discount dialogs shown after a
     * failed payment reuse it.
     */
    private var productDetails: ProductDetails? = null
    /**
     * Live countdown for the discount offer; cancelCountdown disposes it before a new one starts
     * and when the page closes.
     */
    private var countdownDisposable: Disposable? = null
    /**
     * Plan list; its selected item feeds every label, price, analytics call and purchase, so it
     * must hold data before those run.
     */
    private lateinit var priceAdapter: SparklyAvatarLocation<SparklyMode>
    /**
     * Plan category the user already holds ("monthly", "quarterly", "none" or null). A match with
     * the selected category turns the bottom bar into "Unsubscribe".
     */
    private var currentSubscription: String? = null
    private lateinit var binding: ActivityPremiumBinding
    /**
     * notNull delegate, so reading it before loadPremiumData sets it to false would throw;
     * onToggleCheck flips it, and it lets purchases through only while the agreement is
     * unaccepted.
     */
    private var isCheck: Boolean by Delegates.notNull()
    private lateinit var privilegeAdapter: MePrivilegeAdapter
    /**
     * Last full page response; its discount flag is cleared after a paid order and set after a
     * failed one that returns a discount.
     */
    private var pageData: SparklyWordBean? = null
    /**
     * True when the user is not VIP but has a past expiry time; updatePurchaseButton then shows
     * "Renew" in place of a price.
     */
    private var vipExpired = false
    /**
     * Loaded in initView and played on the agreement row when a purchase is tried before the
     * agreement is accepted.
     */
    lateinit var shakeAnimation: Animation


    /**
     * Sets -101 on every close path, including the back button and the end of the countdown,
     * before the normal finish.
     */
    override fun finish() {
        setResult(-101)
        super.finish()
    }

    /**
     * Order matters: inject fills sceneAction before loadPremiumData and trackPageView read it,
     * and initView builds priceAdapter, which the response handler needs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shared flag that other code can read while this page is open; onDestroy sets it back to
        // false.
        AppInfo.premiumPageVisible = true
        binding = ActivityPremiumBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setStatusMode()
        ARouter.getInstance().inject(this)
        billingProxy = PaymentFlow()
        initView()
        initBackClick()
        loadPremiumData()
        trackPageView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Logs the close with the discount state, the selected product and the billing order id. The
     * order id is read before BillingManager.configure is called with null and an empty string.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppInfo.premiumPageVisible = false
        // Stops the countdown so it cannot fire onCountdownFinished or touch views after the page
        // is gone.
        cancelCountdown()
        val h = pageData?.isIs_discounted() ?: false
        val mActivityName2 = priceAdapter.selected?.getProduct_id() ?: ""
        val mActivityName = EventNames.getSource(sceneAction)
        val orderId = BillingManager.getInstance().getOrderId()
        Analytics.trackPremiumClose("old", h, mActivityName2, mActivityName, orderId = orderId)
        BillingManager.getInstance().configure(null, "")
    }

    private fun initBackClick() {
        // The back arrow only calls finish(), so the -101 result is set there as well.
        binding.ivBack.setOnClickListener {
            onBackClick(it)
        }

    }

    private fun onBackClick(view: View?) {
        finish()
    }

    /**
     * Sets up views that don't depend on server data; priceAdapter calls onPriceSelected whenever
     * its selection changes.
     */
    private fun initView() {
        if (AppUtils.isVariantDd()) {
            window.navigationBarColor = Color.parseColor("#2B2E2D")
        }
        // Assigning flags replaces every paint flag at once, so anti-aliasing is switched on again
        // on the next line; the same holds for the underline below.
        binding.tvOriginPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //设置中间横线
        binding.tvOriginPrice.paint.isAntiAlias = true //设置抗锯齿
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.sparkly_hundred_fade)
        // The adapter is built with the price list view and false; its selection callback
        // refreshes the tracking, the button and the price texts.
        priceAdapter = SparklyAvatarLocation<SparklyMode>(
            binding.rvPrice,
            false
        ) { onPriceSelected() }
        privilegeAdapter = MePrivilegeAdapter(binding.rvMePrivilege)
        binding.rvMePrivilege.setAdapter(privilegeAdapter)
        binding.tvAgreement.paint.flags = Paint.UNDERLINE_TEXT_FLAG //显示下划线
        binding.tvAgreement.paint.isAntiAlias = true //设置抗锯齿
        binding.tvAgreement.setOnClickListener(View.OnClickListener { v ->
            openPaymentAgreement(
                v
            )
        })
        binding.ivAgreementCheck.setOnClickListener(View.OnClickListener { v -> onToggleCheck(v) })
        // Called here and again for VIP users; only the Bb variant gets white list backgrounds.
        setWhiteBackgrounds()
        ViewUtils.applyStyle(binding.llBottom)
    }

    private fun setWhiteBackgrounds() {
        if (AppUtils.isVariantBb()) {
            binding.rvMePrivilege.background = resources.getDrawable(R.color.white)
            binding.rvPrice.background = resources.getDrawable(R.color.white)
        }
    }

    /**
     * Runs on every plan selection: logs the tagged selection, rebinds the bottom bar, then
     * refreshes the struck-through original price, the saving badge and the description.
     */
    private fun onPriceSelected() {
        trackPurchaseEvent()
        updatePurchaseButton()
        updatePriceDisplay()
    }

    /**
     * Opens the web page at the agreement address kept in MMKV, or at the bundled string resource
     * when none is stored.
     */
    private fun openPaymentAgreement(view: View) {
        ARouter.getInstance().build(
            "/main/web_activity")
            .withString("url", MmkvStore.getInstance().getString("payment_agreement_url", getString(R.string.url_pay_agreement)))
            .navigation()
    }


    /**
     * Toggles the acceptance flag and swaps the check icon to match; animateThenPurchase reads the
     * flag on each tap.
     */
    private fun onToggleCheck(view: View) {
        if (!isCheck) {
            binding.ivAgreementCheck.setImageResource(R.drawable.linear_encoder)
            isCheck = true
        } else {
            isCheck = false
            binding.ivAgreementCheck.setImageResource(R.drawable.workaround_bule_observer)
        }
    }

    /**
     * Resets the agreement flag, shows the loading dialog and fetches the plans with the stored
     * local currency code (empty if none). Errors and failures close the loading dialog and show
     * the message.
     */
    private fun loadPremiumData() {
        isCheck = false
        LoadingDialogHelper.showLoading()
        val currencyCode = MmkvStore.getInstance().getString("local_price_code", "")
        ApiClient.get("v2/premiums",object : DefaultApiObserver<JSONObject>() {
            override fun onError(e: Throwable?) {
                super.onError(e)
                LoadingDialogHelper.dismiss()
                MessageDialog(this@SparklyFacebookActivity, e.toString(), 2).show()
            }

            override fun onFailure(code: Int, msg: String?) {
                super.onFailure(code, msg)
                LoadingDialogHelper.dismiss()
                MessageDialog(this@SparklyFacebookActivity, msg, 2).show()
            }

            override fun onSuccess(jsonObject: JSONObject?, message: String?) {
                super.onSuccess(jsonObject, message)
                // Later steps use pageData with safe calls; applyUserState runs only when parsing
                // gave a non-null bean.
                pageData = JsonBeanUtil.parseObject(jsonObject, SparklyWordBean::class.java)
                // Heading counts the benefit entries; with no descriptions it reads "Enjoy null
                // premium benefits".
                binding.tvBenefitsTitle.text = "Enjoy ${pageData?.getPremium_descriptions()?.size} premium benefits"
                LoadingDialogHelper.dismiss()
                privilegeAdapter.setData(pageData?.getPremium_descriptions())
                binding.contentLayout.visibility = View.VISIBLE
                binding.rvPrice.visibility = View.VISIBLE
                binding.rvMePrivilege.visibility = View.VISIBLE
                currentSubscription = pageData?.getUser()?.getCurrent_subscription()
                // Chooses the list before applyUserState and the analytics below read
                // priceAdapter.selected: discounted loads the offer products and starts the
                // countdown, anything else loads the regular ones.
                if (pageData?.isIs_discounted() == true) {
                    showOfferPrices()
                } else {
                    hidePriceViews()
                }
                pageData?.let {
                    applyUserState(it)
                }
                // The agreement row stays hidden once a paid order has been reported, because
                // reportPaidOrderInternal stores first_pay_agreement as true.
                binding.agreementLayout.visibility = if (PreferenceStore.getInstance().getBoolean("first_pay_agreement", false)) View.GONE else View.VISIBLE
                val h = pageData?.isIs_discounted() ?: false
                // Reads the selection right after setData, so it holds an item from the list just
                // chosen.
                val mActivityName2 = priceAdapter.selected.getProduct_id()
                Analytics.trackPremiumShow( "old", h, mActivityName2, EventNames.getSource(sceneAction))

            }
        }, "price_currency_code",currencyCode)
    }


    /**
     * Sets the status text, button label and click action from the user block. VIP users holding
     * the selected plan get "Unsubscribe"; VIP users on another plan get an "Update" price;
     * non-VIP users get "Renew" if they have a past expiry time, else a "Purchase now" price.
     */
    private fun applyUserState(pageData: SparklyWordBean) {
        if (pageData.getUser().isVip()) {
            setWhiteBackgrounds()
            binding.tvSubscriptionState.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(pageData.getUser().getCurrent_subscription())) {
                binding.tvSubscriptionState.text = CurrencyUtil.capitalize(pageData.getUser().getCurrent_subscription()) + " subscribed"
            }
            // Compares the category from this response with the selected plan; for example
            // "monthly" against a selected "monthly" plan binds the unsubscribe dialog.
            if (currentSubscription == priceAdapter.selected.getCategory()) {
                binding.tvPurchase.text = "Unsubscribe"
                binding.llBottom.setOnClickListener { v ->
                    onUnsubscribeClick(v)
                }
            } else {
                // animateThenPurchase replaces the bottom bar's click listener, so the last
                // handler bound on this page is the one that runs.
                binding.tvPurchase.text = CurrencyUtil.getPriceSymbol(getActivity()) + priceAdapter.selected.getPrice() + " Update"
                animateThenPurchase(
                    2,
                    priceAdapter.selected.getIs_discounted(),
                    priceAdapter.selected.getOffer_id()
                )
            }
        } else {
            // A positive expiry time marks a lapsed subscriber; vipExpired keeps the "Renew" label
            // when updatePurchaseButton runs later.
            if (pageData.getUser().getVip_expired_at() > 0) {
                vipExpired = true
                binding.tvSubscriptionState.visibility = View.VISIBLE
                binding.tvSubscriptionState.text = pageData.getUser().getVip_expired_str()
                binding.tvPurchase.text = "Renew"
            } else {
                vipExpired = false
                binding.tvSubscriptionState.visibility = View.GONE
                binding.tvPurchase.text = CurrencyUtil.getPriceSymbol(getActivity()) + priceAdapter.selected.getPrice() + " Purchase now"
            }
            animateThenPurchase(
                0,
                priceAdapter.selected.getIs_discounted(),
                priceAdapter.selected.getOffer_id()
            )
        }
        // Decodes the drawable resource at half size in ARGB_8888.
        decodeBackground()
    }

    private fun onUnsubscribeClick(view: View) {
        onUnsubscribeDialogClick(view)
    }

    @SuppressLint("ResourceType")
    private fun decodeBackground() {
        val options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        options.inPurgeable = true
        options.inInputShareable = true // 设置图片可以被回收
        options.inSampleSize = 2 // 设置缩放比例为原始大小的1/2
        val inputStream = resources.openRawResource(R.drawable.dialog_switchbtn_dimen)
        // use closes the raw stream even if decoding throws; decoding goes through the monitoring
        // wrapper around BitmapFactory.decodeStream.
        val bitmap = inputStream.use { BitmapFactoryInstrumentation.decodeStream(it, null, options) }
        BitmapDrawable(resources, bitmap)
    }

    /**
     * Checks off the main thread whether the Play Store package is installed, then opens the
     * store's subscription page on the main thread. If it is missing, a message asks the user to
     * install it; errors are dropped.
     */
    private fun openPlaySubscriptions() {
        Observable.create<Any> { emitter: ObservableEmitter<Any> ->
            queryGooglePlay(
                emitter
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {}
                // The emitter sends the Boolean from queryGooglePlay, hence the cast; setPackage
                // keeps the view intent to the Play Store app.
                override fun onNext(o: Any) {
                    val installed =  o as Boolean
                    if (installed ) {
                        val intent = Intent("android.intent.action.VIEW")
                        intent.setData(Uri.parse("https://play.google.com/store/account/subscriptions"))
                        intent.setPackage("com.android.vending")
                        startActivity(intent)
                    } else {
                        MessageDialog(
                            this@SparklyFacebookActivity,
                            "Please install GooglePlay first",
                            2
                        ).show()
                    }
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * Emits one value and never completes; the observer reacts only to onNext.
     */
    private fun queryGooglePlay(emitter: ObservableEmitter<Any>) {
        emitter.onNext(ActivityHolder.isPackageInstalled(this, "com.android.vending"))
    }

    /**
     * Posts a page-view event named "vip_discount_time_click" when no scene was given, else
     * "<scene>/vip", stamped with the current time in milliseconds.
     */
    private fun trackPageView() {
        if (sceneAction.isEmpty()) {
            ApiClient.post("v1/events", DefaultApiObserver<Any>(),
                "event_name", "vip_discount_time_click",
                "ts", System.currentTimeMillis()
            )
        } else {
            ApiClient.post("v1/events", DefaultApiObserver<Any>(), "event_name", sceneAction + "/vip", "ts", System.currentTimeMillis())
        }

    }

    /**
     * Rebinds the bottom bar to the unsubscribe dialog; it replaces any purchase listener set
     * through animateThenPurchase.
     */
    private fun initUnsubscribeClick() {
        binding.llBottom.setOnClickListener { v ->
            onUnsubscribeDialogClick(
                v
            )
        }
    }

    /**
     * Two-button confirm dialog; only the right "Unsubscribe" button acts, by opening the Play
     * Store subscriptions page, since cancelling happens there.
     */
    private fun onUnsubscribeDialogClick(view: View) {
        SparklyActiviy.showTwoActionDialog(
            getActivity(),
            false,
            1, "Unsubscribe",
            getString(R.string.this_membership_unsubscribe),
            "Cancel",
            "Unsubscribe",
            object : SparklyActiviy.SparklySpinnerEmoji() {
                override fun onRightBack() {
                    openPlaySubscriptions()
                }

                override fun onLeftBack() {}
            }
        )
    }
    /**
     * Switches the page to the discount layout: the offer products, the discount views and a
     * countdown from the stored end time. The badge image is chosen from pageData's saving value.
     */
    private fun showOfferPrices() {
        priceAdapter.setData(pageData?.getOffer_premium_products())
        binding.countdownView.setVisibility(View.VISIBLE)
        binding.discountLabel.setVisibility(View.VISIBLE)
        binding.tvDescription.setVisibility(View.VISIBLE)
        binding.discountBackground.setVisibility(View.VISIBLE)
        binding.tvOriginPrice.setVisibility(View.VISIBLE)
        binding.ivSaving.setVisibility(View.VISIBLE)
        startCountdown()
        // Only the saving values 30, 35, 40 and 45 have a badge image; any other value, or null,
        // keeps the current image.
        when (pageData?.getSaving()) {
            30 -> {
                binding.ivSaving.setImageResource(R.drawable.instrumented_fans_failed)
            }
            35 -> {
                binding.ivSaving.setImageResource(R.drawable.priavte_kernel)
            }
            40 -> {
                binding.ivSaving.setImageResource(R.drawable.horizontal_editbox)
            }
            45 -> {
                binding.ivSaving.setImageResource(R.drawable.actionbar_benefis_elect)
            }
            else -> {}
        }
    }

    /**
     * Reverse of showOfferPrices: loads the regular products, hides every discount view and stops
     * the countdown.
     */
    private fun hidePriceViews() {
        priceAdapter.setData(pageData?.getPremium_products())
        binding.ivSaving.setVisibility(View.GONE)
        binding.countdownView.setVisibility(View.GONE)
        binding.discountBackground.setVisibility(View.GONE)
        binding.discountLabel.setVisibility(View.GONE)
        binding.tvDescription.setVisibility(View.GONE)
        binding.tvOriginPrice.setVisibility(View.GONE)
        cancelCountdown()
    }

    /**
     * premium_time holds an end time in epoch milliseconds; with no stored value (0) or a past
     * one, no countdown starts and the discount views stay visible without a timer.
     */
    private fun startCountdown() {
        val endTime = PreferenceStore.getInstance().getLong("premium_time", 0L)
        if (endTime > System.currentTimeMillis()) {
            // Whole seconds left, rounded down; an end time 90.5 s ahead gives 90, one less than 1
            // s ahead gives 0.
            val total = (endTime - System.currentTimeMillis()) / 1000
            cancelCountdown()
            // intervalRange emits 0 to total-1, one per second and the first at once; the text
            // shows total - time - 1, so 90 counts 89 down to 0, then completion calls
            // onCountdownFinished. A total of 0 completes at once.
            countdownDisposable = Flowable.intervalRange(0L, total, 0L, 1L, TimeUnit.SECONDS)
                .onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread()).doOnNext(
                    Consumer<Long> { time: Long ->
                        binding.countdownView.setCountdownText(TimeUtils.secondConvertMinSecond(total - time - 1).replace(":", ""), 1)
                    }
                ).doOnComplete { onCountdownFinished() }.subscribe()
        }
    }

    /**
     * Ends the offer: restores regular prices, tells the user, and clears premium_time so a later
     * visit doesn't restart the countdown.
     */
    private fun onCountdownFinished() {
        hidePriceViews()
        MessageDialog(this, "The limited-time special has ended.", 2).show()
        PreferenceStore.getInstance().putLong("premium_time", 0L)
        // With the enable_new_premium_page flag set, opens the premium dialog on the top activity
        // of the shared stack and closes this page; without it, the page stays open with regular
        // prices.
        if (MmkvStore.getInstance().getBoolean("enable_new_premium_page", false)) {
            val activity: Activity? = SparklyLonglashes.getInstance().getActivityStack().getCurrentActivity()
            if (activity != null) {
                SparklyActiviy.openPremiumDialog(
                    activity,
                    sceneAction,
                    7,
                    object : SparklyActiviy.SparklyNumbersService() {
                        override fun onPaySuccess() {}
                    },
                    null,
                    ""
                )
            }
            finish()
        }
    }

    /**
     * The field is cleared only when a live subscription was disposed; a disposed one stays
     * referenced until the next start replaces it.
     */
    private fun cancelCountdown() {
        if (countdownDisposable?.isDisposed == false) {
            countdownDisposable?.dispose()
            countdownDisposable = null
        }
    }

    /**
     * Reports a completed purchase with the billing order id and the purchase token. Success
     * records the agreement as accepted, ends any discount, marks the session VIP, broadcasts the
     * payment and a refresh, then reloads the page data.
     */
    private fun reportPaidOrderInternal(
        orderId: String,
        tokenToModel: String,
        productId: String
    ) {
        ApiClient.post("v2/orders/paid",object : DefaultApiObserver<JSONObject>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                LoadingDialogHelper.dismiss()
            }

            override fun onFailure(code: Int, msg: String?) {
                super.onFailure(code, msg)
                LoadingDialogHelper.dismiss()
            }

            override fun onSuccess(jsonObject: JSONObject, message: String) {
                super.onSuccess(jsonObject, message)
                // Stored true after the first paid order; loadPremiumData hides the agreement row
                // and animateThenPurchase skips the acceptance check after that.
                PreferenceStore.getInstance().putBoolean("first_pay_agreement", true)
                PreferenceStore.getInstance().putLong("premium_time", 0L)
                LoadingDialogHelper.dismiss()
                // Only a discounted page is switched back, and DiscountEvent(false) lets other
                // screens drop the offer as well.
                if (pageData != null && pageData?.isIs_discounted() == true) {
                    pageData?.setIs_discounted(false)
                    hidePriceViews()
                    EventBus.getDefault().post(DiscountEvent(false))
                }
                UserSession.getInstance().put("vip", true)
                EventBus.getDefault().post(PaySuccessEvent())
                EventBus.getDefault().post(RefreshEvent())
                // Reloads both the privilege data and the plan list, so the labels reflect the new
                // subscription.
                refreshPremiumData()
            }
        }, "order_id", orderId, "purchase_token", tokenToModel)
    }

    /**
     * Runs for every purchase result other than OK, and only when BillingManager holds an order
     * id. It reports the failure with the response code in the reason text; a reply with
     * pop_discount switches the page into discounted mode and may show an offer dialog.
     */
    private fun handlePayFailed(billingResult: BillingResult?) {
        if (!TextUtils.isEmpty(BillingManager.getInstance().getOrderId())) {
            ApiClient.post("v2/orders/pay_failed",object : ApiObserver<JSONObject>() {
                override fun onSuccess(result: JSONObject?, message: String?) {
                    // The reply is serialized with fastjson and parsed again with Gson into
                    // SparklyJudgeBootsBean; a null result gives a null string to parse.
                    val data = GsonInstrumentation.fromJson<SparklyJudgeBootsBean>(Gson(), result?.toJSONString(), SparklyJudgeBootsBean::class.java)
                    if (data.getPop_discount()) {
                        // Stored under the key startCountdown treats as an end time in epoch
                        // milliseconds, so the countdown runs from this value.
                        PreferenceStore.getInstance().putLong("premium_time", data.getResidue_time())
                        pageData?.setIs_discounted(true)
                        EventBus.getDefault().post(DiscountEvent(true))
                        // Loads the offer list and starts the countdown; notifyDataSetChanged then
                        // redraws the plan rows.
                        showOfferPrices()
                        priceAdapter.notifyDataSetChanged()
                        // Each app variant gets its own offer dialog, built with the discount
                        // source tag and the last queried product. Every dialog's success callback
                        // ends the discount and reloads the data; a variant matching none of these
                        // shows no dialog.
                        if (AppUtils.isActivityAlive(getActivity())) {
                            if (AppUtils.isVariantBb()) {
                                val dialog = SparklyPlus(sceneAction + "/vip_discount", getActivity(), productDetails)
                                dialog.show()
                                dialog.setDialogPayCallBack(object : DialogPayCallback {
                                    override fun onPaySuccess() {
                                        hidePriceViews()
                                        EventBus.getDefault().post(DiscountEvent(false))
                                        refreshPremiumData()
                                    }
                                })
                            } else if (AppUtils.isVariantAa()) {
                                val dialog = LimitedTimeBenefitsDialog(
                                    sceneAction + "/vip_discount",
                                    getActivity(),
                                    productDetails
                                )
                                dialog.show()
                                dialog.setDialogPayCallBack(object : DialogPayCallback {
                                    override fun onPaySuccess() {
                                        hidePriceViews()
                                        EventBus.getDefault().post(DiscountEvent(false))
                                        refreshPremiumData()
                                    }
                                })
                            } else if (AppUtils.isVariantDd()) {
                                val dialog =
                                    LimitedTimeBenefitsDialog(
                                        sceneAction + "/vip_discount",
                                        getActivity(),
                                        productDetails
                                    )
                                dialog.show()
                                dialog.setDialogPayCallBack(object : DialogPayCallback {
                                    override fun onPaySuccess() {
                                        hidePriceViews()
                                        EventBus.getDefault().post(DiscountEvent(false))
                                        refreshPremiumData()
                                    }
                                })
                            }else if (AppUtils.isVariantFf()) {
                                val dialog = RGLimited(sceneAction + "/vip_discount", getActivity(), productDetails)
                                dialog.show()
                                dialog.setDialogPayCallBack(object : DialogPayCallback {
                                    override fun onPaySuccess() {
                                        hidePriceViews()
                                        EventBus.getDefault().post(DiscountEvent(false))
                                        refreshPremiumData()
                                    }
                                })
                            }
                        }
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                }
            }, "order_id", BillingManager.getInstance().getOrderId(), "purchase_token", "", "reason", "pull up the payment after:" + billingResult?.responseCode)
        }
    }

    /**
     * Opens a cancelable loading dialog, logs the click, then queries the subscription ("subs")
     * product for the selected plan. The listener launches billing and handles the result;
     * prorationMode is passed on to billingProxy.purchase.
     */
    private fun startPurchase(prorationMode: Int, isDiscount: Boolean, offerId: String) {
        if (AppUtils.isActivityAlive(getActivity())) {
            LoadingDialogHelper.showCancelable(getActivity())
        }
        Analytics.trackPurchaseClick( "old", isDiscount, priceAdapter.selected.getProduct_id(), EventNames.getSource(sceneAction), "", priceAdapter.selected.getPrice())
        // The listener's methods may run off the main thread, so the "not available" message is
        // posted through runOnUiThread.
        billingProxy.queryProducts(object : PurchaseListener {
            override fun onProductDetailsSus(productDetailsList: List<ProductDetails>?) {
                super.onProductDetailsSus(productDetailsList)
                if (productDetailsList != null && productDetailsList.size > 0) {
                    // Only the first returned product is used; an empty or null list means the
                    // plan can't be bought here.
                    productDetails = productDetailsList[0]
                    // Purchase tag: with an empty scene and category "monthly" it is
                    // "/vip/monthly"; with scene "home" it is "home/vip_discount/monthly", the
                    // same string trackPurchaseEvent posts.
                    val prefix =
                        if (sceneAction.isEmpty()) "/vip/" else "${sceneAction}/vip_discount/"
                    billingProxy.purchase(
                        this,
                        getActivity(),
                        productDetails,
                        prorationMode,
                        prefix + priceAdapter.selected.getCategory(),
                        "",
                        isDiscount,
                        offerId
                    )
                } else {
                    // The loading dialog is dismissed as well, since no billing flow will follow.
                    runOnUiThread { showUnavailable(this@SparklyFacebookActivity) }
                    LoadingDialogHelper.dismiss()
                }
            }

            // Logs order creation with the server order's price and id, using 0 and an empty id
            // when the order is null.
            override fun forBuried(price: SparklyVideoplaySaved?) {
                Analytics.trackOrderCreate("old", isDiscount, priceAdapter.selected?.getProduct_id() ?: "",
                    EventNames.getSource(sceneAction), price = price?.price ?: 0, orderId = price?.id ?: "")
            }

            private fun showUnavailable(activity: SparklyFacebookActivity) {
                MessageDialog(activity, "Sorry,this product is not available in your area", 2).show()
            }


            // Billing response codes: 0 is OK, 1 is user cancelled, -1 is service disconnected.
            // Every code other than OK, a cancel included, is reported through handlePayFailed.
            override fun onPurchasesUpdated(billingResult: BillingResult?, purchases: List<Purchase>?) {
                super.onPurchasesUpdated(billingResult, purchases)
                trackPurchaseResult(billingResult, isDiscount)
                if (!(billingResult != null && billingResult.responseCode == 0)) {
                    handlePayFailed(billingResult)
                }
                // Codes other than OK and cancel show the support dialog and stop here; a cancel
                // falls through to the purchases check below.
                if (!(billingResult != null && billingResult.responseCode == 1) && !(billingResult != null && billingResult.responseCode == 0)) {
                    AskWrong()
                    // 服务断连时重连
                    if (billingResult != null && billingResult.responseCode == -1 && AppUtils.isActivityAlive(getActivity())) {
                        BillingManager.getInstance().initialize(getActivity(), null)
                    }
                    return
                }
                // With several purchases returned, the last one's token is reported, paired with
                // BillingManager's current order id.
                if (purchases != null && purchases.size != 0) {
                    LoadingDialogHelper.showLoadingFor(getActivity())
                    val orderId = BillingManager.getInstance().getOrderId()
                    val tokenToModel = purchases[purchases.size - 1].purchaseToken
                    reportPaidOrderInternal(orderId, tokenToModel, "")
                }
            }

        }, "subs", priceAdapter.selected.getProduct_id())
    }

    /**
     * Logs that the failure popup was shown and which button was tapped; the right button retries.
     */
    private fun AskWrong() {
        val ee: SparklyLonglashes = SparklyLonglashes.getInstance()
        EventLogger.trackEvent(ee.teInstance, "pay_failed_popup_show")
        createSupportDialog(getActivity(), object : DialogButtonCallback() {
            override fun onLeftBack() {
                val ee: SparklyLonglashes = SparklyLonglashes.getInstance()
                EventLogger.trackEvent(ee.teInstance, "click_popup_abandon")
            }

            override fun onRightBack() {
                val ef: SparklyLonglashes = SparklyLonglashes.getInstance()
                EventLogger.trackEvent(ef.teInstance, "click_popup_tia")
                // Taps the bottom bar, which runs whatever handler is bound to it at that moment,
                // normally the throttled purchase flow.
                binding.llBottom.performClick()
            }
        })
    }

    /**
     * Logs the pay result only for a non-null BillingResult; code 0 is logged as success, anything
     * else as a failure with a reason derived from the code.
     */
    private fun trackPurchaseResult(billingResult: BillingResult?, isDiscount: Boolean) {
        if (billingResult != null) {
            Analytics.trackPayResult("old", isDiscount, priceAdapter.selected.getProduct_id(), EventNames.getSource(sceneAction),
                payMode = BillingManager.getInstance().getMode(),
                orderId = BillingManager.getInstance().getOrderId(),
                result = if (billingResult.responseCode == 0) "支付成功" else "支付失败",
                reason = EventNames.getFailReason(billingResult.responseCode))
        }
    }


    /**
     * Posts the same tag that startPurchase sends to billing, so selection events and purchases
     * can be matched.
     */
    private fun trackPurchaseEvent() {
        ApiClient.post("v1/events", DefaultApiObserver<Any>(), "event_name", (if(sceneAction.isEmpty()) "/vip/" else "${sceneAction}/vip_discount/") + priceAdapter.selected.getCategory(), "ts", System.currentTimeMillis())
    }


    /**
     * Runs on plan selection. Holding the selected category shows "Unsubscribe"; otherwise the
     * label and handler are set only when the plan has a non-empty offer id, so a plan without one
     * keeps the previous label and action.
     */
    @SuppressLint("ResourceAsColor")
    private fun updatePurchaseButton() {
        val mode = priceAdapter.selected
        if (mode != null) {
            if (currentSubscription == mode.getCategory()) {
                binding.tvPurchase.text = "Unsubscribe"
                initUnsubscribeClick()
            } else {
                if (!TextUtils.isEmpty(mode.getOffer_id())) {
                    // Monthly holders always see "Update" for another plan; quarterly holders see
                    // "Update" unless the plan is quarterly; other users see "Purchase now".
                    // vipExpired replaces all of these with "Renew".
                    if (currentSubscription == "monthly") {
                        binding.tvPurchase.text = if (vipExpired) "Renew" else CurrencyUtil.getPriceSymbol(getActivity()) + mode.getPrice() + " Update"
                        animateThenPurchase(
                            2,
                            mode.getIs_discounted(),
                            mode.getOffer_id()
                        )
                    } else if (currentSubscription == "quarterly") {
                        if (mode.getCategory() == "quarterly") {
                            binding.tvPurchase.text = if (vipExpired) "Renew" else CurrencyUtil.getPriceSymbol(getActivity()) + mode.getPrice() + " Purchase now"
                            animateThenPurchase(
                                0,
                                mode.getIs_discounted(),
                                mode.getOffer_id()
                            )
                        } else {
                            binding.tvPurchase.text = if (vipExpired) "Renew" else CurrencyUtil.getPriceSymbol(getActivity()) + mode.getPrice() + " Update"
                            animateThenPurchase(
                                2,
                                mode.getIs_discounted(),
                                mode.getOffer_id()
                            )
                        }
                    } else {
                        binding.tvPurchase.text = if (vipExpired) "Renew" else CurrencyUtil.getPriceSymbol(getActivity()) + mode.getPrice() + " Purchase now"
                        animateThenPurchase(
                            0,
                            mode.getIs_discounted(),
                            mode.getOffer_id()
                        )
                    }
                }
            }
        }
    }

    /**
     * Shows the selected plan's original price with the local currency symbol, its saving badge
     * and its description.
     */
    private fun updatePriceDisplay() {
        binding.tvOriginPrice.text = CurrencyUtil.getPriceSymbol(getActivity()) + priceAdapter.selected.getOrigin_price()
        // Same saving-value-to-image table as showOfferPrices, here read from the selected plan.
        when (priceAdapter.selected?.getSaving()) {
            30 -> {
                binding.ivSaving.setImageResource(R.drawable.instrumented_fans_failed)
            }
            35 -> {
                binding.ivSaving.setImageResource(R.drawable.priavte_kernel)
            }
            40 -> {
                binding.ivSaving.setImageResource(R.drawable.horizontal_editbox)
            }
            45 -> {
                binding.ivSaving.setImageResource(R.drawable.actionbar_benefis_elect)
            }
            else -> {}
        }
        binding.tvDescription.text = priceAdapter.selected.getDescription()
    }

    /**
     * Binds a throttled click stream to the bottom bar; a second tap within one second of the
     * first is dropped. The tap checks the agreement and then starts the purchase; the proration
     * mode passed to startPurchase comes from currentSubscription.
     */
    private  fun animateThenPurchase(prorationMode: Int, isDiscount: Boolean, offerId: String) {
        // Ignore repeated clicks within one second
        binding.llBottom.clicks().throttleFirst(
            1,
            TimeUnit.SECONDS
        ).subscribe(
            Consumer<Unit> {
                // Until the agreement is accepted once or ticked now, a tap only scrolls to the
                // bottom and shakes the agreement row.
                if (!PreferenceStore.getInstance().getBoolean("first_pay_agreement", false) && !isCheck) {
                    binding.scrollView.post { binding.scrollView.fullScroll(View.FOCUS_DOWN) }
                    binding.agreementLayout.startAnimation(shakeAnimation)
                } else {
                    // A user holding a real plan other than the selected one must confirm first
                    // and then buys with mode 2; a null or "none" subscription buys directly with
                    // mode 0.
                    if (currentSubscription != null && "none" != currentSubscription && currentSubscription != priceAdapter.selected.getCategory()) {
                        SparklyActiviy.showTwoActionDialog(getActivity(), false, 2, getString(
                            R.string.purchase_new_subscription
                        ),
                            getString(
                                R.string.member_ship_text
                            ), "Cancel", "Purchase", object : SparklyActiviy.SparklySpinnerEmoji() {
                                override fun onRightBack() {
                                    startPurchase(2, isDiscount, offerId)
                                }

                                override fun onLeftBack() {}
                            })
                    } else {
                        startPurchase(0, isDiscount, offerId)
                    }
                }
            }
        )
    }

    /**
     * Refreshes after a payment. It starts the privileges request and then refetches the plans;
     * the two run independently, so loadPrivileges may read the selection before the plan list is
     * replaced.
     */
    private fun refreshPremiumData() {
        loadPrivileges()
        val currencyCode = MmkvStore.getInstance().getString("local_price_code", "")
        // Only success is handled; errors and failures fall through to the base observer.
        ApiClient.get("v2/premiums", object : DefaultApiObserver<JSONObject>() {
            override fun onSuccess(jsonObject: JSONObject?, message: String?) {
                super.onSuccess(jsonObject, message)
                val bean = JsonBeanUtil.parseObject(jsonObject, SparklyWordBean::class.java)
                binding.tvBenefitsTitle.text = "Enjoy " + bean.getPremium_descriptions().size + " premium benefits"
                // Picks the offer or the regular list from the fresh response without changing the
                // countdown views; those are handled by the payment success path.
                if (bean.getIs_discounted()) {
                    priceAdapter.setData(bean.getOffer_premium_products())
                } else {
                    priceAdapter.setData(bean.getPremium_products())
                }
                privilegeAdapter.setData(bean.getPremium_descriptions())
            }
        }, "price_currency_code", currencyCode)
    }

    /**
     * Fetches the user's privilege state and rebuilds the status text and bottom bar the same way
     * applyUserState does. It also copies the remaining counts into SparklyWordActivity's shared
     * fields.
     */
    private fun loadPrivileges() {
        ApiClient.get("v1/privileges", object : DefaultApiObserver<JSONObject>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                MessageDialog(this@SparklyFacebookActivity, e.toString(), 2).show()
                LoadingDialogHelper.dismiss()
            }

            override fun onFailure(i: Int, s: String?) {
                super.onFailure(i, s)
                MessageDialog(this@SparklyFacebookActivity, s, 2).show()
            }

            override fun onSuccess(t: JSONObject, s: String) {
                super.onSuccess(t, s)
                val convertSwitch = JsonBeanUtil.parseObject(t, SparklyAnimationBean::class.java)
                LoadingDialogHelper.dismiss()
                // Replaces currentSubscription, so later selections compare against the fresh
                // value.
                currentSubscription = convertSwitch.getCurrent_subscription()
                // Same split as applyUserState: non-VIP users get "Renew" or a "Purchase now"
                // price; VIP users go to applySubscribedState.
                if (!convertSwitch.isVip()) {
                    if (convertSwitch.getVip_expired_at() > 0) {
                        vipExpired = true
                        binding.tvSubscriptionState.visibility = View.VISIBLE
                        binding.tvSubscriptionState.text = convertSwitch.getVip_expired_str()
                        binding.tvPurchase.text = "Renew"
                    } else {
                        vipExpired = false
                        binding.tvSubscriptionState.visibility = View.GONE
                        binding.tvPurchase.text = (CurrencyUtil.getPriceSymbol(getActivity()) + priceAdapter.selected.getPrice()) + " Purchase now"
                    }
                    animateThenPurchase(
                        0,
                        priceAdapter.selected.getIs_discounted(),
                        priceAdapter.selected.getOffer_id()
                    )
                } else {
                    applySubscribedState(convertSwitch)
                }
                // Shared values that SparklyWordActivity reads; they are set here after every
                // successful privileges fetch.
                SparklyWordActivity.likeCount = convertSwitch.getLike_count()
                SparklyWordActivity.matchCount = convertSwitch.getMatch_count()
                SparklyWordActivity.flashChatCount = convertSwitch.getFlash_chat_count()
                SparklyWordActivity.unlockWlmCount = convertSwitch.getUnlock_wlm_count()
                // Decodes the same background bitmap as at the end of applyUserState.
                decodeBackground()

            }
        })
    }

    /**
     * VIP branch for the privileges response: "<Category> subscribed" status, then "Unsubscribe"
     * if the selected plan is the one held, else an "Update" price wired to the purchase flow.
     */
    private fun applySubscribedState(convertSwitch: SparklyAnimationBean) {
        setWhiteBackgrounds()
        binding.tvSubscriptionState.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(convertSwitch.getCurrent_subscription())) {
            binding.tvSubscriptionState.text = CurrencyUtil.capitalize(convertSwitch.getCurrent_subscription()) + " subscribed"
        }
        if (currentSubscription == priceAdapter.selected.getCategory()) {
            binding.tvPurchase.text = "Unsubscribe"
            binding.llBottom.setOnClickListener { view -> onSubscribedClick(view) }
        } else {
            binding.tvPurchase.text = CurrencyUtil.getPriceSymbol(getActivity()) + priceAdapter.selected.getPrice() + " Update"
            animateThenPurchase(
                2, priceAdapter.selected.getIs_discounted(), priceAdapter.selected.getOffer_id()
            )
        }
    }

    /**
     * Clicks on an already held plan go to the same unsubscribe confirmation as the other paths.
     */
    private fun onSubscribedClick(view: View) {
        onUnsubscribeDialogClick(view)
    }
}
