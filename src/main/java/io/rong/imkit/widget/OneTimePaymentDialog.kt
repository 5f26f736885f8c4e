/*
 * Shows a one-time paid unlock dialog for one of four features (photo, video, flash chat, likes
 * list), loads its price tiers from the server and runs a Google Play in-app purchase for the
 * chosen tier. The init block sets up a full-screen, non-cancelable, transparent window and posts
 * a popup-shown event. onCreate then inflates the binding and calls applyPaymentTexts (which fills
 * vipAction and requestType), initView and loadBoosts, in that order. loadBoosts fills the price
 * list and wires the confirm button to queryProducts; both the product query result and the later
 * purchase result arrive in billListener. A completed purchase is confirmed through the paid-order
 * call before the dialog closes and notifies mPayCallback, and dismiss clears the loading dialog,
 * the billing configuration and any pending boosts request.
 */
package io.rong.imkit.widget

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
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import callback.DialogClickCallback
import callback.DialogPayCallback
import com.alibaba.fastjson.JSONObject
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.galrafen.you.libs.base.SparklyLonglashes
import com.galrafen.you.libs.bean.SparklyMode
import com.galrafen.you.libs.bean.SparklyNewmsgBean
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import com.galrafen.you.libs.http.api.ApiObserver
import com.galrafen.you.libs.http.api.SingleApiObserver
import com.galrafen.you.libs.widget.DialogButtonCallback
import com.galrafen.you.libs.widget.SparklyActiviy
import com.galrafen.you.libs.widget.SparklyActiviy.SparklyNumbersService
import com.galrafen.you.libs.widget.createSupportDialog
import com.jakewharton.rxbinding4.view.clicks
import org.greenrobot.eventbus.EventBus
import core.UserSession
import databinding.OneTimePaymentBinding
import events.DiscountEvent
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import payment.BillingManager
import payment.PaymentFlow
import payment.PurchaseListener
import app.pricing.PricingAdapter2
import com.sparkly.passionwaves.R
import app.util.AppUtils
import app.util.EventLogger
import app.util.JsonBeanUtil
import app.util.LoadingDialogHelper
import app.util.MessageDialog
import app.util.MmkvStore
import app.util.ThreadUtils
import app.util.ViewUtils

/**
@Description: 超值付费解锁的弹框
 */
class OneTimePaymentDialog(
    context: Activity,
    sceneAction: String,
    mType: Int,
    targetId: String
) :
    AlertDialog(context) {
    private var mDialogCallback: DialogClickCallback? = null
    /**
     * Receives onPaySuccess only after the server accepts the paid-order call for a completed
     * purchase.
     */
    var mPayCallback: DialogPayCallback? = null
    /**
     * Assigned in onCreate, so every method that touches the views must run after onCreate.
     */
    lateinit var mOneTimePaymentBinding: OneTimePaymentBinding
    /**
     * Created in init; its queryProducts and purchase calls both report back to billListener.
     */
    var mGoogleBillHelper: PaymentFlow
    var mContext: Activity
    /**
     * Rebuilt on each successful boosts response; its selectedItem supplies the product_id queried
     * on confirm and the rights_cnt used in scenesString.
     */
    private var unPriceAdapter: PricingAdapter2<SparklyMode>? = null
    private var mSceneAction: String
    /**
     * Scene tag passed to the purchase call, built as sceneAction + type path + selected
     * rights_cnt; it stays null until the adapter reports a selection.
     */
    var scenesString: String? = null
    /**
     * Unlock type, 1 to 4 (photo, video, flash chat, likes list), copied in init from the
     * constructor parameter of the same name; a value outside 1..4 matches no branch and leaves
     * vipAction and requestType null.
     */
    private var mType = 0
    var mTargetId: String = ""
    /**
     * Subscription of the boosts request, kept so dismiss can cancel a response that has not
     * arrived yet.
     */
    private var mDisposable: Disposable? = null
    /**
     * Event prefix for the premium-upsell click, set by applyPaymentTexts; the click posts it with
     * "/vip" appended.
     */
    private var vipAction: String? = null
    /**
     * Sent as the "type" parameter of the boosts request, so applyPaymentTexts must run before
     * loadBoosts.
     */
    private var requestType: String? = null

    /**
     * Styles the confirm button, underlines the agreement link and wires the close icon, the
     * in-dialog exit while setupWindow keeps the dialog non-cancelable.
     */
    private fun initView() {
        ViewUtils.applyStyle(mOneTimePaymentBinding.tvConfirm)
        // ORs in the underline flag so the paint flags already on the view are kept.
        mOneTimePaymentBinding.tvAgreement.setPaintFlags(mOneTimePaymentBinding.tvAgreement.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        // Opens the web page route with the agreement URL stored under "payment_agreement_url" in
        // MMKV, falling back to the string resource when none is stored.
        mOneTimePaymentBinding.tvAgreement.setOnClickListener { v ->
            com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/main/web_activity")
                .withString(
                    "url",
                    MmkvStore.getInstance().getString(
                        "payment_agreement_url",
                        context.getString(R.string.payment_agreement_url)
                    )
                )
                .navigation()
        }
        // Goes through the overridden dismiss, so closing also clears the loading dialog, resets
        // billing state and cancels the boosts request.
        mOneTimePaymentBinding.ivClose.setOnClickListener { v -> dismiss() }
    }

    /**
     * Posts a popup-shown event named sceneAction plus a per-type suffix, e.g. sceneAction "chat"
     * with type 2 gives "chat/private_video"; type 4 and any other value post nothing.
     */
    private fun trackPopupEvent(type: Int, sceneAction: String) {
        when (type) {
            1 -> ApiClient.post(
                "v1/events",
                DefaultApiObserver<Any>(),
                "event_name",
                sceneAction + "/private_photo",
                "ts",
                System.currentTimeMillis()
            )

            2 -> ApiClient.post(
                "v1/events",
                DefaultApiObserver<Any>(),
                "event_name",
                sceneAction + "/private_video",
                "ts",
                System.currentTimeMillis()
            )

            3 -> ApiClient.post(
                "v1/events",
                DefaultApiObserver<Any>(),
                "event_name",
                sceneAction + "/flash_chat",
                "ts",
                System.currentTimeMillis()
            )

        }
    }

    /**
     * Single listener for both steps of the Play flow: onProductDetailsSus gets the product query
     * result and starts the purchase with this same listener, and onPurchasesUpdated gets the
     * purchase outcome.
     */
    var billListener: PurchaseListener = object : PurchaseListener {
        override fun onPurchasesUpdated(result: BillingResult, purchaseList: List<Purchase>?) {
            super.onPurchasesUpdated(result, purchaseList)
            // Any non-OK Play response code, a user cancellation included, is reported to the
            // server as a failed order keyed by the current product id, but only when a product id
            // is set.
            if (result.responseCode != 0) {
                if (!TextUtils.isEmpty(BillingManager.getInstance().getProductId())) {
                    ApiClient.post(
                        "v2/orders/pay_failed",
                        DefaultApiObserver<Any>(),
                        "order_id",
                        BillingManager.getInstance().getProductId(),
                        "purchase_token",
                        "",
                        "reason",
                        "pull up the payment after:" + result.responseCode
                    )
                }
            }
            // Play codes 0 (OK) and 1 (user canceled) are handled in this block and return; every
            // other code falls through to the support dialog below.
            if (result.responseCode == 1 || result.responseCode == 0) {
                if (result.responseCode == -1) {
                    if (AppUtils.isActivityAlive(mContext)) {
                        BillingManager.getInstance().initialize(mContext, null)
                    }
                }
                // Nothing to confirm without a purchase, which is the usual case for a
                // cancellation.
                if (purchaseList == null || purchaseList.isEmpty()) {
                    return
                }
                // 拉起成功
                if (AppUtils.isActivityAlive(mContext)) {
                    // The loading dialog covers the server confirmation; each of the three
                    // outcomes of the paid-order call clears it.
                    LoadingDialogHelper.showLoadingFor(
                        mContext
                    )
                }
                if (purchaseList.isNotEmpty()) {
                    // 调用接口
                    val token = purchaseList[purchaseList.size - 1].purchaseToken
                    if (!TextUtils.isEmpty(token)) {
                        // Confirms the purchase server-side with the product id as order_id and
                        // the purchase token; only the success path notifies mPayCallback and
                        // posts DiscountEvent(false).
                        ApiClient.post("v2/orders/paid", object :
                            ApiObserver<Any>() {
                            // dismiss() already clears the loading dialog and billing
                            // configuration before the pay callback and DiscountEvent run.
                            override fun onSuccess(baseData: Any?, message: String?) {
                                dismiss()
                                mPayCallback?.onPaySuccess()
                                LoadingDialogHelper.dismiss()
                                // 购买成功
                                EventBus.getDefault().post(DiscountEvent(false))

                            }

                            // Failure of the confirmation only closes the dialog; mPayCallback is
                            // not called, so the caller never sees a success.
                            override fun onFailure(errCode: Int, errMsg: String) {
                                dismiss()
                                LoadingDialogHelper.dismiss()
                            }

                            override fun onError(e: Throwable) {
                                dismiss()
                                LoadingDialogHelper.dismiss()
                                // Own cleanup runs first, then the base observer's error handling.
                                super.onError(e)
                            }
                        }, "order_id", BillingManager.getInstance().getProductId(),
                            "purchase_token", token)
                    }
                } else {
                    LoadingDialogHelper.dismiss()
                }
                return
            }
            // 拉起失败
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance().teInstance,
                "pay_failed_popup_show"
            )
            // Reached for Play codes other than 0 and 1: logs the popup, then offers abandon or
            // retry, each logged as its own event.
            createSupportDialog(mContext, object : DialogButtonCallback() {
                override fun onLeftBack() {
                    EventLogger.trackEvent(
                        SparklyLonglashes.getInstance().teInstance,
                        "click_popup_abandon"
                    )
                }

                override fun onRightBack() {
                    EventLogger.trackEvent(
                        SparklyLonglashes.getInstance().teInstance,
                        "click_popup_tia"
                    )
                    // Retry replays the confirm click, which goes through the throttled click
                    // stream set up in loadBoosts and queries the product again.
                    mOneTimePaymentBinding.tvConfirm.performClick()
                }
            })
        }

        // An empty product list gets a not-available message and clears the loading dialog;
        // otherwise the purchase starts.
        override fun onProductDetailsSus(productDetails: List<ProductDetails>) {
            super.onProductDetailsSus(productDetails)
            // 结果不存在 未请求到数据
            if (productDetails.isEmpty()) {
                // The message dialog is shown through ThreadUtils.post, while the loading dialog
                // is cleared at once on the next line.
                ThreadUtils.post(
                    Runnable {
                        MessageDialog(
                            mContext,
                            "Sorry,this product is not available in your area",
                            2
                        ).show()
                    })
                LoadingDialogHelper.dismiss()
                return
            }
            //请求成功
            if (AppUtils.isActivityAlive(mContext)) {
                // Starts the purchase for the first returned product only, passing scenesString
                // and mTargetId, with this listener so the outcome comes back to
                // onPurchasesUpdated.
                mGoogleBillHelper.purchase(
                    this,
                    mContext,
                    productDetails[0],
                    0,
                    scenesString,
                    mTargetId,
                    false,
                    ""
                )
            }
        }
    }

    /**
     * 全屏透明窗口，居中显示
     */
    private fun setupWindow() {
        val metrics = DisplayMetrics()
        val window = window
        if (window != null) {
            var params = window.attributes
            if (params != null) {
                params.width = metrics.widthPixels
                params.height = metrics.heightPixels
                params.gravity = Gravity.CENTER
            }
            // Centers the window itself in addition to the gravity set on its attributes.
            window.setGravity(Gravity.CENTER)
            //去除半闭透光
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Lets content lay out under the status bar, which the following calls draw
            // transparent, so the dialog background can reach the top of the screen.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(Color.TRANSPARENT)
            // Transparent window background so only the inflated layout's own backgrounds show.
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }

        // Width and height are then forced to MATCH_PARENT, replacing the sizes set above, and
        // applied through onWindowAttributesChanged.
        val d: WindowManager.LayoutParams? = getWindow()?.attributes
        if (d != null) {
            d.x = 0
            d.width = ViewGroup.LayoutParams.MATCH_PARENT
            d.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        onWindowAttributesChanged(d)
        //当点击屏幕和物理返回按钮，dialog不消失
        this.setCancelable(false)
        setCanceledOnTouchOutside(false)
    }


    /**
     * Picks visuals by build variant (Dd, Ff, Bb or the default) and then by mType. The vipAction
     * and requestType pair for each type is the same in every variant; only images, titles,
     * descriptions and confirm backgrounds differ, and some descriptions depend on whether the
     * user is premium.
     */
    @SuppressLint("SetTextI18n", "ResourceAsColor")
    private fun applyPaymentTexts() {
        // The Dd branch only swaps icon and texts, leaving the top background and confirm button
        // as the layout defines them.
        if (AppUtils.isVariantDd()) {
            when (mType) {
                1 -> {
                    vipAction = "boost_unlock_photo/premium_click"
                    requestType = "UnlockPhotoProduct"

                    mOneTimePaymentBinding.ivIcon.setImageResource(R.drawable.ic_unlock_photo)
                    mOneTimePaymentBinding.tvTitle.setText("Unlock Secret Photo")
                    mOneTimePaymentBinding.tvDesc.setText("See the most mysterious photos of your match.")
                }

                2 -> {
                    requestType = "UnlockVideoProduct"
                    vipAction = "boost_unlock_video/premium_click"

                    mOneTimePaymentBinding.ivIcon.setImageResource(R.drawable.ic_unlock_video)
                    mOneTimePaymentBinding.tvTitle.setText("Unlock Secret Video")
                    mOneTimePaymentBinding.tvDesc.setText("See the most mysterious videos of your match.")
                }

                3 -> {
                    vipAction = "boost_flashchat/premium_click"
                    requestType = "FlashChatProduct"
                    mOneTimePaymentBinding.ivIcon.setImageResource(R.drawable.ic_flash_chat)
                    mOneTimePaymentBinding.tvTitle.setText("Flash chat")
                    mOneTimePaymentBinding.tvDesc.setText("Say \"Hi!\" to your love directly without waiting for the like back.")
                }

                4 -> {
                    vipAction = "boost_wlm/premium_click"
                    requestType = "UnlockWlmProduct"
                    mOneTimePaymentBinding.ivIcon.setImageResource(R.drawable.ic_who_likes_me)
                    mOneTimePaymentBinding.tvTitle.setText("Who likes me")
                    mOneTimePaymentBinding.tvDesc.setText("Get more chances to see people who like you.")
                }
            }
        } else if (AppUtils.isVariantFf()) {
            when (mType) {
                1 -> {
                    vipAction = "boost_unlock_photo/premium_click"
                    requestType = "UnlockPhotoProduct"

                    mOneTimePaymentBinding.ivTopBg.setImageResource(R.drawable.bg_top_unlock_photo)
                    mOneTimePaymentBinding.ivIcon.setImageResource(R.drawable.ic_unlock_photo)
                    mOneTimePaymentBinding.tvTitle.setText("Unlock Intimate photo")
                    mOneTimePaymentBinding.tvDesc.setText(if (UserSession.getInstance().isPremium)
                        "Unlock the photo to check out the best your crush has to offer."
                    else
                        "See the most mysterious photos of your match.")


                    mOneTimePaymentBinding.tvConfirm.setBackground(
                        context.resources.getDrawable(
                            R.drawable.bg_confirm_photo
                        )
                    )
                }

                2 -> {
                    requestType = "UnlockVideoProduct"
                    vipAction = "boost_unlock_video/premium_click"

                    mOneTimePaymentBinding.ivTopBg.setImageResource(R.drawable.bg_top_unlock_video)
                    mOneTimePaymentBinding.ivIcon.setImageResource(R.drawable.ic_unlock_video)
                    mOneTimePaymentBinding.tvTitle.setText("Unlock Intimate video")
                    mOneTimePaymentBinding.tvDesc.setText("See the most mysterious videos of your match. ")


                    mOneTimePaymentBinding.tvConfirm.setBackground(
                        context.resources.getDrawable(
                            R.drawable.bg_confirm_video_chat
                        )
                    )
                }

                3 -> {
                    vipAction = "boost_flashchat/premium_click"
                    requestType = "FlashChatProduct"

                    mOneTimePaymentBinding.ivTopBg.setImageResource(R.drawable.bg_top_flash_chat)
                    mOneTimePaymentBinding.ivIcon.setImageResource(R.drawable.ic_flash_chat)
                    mOneTimePaymentBinding.tvTitle.setText("Flash chat")
                    mOneTimePaymentBinding.tvDesc.setText("Say \"Hi!\" to your love directly without waiting for the like back.")


                    mOneTimePaymentBinding.tvConfirm.setBackground(
                        context.resources.getDrawable(
                            R.drawable.bg_confirm_video_chat
                        )
                    )
                }

                4 -> {
                    vipAction = "boost_wlm/premium_click"
                    requestType = "UnlockWlmProduct"

                    mOneTimePaymentBinding.ivTopBg.setImageResource(R.drawable.bg_top_who_likes_me)
                    mOneTimePaymentBinding.ivIcon.setImageResource(R.drawable.ic_who_likes_me)
                    mOneTimePaymentBinding.tvTitle.setText("Who likes me")
                    mOneTimePaymentBinding.tvDesc.setText("Get more chances to see people who like you.")

                    mOneTimePaymentBinding.tvConfirm.setBackground(
                        context.resources.getDrawable(
                            R.drawable.bg_confirm_who_likes_me
                        )
                    )
                }
            }
        } else if (AppUtils.isVariantBb()) {
            when (mType) {
                1 -> {
                    vipAction = "boost_unlock_photo/premium_click"
                    requestType = "UnlockPhotoProduct"

                    mOneTimePaymentBinding.ivTopBg.setImageResource(R.drawable.bg_top_unlock_photo)
                    mOneTimePaymentBinding.ivIcon.setImageResource(R.drawable.ic_unlock_photo)
                    mOneTimePaymentBinding.tvTitle.setText("Unlock private photo")
                    mOneTimePaymentBinding.tvDesc.setText(
                        if (UserSession.getInstance().isPremium) "Unlock the photo to check out the best your crush has to offer." else
                            "See the most mysterious photos of your match.")


                    mOneTimePaymentBinding.tvConfirm.setBackground(context.getResources().getDrawable(R.drawable.bg_confirm_photo))
                }

                2 -> {
                    requestType = "UnlockVideoProduct"

                    vipAction = "boost_unlock_video/premium_click"
                    mOneTimePaymentBinding.ivTopBg.setImageResource(R.drawable.bg_top_unlock_video)
                    mOneTimePaymentBinding.ivIcon.setImageResource(R.drawable.ic_unlock_video)
                    mOneTimePaymentBinding.tvTitle.setText("Unlock private video")
                    mOneTimePaymentBinding.tvDesc.setText("Unlock the video to check out the best your crush has to offer.")

                    mOneTimePaymentBinding.tvConfirm.setBackground(context.getResources().getDrawable(
                        R.drawable.bg_confirm_video_chat)
                    )
                }

                3 -> {
                    vipAction = "boost_flashchat/premium_click"
                    requestType = "FlashChatProduct"
                    mOneTimePaymentBinding.ivTopBg.setImageResource(R.drawable.bg_top_flash_chat)
                    mOneTimePaymentBinding.ivIcon.setImageResource(R.drawable.ic_flash_chat)
                    mOneTimePaymentBinding.tvTitle.setText("Flash talk")
                    mOneTimePaymentBinding.tvDesc.setText("Say \"Hi!\" to your love directly without waiting for the like back.")


                    mOneTimePaymentBinding.tvConfirm.setBackground(context.getResources().getDrawable(
                        R.drawable.bg_confirm_video_chat)
                    )
                }

                4 -> {
                    vipAction = "boost_wlm/premium_click"
                    requestType = "UnlockWlmProduct"
                    mOneTimePaymentBinding.ivTopBg.setImageResource(R.drawable.bg_top_who_likes_me)
                    mOneTimePaymentBinding.ivIcon.setImageResource(R.drawable.ic_who_likes_me)
                    mOneTimePaymentBinding.tvTitle.setText("New likes")
                    mOneTimePaymentBinding.tvDesc.setText("Get more chances to see people who like you.")

                    mOneTimePaymentBinding.tvConfirm.setBackground(context.getResources().getDrawable(
                        R.drawable.bg_confirm_who_likes_me)
                    )
                }
            }
        } else {
            // The default variant applies shared styling once (top background, text colors,
            // confirm background); its type branch below then sets only icon and texts.
            mOneTimePaymentBinding.ivTopBg.setImageResource(R.drawable.bg_top_default)
            mOneTimePaymentBinding.tvTitle.setTextColor(Color.parseColor("#ffffff"))
            mOneTimePaymentBinding.tvDesc.setTextColor(Color.parseColor("#7Affffff"))
            mOneTimePaymentBinding.tvPremiumTip.setTextColor(Color.parseColor("#fccfffff"))

            mOneTimePaymentBinding.tvConfirm.setBackground(context.getResources().getDrawable(
                R.drawable.bg_confirm_default)
            )
            when (mType) {
                1 -> {
                    vipAction = "boost_unlock_photo/premium_click"
                    requestType = "UnlockPhotoProduct"

                    mOneTimePaymentBinding.ivIcon.setImageResource(R.drawable.ic_unlock_photo)
                    mOneTimePaymentBinding.tvTitle.setText("Unlock secret photo")
                    mOneTimePaymentBinding.tvDesc.setText("See the most mysterious photos of your match")
                }

                2 -> {
                    requestType = "UnlockVideoProduct"
                    vipAction = "boost_unlock_video/premium_click"
                    mOneTimePaymentBinding.ivIcon.setImageResource(R.drawable.ic_unlock_video)
                    mOneTimePaymentBinding.tvTitle.setText("Unlock secret video")
                    mOneTimePaymentBinding.tvDesc.setText(
                        if (UserSession.getInstance()
                                .isPremium
                        ) "Unlock the photo to check out the best your crush has to offer." else
                            "See the most mysterious videos of your match"
                    )
                }

                3 -> {
                    vipAction = "boost_flashchat/premium_click"
                    requestType = "FlashChatProduct"


                    mOneTimePaymentBinding.ivIcon.setImageResource(R.drawable.ic_flash_chat)
                    mOneTimePaymentBinding.tvTitle.setText("Flash talk")
                    mOneTimePaymentBinding.tvDesc.setText("Say \"Hi!\" to your dream lover directly without waiting for a like back")
                }

                4 -> {
                    vipAction = "boost_wlm/premium_click"
                    requestType = "UnlockWlmProduct"
                    mOneTimePaymentBinding.ivIcon.setImageResource(R.drawable.ic_who_likes_me)
                    mOneTimePaymentBinding.tvTitle.setText("New likes")
                    mOneTimePaymentBinding.tvDesc.setText("See people who already liked you")
                }
            }

        }
    }


    /**
     * Requests price tiers for requestType in the locally stored currency. On success it sizes the
     * header, shows or hides the premium upsell, fills the price list and wires the confirm
     * button.
     */
    private fun loadBoosts() {
        // Empty when no local currency code has been stored; it is sent as is.
        val currency_code =
            MmkvStore.getInstance().getString("local_price_code", "")
        ApiClient.singleGet("v2/boosts", object :
            SingleApiObserver<JSONObject?>() {
            override fun onSuccess(baseData: JSONObject?, message: String?) {
                // The confirm button is made visible only here, so if the request fails it stays
                // as the layout defines it.
                mOneTimePaymentBinding.tvConfirm.setVisibility(View.VISIBLE)
                val entity = JsonBeanUtil.parseObject(
                    baseData,
                    SparklyNewmsgBean::class.java
                )

                // Hides the premium upsell unless show_premium_buy is explicitly true and the
                // activity is alive; null and false both count as not shown.
                if (entity.show_premium_buy == null || entity.show_premium_buy == false || !AppUtils.isActivityAlive(
                        mContext
                    )
                ) {
                    // Flash chat uses its own header height and all other types share the default;
                    // both views get the same height so the background matches the header.
                    if (mType == 3) {
                        var lp =
                            mOneTimePaymentBinding.layoutTop.layoutParams as RelativeLayout.LayoutParams
                        lp.height = context.resources.getDimension(R.dimen.header_height_flash_chat).toInt()
                        mOneTimePaymentBinding.layoutTop.setLayoutParams(lp)

                        lp =
                            mOneTimePaymentBinding.ivTopBg.layoutParams as RelativeLayout.LayoutParams
                        lp.height = context.resources.getDimension(R.dimen.header_height_flash_chat).toInt()
                        mOneTimePaymentBinding.ivTopBg.setLayoutParams(lp)
                        mOneTimePaymentBinding.layoutPremium.setVisibility(View.GONE)
                    } else {
                        var lp =
                            mOneTimePaymentBinding.layoutTop.layoutParams as RelativeLayout.LayoutParams
                        lp.height = context.resources.getDimension(R.dimen.header_height_default).toInt()
                        mOneTimePaymentBinding.layoutTop.setLayoutParams(lp)

                        lp =
                            mOneTimePaymentBinding.ivTopBg.layoutParams as RelativeLayout.LayoutParams
                        lp.height = context.resources.getDimension(R.dimen.header_height_default).toInt()
                        mOneTimePaymentBinding.ivTopBg.setLayoutParams(lp)
                        mOneTimePaymentBinding.layoutPremium.setVisibility(View.GONE)
                    }
                } else {
                    // With the upsell shown, the header takes the premium height, the PAG
                    // animation from assets plays and viewPremium opens the premium dialog.
                    var lp =
                        mOneTimePaymentBinding.layoutTop.layoutParams as RelativeLayout.LayoutParams
                    lp.height = context.resources.getDimension(R.dimen.header_height_premium)
                        .toInt()
                    mOneTimePaymentBinding.layoutTop.setLayoutParams(lp)
                    lp = mOneTimePaymentBinding.ivTopBg.layoutParams as RelativeLayout.LayoutParams
                    lp.height = context.resources.getDimension(R.dimen.header_height_premium)
                        .toInt()
                    mOneTimePaymentBinding.ivTopBg.setLayoutParams(lp)
                    mOneTimePaymentBinding.layoutPremium.setVisibility(View.VISIBLE)
                    mOneTimePaymentBinding.pagPremium.setPath("assets://premium_slash.pag")
                    mOneTimePaymentBinding.pagPremium.setRepeatCount(0)
                    mOneTimePaymentBinding.pagPremium.play()
                    // Posts vipAction + "/vip" (for type 1
                    // "boost_unlock_photo/premium_click/vip"), then opens the premium dialog with
                    // mTargetId if the activity is alive.
                    mOneTimePaymentBinding.viewPremium.setOnClickListener { v ->
                        ApiClient.post(
                            "v1/events", DefaultApiObserver<Any>(),
                            "event_name", vipAction + "/vip", "ts",
                            System.currentTimeMillis()
                        )

                        if (AppUtils.isActivityAlive(mContext)) {
                            SparklyActiviy.openPremiumDialog(
                                mContext,
                                vipAction,
                                0,
                                object : SparklyNumbersService() {
                                    // After a premium purchase the upsell is removed and the
                                    // header shrinks to the paid height, while this one-time
                                    // dialog stays open.
                                    override fun onPaySuccess() {
                                        var lp =
                                            mOneTimePaymentBinding.layoutTop.layoutParams as RelativeLayout.LayoutParams
                                        lp.height = context.resources.getDimension(R.dimen.header_height_paid)
                                            .toInt()
                                        mOneTimePaymentBinding.layoutTop.setLayoutParams(lp)

                                        lp =
                                            mOneTimePaymentBinding.ivTopBg.layoutParams as RelativeLayout.LayoutParams
                                        lp.height = context.resources.getDimension(R.dimen.header_height_paid)
                                            .toInt()
                                        mOneTimePaymentBinding.ivTopBg.setLayoutParams(lp)
                                        mOneTimePaymentBinding.layoutPremium.setVisibility(View.GONE)
                                        EventBus.getDefault().post(DiscountEvent(false))
                                    }
                                },
                                null,
                                mTargetId
                            )
                        }
                    }
                    if (mOneTimePaymentBinding.tvPremiumTip != null) {
                        // Tip text per type; any other type keeps the layout's text.
                        when (mType) {
                            1 -> mOneTimePaymentBinding.tvPremiumTip.setText(R.string.premium_tip_photo)
                            2 -> mOneTimePaymentBinding.tvPremiumTip.setText(R.string.premium_tip_video)
                            3 -> mOneTimePaymentBinding.tvPremiumTip.setText(R.string.premium_tip_flash_chat)
                            4 -> mOneTimePaymentBinding.tvPremiumTip.setText(R.string.premium_tip_who_likes_me)
                        }
                    }
                }

                // Adapter bound to rvPrice for this type; each selection change rebuilds
                // scenesString and posts the same string as an event.
                unPriceAdapter = PricingAdapter2<SparklyMode>(mOneTimePaymentBinding.rvPrice, mType, object :
                    PricingAdapter2.SelectionListener {
                    override fun onSelectionChanged() {
                        // 每种解锁类型的事件路径
                        val path = when (mType) {
                            1 -> "/private_photo/"
                            2 -> "/private_video/"
                            3 -> "/flash_chat/"
                            4 -> "/wlm/"
                            else -> null
                        }
                        if (path != null) {
                            // Example: sceneAction "chat", type 3 and a selected tier with
                            // rights_cnt 5 give "chat/flash_chat/5"; with no selected item, Kotlin
                            // string concatenation appends "null".
                            scenesString = mSceneAction + path + unPriceAdapter?.selectedItem?.rights_cnt
                            ApiClient.post(
                                "v1/events", DefaultApiObserver<Any>(), "event_name",
                                mSceneAction + path + unPriceAdapter?.selectedItem?.rights_cnt, "ts",
                                System.currentTimeMillis()
                            )
                        }
                    }
                })

                // Fills the price list from the boosts of the parsed response.
                unPriceAdapter?.setData(entity.boosts)

                // 点击确认按钮（1秒内只响应一次）后查询商品
                mOneTimePaymentBinding.tvConfirm.clicks()
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe { unit ->
                        if (AppUtils.isActivityAlive(mContext)) {
                            // A cancelable loading dialog stays up while products are queried; it
                            // is cleared on an empty query result, after the paid-order call, or
                            // on dismiss.
                            LoadingDialogHelper.showCancelable(mContext)
                        }
                        // Queries the selected tier's product_id as an "inapp" product; the result
                        // goes to billListener.onProductDetailsSus, and with no selection the id
                        // passed is null.
                        mGoogleBillHelper.queryProducts(
                            billListener, "inapp",
                            unPriceAdapter?.selectedItem?.product_id
                        )
                    }
            }

            // Request failures are ignored: no message is shown and the price list stays empty.
            override fun onFailure(errCode: Int, errMsg: String?) {}

            // Called with the request's Disposable, which is kept so dismiss can cancel it.
            override fun onSubscribeOuter(d: Disposable?) {
                mDisposable = d
            }
        }, "type", requestType, "price_currency_code", currency_code)
    }

    /**
     * Every close path ends here, the close icon and the paid-order callbacks included: it clears
     * loading, resets BillingManager with a null listener and empty id, and cancels the boosts
     * request if still pending.
     */
    override fun dismiss() {
        super.dismiss()
        LoadingDialogHelper.dismiss()
        BillingManager.getInstance().configure(null, "")
        // Disposes only a subscription that is still active, then drops the reference so a second
        // dismiss skips this step.
        if (mDisposable != null && mDisposable?.isDisposed == false) {
            mDisposable?.dispose()
            mDisposable = null
        }
    }

    /**
     * The binding must be inflated and set before the helpers run, since all of them touch its
     * views; applyPaymentTexts comes before loadBoosts so requestType is set when the request is
     * sent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mOneTimePaymentBinding = OneTimePaymentBinding.inflate(layoutInflater)
        setContentView(mOneTimePaymentBinding.getRoot())
        applyPaymentTexts()
        initView()
        loadBoosts()
        // Variants Aa and Ff size the header and top background right away, with a separate height
        // for flash chat; the boosts success handler also sets both heights, so whichever is
        // applied last decides the final size.
        if (AppUtils.isVariantAa()) {
            var lp = mOneTimePaymentBinding.layoutTop.layoutParams as RelativeLayout.LayoutParams
            if (mType == 3) {
                lp.height = context.resources.getDimension(R.dimen.header_height_flash_chat_aa)
                    .toInt()
            } else {
                lp.height = context.resources.getDimension(R.dimen.header_height_aa)
                    .toInt()
            }
            mOneTimePaymentBinding.layoutTop.setLayoutParams(lp)

            lp = mOneTimePaymentBinding.ivTopBg.layoutParams as RelativeLayout.LayoutParams
            if (mType == 3) {
                lp.height = context.resources.getDimension(R.dimen.header_height_flash_chat_aa)
                    .toInt()
            } else {
                lp.height = context.resources.getDimension(R.dimen.header_height_aa)
                    .toInt()
            }
            mOneTimePaymentBinding.ivTopBg.setLayoutParams(lp)
        } else if (AppUtils.isVariantFf()) {
            var lp = mOneTimePaymentBinding.layoutTop.layoutParams as RelativeLayout.LayoutParams
            if (mType == 3) {
                lp.height = context.resources.getDimension(R.dimen.header_height_flash_chat_ff)
                    .toInt()
            } else {
                lp.height = context.resources.getDimension(R.dimen.header_height_ff)
                    .toInt()
            }
            mOneTimePaymentBinding.layoutTop.setLayoutParams(lp)

            lp = mOneTimePaymentBinding.ivTopBg.layoutParams as RelativeLayout.LayoutParams
            if (mType == 3) {
                lp.height = context.resources.getDimension(R.dimen.header_height_flash_chat_ff)
                    .toInt()
            } else {
                lp.height = context.resources.getDimension(R.dimen.header_height_ff)
                    .toInt()
            }
            mOneTimePaymentBinding.ivTopBg.setLayoutParams(lp)
        }
    }

    fun setDialogClickCallBack(dialogCallback: DialogClickCallback) {
        mDialogCallback = dialogCallback
    }

    /**
     * Must be set before a purchase is confirmed, because mPayCallback is read when the paid-order
     * call succeeds.
     */
    fun setDialogPayCallBack(dialogPayCallback: DialogPayCallback) {
        mPayCallback = dialogPayCallback
    }

    /**
     * Runs after the property initializers above, so billListener already exists; the window is
     * set up and the popup event posted at construction, before show and onCreate.
     */
    init {
        mSceneAction = sceneAction
        mTargetId = targetId
        mContext = context
        mGoogleBillHelper = PaymentFlow()
        this.mType = mType
        setupWindow()
        trackPopupEvent(mType, sceneAction)
    }
}
