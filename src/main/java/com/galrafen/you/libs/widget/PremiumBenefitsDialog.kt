/*
 * Shows a full-screen premium subscription offer: it loads plans from the v3/premiums endpoint or
 * a per-page cache, fills a privilege list and a price list, and starts a Google Play subscription
 * purchase when the animated PAG view or the text button is tapped. onCreate must run initViews
 * before loadPremiumData, because binding writes into the views and lateinit fields that initViews
 * assigns. The purchase callbacks report to analytics and either confirm the order as paid or
 * report it as failed to the server. On a confirmed payment the cached user is marked VIP, and
 * PaySuccessEvent and RefreshEvent are posted over EventBus. The global AppInfo.isPremiumShowing
 * and isPremiumOpen flags are raised while the dialog is up, and closeDialog and the server-result
 * handlers lower them.
 */
package com.galrafen.you.libs.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.jakewharton.rxbinding4.view.clicks
import com.galrafen.you.libs.R
import com.galrafen.you.libs.base.SparklyLonglashes
import com.galrafen.you.libs.bean.SparklyJudgeBootsBean
import com.galrafen.you.libs.bean.SparklyMode
import com.galrafen.you.libs.bean.SparklyWordBean
import com.galrafen.you.libs.dialog.LimitedTimeBenefitsDialog
import com.galrafen.you.libs.dialog.RGLimited
import com.galrafen.you.libs.dialog.SparklyPlus
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import com.galrafen.you.libs.http.api.ApiObserver
import com.galrafen.you.libs.http.api.SingleApiObserver
import com.galrafen.you.libs.payutil.bean.SparklyVideoplaySaved
import com.galrafen.you.libs.widget.span.ClickableSpan

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.text.MessageFormat
import java.util.concurrent.TimeUnit

import adapter.PremiumPriceAdapter
import adapter.PremiumPrivilegeAdapter

import analytics.Analytics
import analytics.EventNames

import callback.DialogPayCallback

import org.greenrobot.eventbus.EventBus
import core.AppInfo
import core.UserSession

import dialog.BaseDialog

import events.PaySuccessEvent
import events.DiscountEvent
import event.RefreshEvent

import payment.BillingManager
import payment.PaymentFlow
import payment.PurchaseListener

import org.libpag.PAGView

import app.util.AppUtils
import app.util.EventLogger
import app.util.JsonBeanUtil
import app.util.LoadingDialogHelper
import app.util.MmkvStore
import app.util.ActivityHolder
import app.util.PreferenceStore
import app.util.TimeUtils
import app.util.ToastUtils
import app.util.ViewUtils

/**
 * 付费
 * Path =  match/match_limit
 *         boost/select_product
 *         boost_flashchat/premium_click
 *         boost_unlock_photo/premium_click
 *         boost_unlock_video/premium_click
 *         boost_wlm/premium_click
 *         wlm/unlock_wlm
 *         wlm/get_premium
 *         match/view_limiter
 */
class PremiumBenefitsDialog(private val activity: Activity?,
                            private val pageKey: String?,
                            private val sourceType: Int,
                            private val limitCallback: SparklyActiviy.SparklyNumbersService?,
                            private val backCallback: SparklyActiviy.SparklySpinnerEmoji?,
                            private val targetUserId: String?
) : BaseDialog(
  activity!!,
  LayoutInflater.from(
    activity
  ).inflate(R.layout.dialog_premium_benefits, null)
) {
  /**
   * Price-plan list; the adapter's selected item supplies the product id, category, level and
   * price used by purchase, analytics and the agreement text.
   */
  private lateinit var vipPackage: RecyclerView
  private lateinit var privilegeList: RecyclerView
  private lateinit var tvExpired: TextView
  private lateinit var tvPremiumTitle: TextView
  private lateinit var tvVipPrivacy: TextView
  private lateinit var ivClose: View
  private lateinit var loadingView: View
  private lateinit var coordinatorLayout: CoordinatorLayout
  private lateinit var cancelButton: TextView
  private lateinit var purchasePag: PAGView
  /**
   * Created only in bindData, so dismiss checks isInitialized before reading the selection; the
   * dialog can close before data arrives.
   */
  private lateinit var priceAdapter: PremiumPriceAdapter<SparklyMode>

  private lateinit var privilegeAdapter: PremiumPrivilegeAdapter
  /**
   * Queries Play product details and launches the billing flow for the selected plan.
   */
  private lateinit var billingHelper: PaymentFlow

  /**
   * Holds the v3/premiums request subscription so dismiss can cancel a request still in flight.
   */
  private var disposable: Disposable? = null
  /** 弹窗开始加载时间戳 */
  private var loadStartTime = 0L

  /**
   * Looks up every view and sets the global showing flag; it must run before loadPremiumData,
   * which dereferences these lateinit fields.
   */
  @SuppressLint("CheckResult", "ClickableViewAccessibility") private fun initViews() {
    AppInfo.isPremiumShowing = true
    billingHelper = PaymentFlow()
    vipPackage = view!!.findViewById(R.id.mVipRecyclerView)
    coordinatorLayout = view!!.findViewById(R.id.coordinator)
    privilegeList = view!!.findViewById<RecyclerView>(R.id.rv_me_privilege)
    tvExpired = view!!.findViewById<TextView>(R.id.tv_expired)
    tvPremiumTitle = view!!.findViewById<TextView>(R.id.tv_premium_timer_tip)
    tvVipPrivacy = view!!.findViewById<TextView>(R.id.tv_agreement)
    ivClose = view!!.findViewById(R.id.iv_back)
    loadingView = view!!.findViewById(R.id.img_loading)
    cancelButton = view!!.findViewById<TextView>(R.id.tv_confirm)
    purchasePag = view!!.findViewById(R.id.pag_purchace)
    purchasePag.repeatCount = -1
    val views = arrayOf<View?>(cancelButton)
    ViewUtils.setPressedEffect(views)
    // Forwards every touch on the coordinator to the price list, so drags anywhere on the sheet
    // scroll or select plans.
    coordinatorLayout.setOnTouchListener { v: View?, event: MotionEvent? ->
      vipPackage.dispatchTouchEvent(event)
    }
    // Applies the serif font once it has loaded asynchronously; a load error is only printed and
    // the title keeps its default typeface.
    AppUtils.loadDmSerifFontAsync(activity).subscribe(
      { tp ->
        tvPremiumTitle.setTypeface(
          (tp as Typeface)
        )
      },
      { throwable -> throwable.printStackTrace() })
  }

  /**
   * 上报支付结果
   */
  private fun reportPurchaseResult(billingResult: BillingResult?) {
    // A null result reports nothing; otherwise the status text is chosen by whether the response
    // code is OK, and the failure reason comes from the same code.
    billingResult?.let {
      Analytics.trackPayResult(
        "new",
        false,
        priceAdapter.selected.product_id,
        EventNames.getSource(
          pageKey
        ),
        targetUserId ?: "",
        BillingManager.getInstance()
          .mode,
        BillingManager.getInstance()
          .orderId,
        if (it.responseCode != BillingClient.BillingResponseCode.OK) "支付失败" else "支付成功",
        EventNames.getFailReason(it.responseCode)
      )
    }
  }

  /**
   * 加载会员数据
   */
  private fun loadPremiumData() {
    // For the boost pages the view event is not posted here; two page keys are renamed before
    // posting, e.g. "wlm/get_premium" is sent as "wlm/unlock_wlm/vip".
    AppInfo.isPremiumOpen = true
    var eventPage = pageKey
    if (pageKey == "boost_flashchat/premium_click" || pageKey == "boost_unlock_photo/premium_click" || pageKey == "boost_unlock_video/premium_click" || pageKey == "boost_wlm/premium_click") {
    } else {
      if (pageKey == "match/view_limiter") {
        eventPage = "match/match_limit"
      } else if (pageKey == "wlm/get_premium") {
        eventPage = "wlm/unlock_wlm"
      }
      ApiClient.post("v1/events",
        DefaultApiObserver<Any?>(),
        "event_name", "$eventPage/vip",
        "target_user_id", targetUserId,
        "ts", System.currentTimeMillis())
    }
    // The cache is read and later saved under the unmodified page key, so each entry page keeps
    // its own plan data.
    val obj = UserSession.getInstance()
      .getPremiumCache(pageKey)
    // This local shadows the property only for the request: "boost/select_product" is sent with a
    // null event_key, while the cache still uses the real key.
    val pageKey = if (pageKey == "boost/select_product") null else pageKey
    // A cache hit binds at once and skips both the loading view and the network call, so
    // loadStartTime stays 0 on this path.
    if (obj != null) {
      bindData(obj)
      return
    }
    showLoading()
    // Interim close handler while loading; bindData replaces it with closeDialog once data is
    // bound.
    ivClose.setOnClickListener { v: View? ->
      dismiss()
    }
    // Sends the locally stored price currency code, or an empty string if none is stored, so the
    // server can price plans for the user's region.
    val localPriceCode = MmkvStore.getInstance().getString("local_price_code", "")
    ApiClient.singleGet("v3/premiums",
      object :
        SingleApiObserver<JSONObject>() {
        override fun onFailure(
          i: Int,
          s: String
        ) {
          ToastUtils.showToast(s)
          // Elapsed time since showLoading, e.g. started at 1000 and failed at 1450 gives "450 ms"
          // in the analytics event.
          val l = System.currentTimeMillis() - loadStartTime
          val sdk1 = SparklyLonglashes.getInstance()
            .teInstance
          EventLogger.trackEvent(sdk1, "pay_premium_benefit_show", "page_second", "$l ms", "net_request", "failure")
        }

        // Keeps the subscription so dismiss can cancel it.
        override fun onSubscribeOuter(d: Disposable) {
          disposable = d
        }

        @SuppressLint("CheckResult")
        override fun onSuccess(
          result: JSONObject,
          message: String
        ) {
          // Binds before caching, so the UI is filled even if saving the cache has side effects
          // later.
          bindData(result)
          UserSession.getInstance()
            .savePremiumCache(
              this@PremiumBenefitsDialog.pageKey,
              result
            )
          val l = System.currentTimeMillis() - loadStartTime
          val sdk1 = SparklyLonglashes.getInstance()
            .teInstance
          EventLogger.trackEvent(sdk1, "pay_premium_benefit_show", "page_second", "$l ms", "net_request", "success")
        }
      }, "event_key", pageKey, "price_currency_code", localPriceCode
    )
  }

  /**
   * Records the start time used both for the load-time analytics and for the minimum
   * loading-display time in bindData.
   */
  private fun showLoading() {
    loadingView.visibility = View.VISIBLE
    loadStartTime = System.currentTimeMillis()
  }

  /**
   * Sets the text-button look for a VIP user from a plan's level_type: 0 gives "Unsubscribe", a
   * negative value "Change Plan", and a positive value "Upgrade Now". The PAG button is hidden
   * whenever this runs.
   */
  private fun updateButtonForLevel(level: Int) {
    cancelButton.visibility = View.VISIBLE
    purchasePag.visibility = View.GONE
    if (level == 0) {
      cancelButton.text = "Unsubscribe"
      // The Ff variant keeps the regular button text colour even for Unsubscribe; the other
      // variants use the unsubscribe colour.
      if (AppUtils.isVariantFf()) {
        cancelButton.setTextColor(
          ContextCompat.getColor(
            activity!!, R.color.premium_button_text
          )
        )
      } else {
        cancelButton.setTextColor(
          ContextCompat.getColor(
            activity!!, R.color.unsubscribe_text
          )
        )
      }
      cancelButton.setBackgroundResource(R.drawable.bg_unsubscribe)
    } else if (level < 0) {
      cancelButton.text = "Change Plan"
      cancelButton.setTextColor(
        ContextCompat.getColor(
          activity!!, R.color.premium_button_text
        )
      )
      // Background depends on the app variant; a variant matching none of these checks keeps
      // whatever background the button already had.
      if (AppUtils.isVariantAa()) {
        cancelButton.setBackgroundResource(R.drawable.bg_premium_button)
      } else if (AppUtils.isVariantBb()) {
        cancelButton.setBackgroundResource(R.drawable.bg_premium_button_variant)
      } else if (AppUtils.isVariantFf()) {
        cancelButton.setBackgroundResource(R.drawable.bg_premium_button_variant)
      }
    } else {
      cancelButton.text = "Upgrade Now"
      cancelButton.setTextColor(
        ContextCompat.getColor(
          activity!!, R.color.premium_button_text
        )
      )
      if (AppUtils.isVariantAa()) {
        cancelButton.setBackgroundResource(R.drawable.bg_premium_button)
      } else if (AppUtils.isVariantBb()) {
        cancelButton.setBackgroundResource(R.drawable.bg_premium_button_variant)
      } else if (AppUtils.isVariantFf()) {
        cancelButton.setBackgroundResource(R.drawable.bg_premium_button_variant)
      }
    }
  }

  /**
   * Builds the renewal notice with the given price and makes its closing words a tappable,
   * underlined link that opens the payment agreement in the in-app web page.
   */
  private fun bindAgreementText(s: String?) {
    val text = String.format("Recurring billing. Cancel anytime. Subscription automatically renews for the same package length at $%s until you cancel in your Play Store Account. For more information, visit our Payment Agreement.", s)
    val ss = SpannableString(text)
    // Span offsets count back from the end: the text ends with "Payment Agreement." (18
    // characters), so length-18 to length-1 covers "Payment Agreement" without the final period.
    // Changing the sentence's ending means changing these offsets too.
    ss.setSpan(object : ClickableSpan() {
      override fun onClick(widget: View) {
        val uri: String =
          MmkvStore.getInstance().getString("payment_agreement_url", activity?.getString(R.string.payment_agreement_url))
        ARouter.getInstance()
          .build("/main/web_activity")
          .withString("url", uri)
          .navigation()
      }
    },
      text.length - 18,
      text.length - 1,
      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    // The underline and colour spans use the same range as the click span so the whole link looks
    // and reacts alike.
    val underlineSpan = UnderlineSpan()
    ss.setSpan(underlineSpan,
      text.length - 18, text.length - 1,
      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    // Dd and Ff variants use a light link colour, the others a dark one.
    if (AppUtils.isVariantDd() || AppUtils.isVariantFf()) {
      val length = text.length
      ss.setSpan(ForegroundColorSpan(
        Color.parseColor("#ccffffff")
      ),
        text.length - 18, length - 1,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    } else {
      val length = text.length
      ss.setSpan(ForegroundColorSpan(
        Color.parseColor("#10131b")
      ),
        text.length - 18, length - 1,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    tvVipPrivacy.text = ss
    // LinkMovementMethod is required for the ClickableSpan to receive taps.
    tvVipPrivacy.movementMethod = LinkMovementMethod.getInstance()
  }

  /**
   * Starts the subscription purchase for the selected plan; view is the button that was tapped, so
   * a failed payment can retry by clicking it again. Returns true only when the unsubscribe prompt
   * is shown instead of buying.
   */
  private fun startPurchase(
    bean: SparklyWordBean?,
    element: ProductDetails?,
    view: View
  ): Boolean {
    //Start bill
    var element = element
    // A VIP user tapping a plan with level_type 0 (the button reads "Unsubscribe") gets the
    // unsubscribe prompt instead of a purchase.
    if (AppUtils.isActivityAlive(activity) && bean!!.user.isVip
      && priceAdapter.selected.level_type == 0) {
      showUnsubscribeDialog()
      val sdk1 = SparklyLonglashes.getInstance()
        .teInstance
      EventLogger.trackEvent(sdk1, "premium_showunsubscribed")
      return true
    }
    // The cancelable loading dialog stays up until product lookup fails or the paid call or its
    // failure handlers dismiss it.
    if (AppUtils.isActivityAlive(activity)) {
      LoadingDialogHelper.showCancelable(activity)
    }
    // Asks the billing layer for the "subs" product matching the selected plan id; the listener
    // below handles details, order creation and the purchase result.
    billingHelper.queryProducts(
      object : PurchaseListener {
        // Called when an order is created; missing price or id are reported as 0 and "" rather
        // than dropped.
        override fun forBuried(saved: SparklyVideoplaySaved?) {
          Analytics.trackOrderCreate(
            "new",
            bean?.isIs_discounted,
            priceAdapter.selected?.product_id ?: "",
            EventNames.getSource(
              pageKey
            ),
            targetUserId ?: "",
            saved?.price ?: 0,
            saved?.id ?: "")
        }

        // An empty product list means the plan cannot be bought here, so the user gets a toast on
        // the UI thread and the loading dialog is closed.
        override fun onProductDetailsSus(list: List<ProductDetails>) {
          super.onProductDetailsSus(list)
          if (list.size <= 0) {
            val sdk1 = SparklyLonglashes.getInstance()
              .teInstance
            EventLogger.trackEvent(sdk1, "premium_error", "premium_err_data", "Sorry,this product is not available in your area")
            if (AppUtils.isActivityAlive(activity)) {
              activity!!.runOnUiThread {
                Toast.makeText(activity, "Sorry,this product is not available in your area", Toast.LENGTH_LONG)
                  .show()
              }
            }
            LoadingDialogHelper.dismiss()
            return
          }
          // Only the first returned product is used; it is kept in element so a later discount
          // dialog can reuse it.
          element = list[0]
          var offerToken = 0
          // The value passed to purchase is 2 instead of 0 when the user is already VIP.
          if (bean!!.user.isVip) {
            offerToken = 2
          }
          // The source string combines page key and plan category, e.g.
          // "wlm/unlock_wlm/vip/monthly" for a plan whose category is "monthly".
          billingHelper.purchase(this, activity, element, offerToken, "$pageKey/vip/${priceAdapter.selected.category}", targetUserId, priceAdapter.selected.is_discounted, priceAdapter.selected.offer_id)
          val sdk1 = SparklyLonglashes.getInstance()
            .teInstance
          EventLogger.trackEvent(sdk1, "premium_pull_success")
        }

        // Handles every purchase result: report it, tell the server about failures, confirm
        // successes, then show a help dialog for codes other than OK and USER_CANCELED.
        override fun onPurchasesUpdated(billingResult: BillingResult?, list: List<Purchase>?) {
          super.onPurchasesUpdated(billingResult, list)
          //主动上报支付结果
          reportPurchaseResult(billingResult)
          // A failure is sent to the server only when an order id exists, i.e. an order was
          // created for this attempt.
          if (billingResult?.responseCode != BillingClient.BillingResponseCode.OK) {
            //支付失败
            if (TextUtils.isEmpty(BillingManager.getInstance()
                .orderId)) {
            } else {
              // The raw response code is logged, e.g. "1" for a user cancel.
              val sdk1 = SparklyLonglashes.getInstance()
                .teInstance
              EventLogger.trackEvent(sdk1, "premium_error", "premium_err_data", "${billingResult?.responseCode}")
              // Reports the failure with an empty purchase token and a reason carrying the
              // response code; the server reply decides whether a discount offer follows.
              ApiClient.post("v2/orders/pay_failed",
                object :
                  ApiObserver<JSONObject?>() {
                  override fun onFailure(
                    i: Int,
                    error: String
                  ) {
                    val sdk1 = SparklyLonglashes.getInstance()
                      .teInstance
                    EventLogger.trackEvent(sdk1, "premium_error", "premium_err_data", error)
                  }

                  override fun onSuccess(
                    obj: JSONObject?,
                    message: String
                  ) {
                    // The reply is parsed into a flag and a long; when the flag is true, the long
                    // is stored as "premium_time" and a discount offer is shown.
                    val (first, vIP_change_mode) = Gson().fromJson(
                      obj?.toJSONString(),
                      SparklyJudgeBootsBean::class.java)
                    if (first) {
                      PreferenceStore.getInstance()
                        .putLong(
                          "premium_time",
                          vIP_change_mode
                        )
                      EventBus.getDefault()
                        .post(
                          DiscountEvent(true)
                        )
                      // Only closes this dialog if its view still exists, and clears the global
                      // flags before the discount dialog opens.
                      if (this@PremiumBenefitsDialog.view != null) {
                        AppInfo.isPremiumShowing = false
                        EventBus.getDefault()
                          .post(
                            RefreshEvent()
                          )
                        this@PremiumBenefitsDialog.dismiss()
                        AppInfo.isPremiumOpen = false
                      }
                      // The discount dialog type depends on the variant: Bb gets SparklyPlus, Aa
                      // and Dd LimitedTimeBenefitsDialog, Ff RGLimited; other variants get none.
                      if (AppUtils.isActivityAlive(activity)) {
                        if (AppUtils.isVariantBb()) {
                          val plus = SparklyPlus(
                            "$pageKey/vip_discount",
                            activity,
                            element
                          )
                          plus.show()
                          plus.setDialogPayCallBack(object :
                            DialogPayCallback {
                            override fun onPaySuccess() {
                              DiscountEvent(false)
                            }
                          })
                        } else if (AppUtils.isVariantAa()) {
                          val filp = LimitedTimeBenefitsDialog(
                            "premium_close/premium_limit_time",
                            activity,
                            element
                          )
                          filp.show()
                          filp.setDialogPayCallBack(object :
                            DialogPayCallback {
                            override fun onPaySuccess() {
                              DiscountEvent(false)
                            }
                          })
                        } else if (AppUtils.isVariantDd()) {
                          val ddlimit =
                            LimitedTimeBenefitsDialog(
                              "premium_close/premium_limit_time",
                              activity,
                              element
                            )
                          ddlimit.show()
                          ddlimit.setDialogPayCallBack(object :
                            DialogPayCallback {
                            override fun onPaySuccess() {
                              DiscountEvent(false)
                            }
                          })
                        } else if (AppUtils.isVariantFf()) {
                          val ffLimit =
                            RGLimited(
                              "premium_close/premium_limit_time",
                              activity,
                              element
                            )
                          ffLimit.show()
                          ffLimit.setDialogPayCallBack(object :
                            DialogPayCallback {
                            override fun onPaySuccess() {
                              DiscountEvent(false)
                            }
                          })
                        }
                      }
                    }
                  }
                },
                "order_id",
                BillingManager.getInstance()
                  .orderId,
                "purchase_token",
                "",
                "reason",
                "pull up the payment after:" + billingResult?.responseCode
              )
            }
          }
          // USER_CANCELED is treated like OK here as long as purchases are reported, so a purchase
          // list delivered with a cancel code is still confirmed with the server.
          if (billingResult?.responseCode == BillingClient.BillingResponseCode.USER_CANCELED || billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
            // No purchases means nothing to confirm, so the method returns before the help-dialog
            // branch; the loading dialog is not closed on this path.
            if (list == null || list.size == 0) {
              return
            }
            // 关闭加载框
            if (AppUtils.isActivityAlive(activity)) {
              LoadingDialogHelper.dismiss()
            }
            val sdk1 = SparklyLonglashes.getInstance()
              .teInstance
            EventLogger.trackEvent(sdk1, "premium_success")
            // Confirms the order with the purchase token of the last purchase in the list.
            ApiClient.post(
              "v2/orders/paid",
              object : ApiObserver<Any>() {
                override fun onSuccess(result: Any, message: String) {
                  LoadingDialogHelper.dismiss()
                  PreferenceStore.getInstance()
                    .putBoolean(
                      "first_pay_agreement",
                      true
                    )
                  AppInfo.isPremiumShowing = false

                  EventBus.getDefault()
                    .post(
                      RefreshEvent()
                    )
                  // Marks the cached user as VIP and saves it before PaySuccessEvent is posted, so
                  // listeners reading the session see the new state.
                  UserSession.getInstance()
                    .putUserValue("vip", true)
                  UserSession.getInstance()
                    .saveUserInfo()
                  EventBus.getDefault()
                    .post(PaySuccessEvent())
                  // The view check avoids dismissing a dialog whose view is gone; the callback
                  // below runs either way.
                  if (this@PremiumBenefitsDialog.view != null) {
                    this@PremiumBenefitsDialog.dismiss()
                    AppInfo.isPremiumOpen = false
                  }
                  if (limitCallback != null) {
                    limitCallback.onPaySuccess()
                  }
                }

                // A server failure still closes this dialog and clears both flags, but the local
                // user is not marked VIP.
                override fun onFailure(i: Int, error: String) {
                  AppInfo.isPremiumShowing = false
                  EventBus.getDefault()
                    .post(RefreshEvent())
                  this@PremiumBenefitsDialog.dismiss()
                  AppInfo.isPremiumOpen = false
                  val sdk1 = SparklyLonglashes.getInstance()
                    .teInstance
                  EventLogger.trackEvent(sdk1, "premium_error", "premium_err_data", error)
                  LoadingDialogHelper.dismiss()
                }

                // A transport error logs and clears isPremiumShowing but leaves the dialog open
                // and isPremiumOpen unchanged.
                override fun onError(t: Throwable) {
                  super.onError(t)
                  AppInfo.isPremiumShowing = false
                  EventBus.getDefault()
                    .post(RefreshEvent())
                  val sdk1 = SparklyLonglashes.getInstance()
                    .teInstance
                  EventLogger.trackEvent(sdk1, "premium_error", "premium_err_data", t.message.toString())
                  LoadingDialogHelper.dismiss()
                }
              },
              "order_id",
              BillingManager.getInstance()
                .orderId,
              "purchase_token",
              list[list.size - 1].purchaseToken,
              "reason",
              ""
            )
          }
          // Only codes other than OK and USER_CANCELED reach the help dialog.
          if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
          } else if (billingResult?.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            //取消支付
          } else {
            val sdk1 = SparklyLonglashes.getInstance()
              .teInstance
            EventLogger.trackEvent(sdk1, "pay_failed_popup_show")
            // Left button just logs; right button retries by clicking the original purchase view
            // and then closes this dialog.
            createSupportDialog(
              activity,
              object : DialogButtonCallback() {
                override fun onLeftBack() {
                  val sdk1 = SparklyLonglashes.getInstance()
                    .teInstance
                  EventLogger.trackEvent(sdk1, "click_popup_abandon")
                }

                override fun onRightBack() {
                  val sdk1 = SparklyLonglashes.getInstance()
                    .teInstance
                  EventLogger.trackEvent(sdk1, "click_popup_tia")
                  view.performClick()
                  this@PremiumBenefitsDialog.dismiss()
                }
              })
            // On a disconnected billing service the manager is initialized again so a retry can
            // connect.
            if (billingResult?.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
              if (AppUtils.isActivityAlive(activity)) {
                BillingManager.getInstance()
                  .initialize(
                    activity,
                    null
                  )
              }
            }
          }
        }
      },
      "subs",
      priceAdapter.selected.product_id
    )
    // Logged as soon as the product query starts, before any billing result arrives.
    Analytics.trackPurchaseClick(
      "new",
      false,
      priceAdapter.selected.product_id ?: "",
      EventNames.getSource(
        pageKey
      ),
      targetUserId ?: "",
      priceAdapter.selected.price ?: ""
    )
    // False means a purchase attempt was started.
    return false
  }

  /**
   * Checks on an IO thread whether the Google Play Store app is installed, then on the main thread
   * opens its subscription-management page or asks the user to install it.
   */
  private fun openSubscriptions() {
    Observable.create { it: ObservableEmitter<Boolean> ->
      it.onNext(ActivityHolder.isPackageInstalled(activity, "com.android.vending"))
    }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(object : Observer<Boolean> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(aBoolean: Boolean) {
          if (aBoolean) {
            val intent = Intent(Intent.ACTION_VIEW)
            // setPackage restricts the intent to the Play Store app, so no browser or chooser
            // handles it.
            intent.data = Uri.parse("https://play.google.com/store/account/subscriptions")
            intent.setPackage("com.android.vending")
            activity?.startActivity(intent)
          } else {
            ToastUtils.showToast("Please install GooglePlay first")
          }
        }

        override fun onError(e: Throwable) {}
        override fun onComplete() {}
      })
  }

  /**
   * Parses the plan payload and fills the privilege list, title, price list and buttons, then
   * wires clicks. Both the cache hit and the network success run it.
   */
  private fun bindData(obj: JSONObject) {
    // The double bang makes a payload that cannot be parsed throw here instead of binding a
    // partial UI.
    val bean = JsonBeanUtil.parseObject(obj, SparklyWordBean::class.java)!!
    var url: ProductDetails? = null
    val premiumDescriptions = bean.premium_descriptions
    // The first plan in premium_products is reported as the one shown, even when discounted offer
    // products are listed instead.
    Analytics.trackPremiumShow(
      "new",
      false,
      bean.premium_products[0].product_id,
      EventNames.getSource(
        pageKey
      ),
      targetUserId ?: "")

    //Privilege 初始化权益列表
    privilegeAdapter = PremiumPrivilegeAdapter(privilegeList, false)
    privilegeList.adapter = privilegeAdapter
    val pros = privilegeAdapter.headerLayout.findViewById<TextView>(
      R.id.tv_privilege_title
    )
    // Header shows the number of descriptions, e.g. 8 entries give "Unlock 8 exclusive features:".
    pros.text = MessageFormat.format("Unlock {0} exclusive features:", premiumDescriptions.size)
    privilegeAdapter.setData(bean.premium_descriptions)
    if (bean.premium_descriptions.size > 0) {
      tvPremiumTitle.text = bean.premium_descriptions[0].copywriting
    }
    // Remains empty for VIP users; non-VIP users get the server title, which closeDialog uses for
    // the match-limit notice.
    var title = ""
    // VIP users with plans see the text button styled from the first plan's level; with no plans
    // the button is hidden and the renew animation plays.
    if (bean.user.isVip) {
      if (bean.premium_products.size > 0) {
        updateButtonForLevel(bean.premium_products[0].level_type)
      } else {
        cancelButton.text = "Renew"
        cancelButton.visibility = View.GONE
        playPagAnimation("assets://purchase_premium_renew.pag")
      }
    } else {
      // Non-VIP users buy through the PAG animation, so the text button is hidden.
      if (!TextUtils.isEmpty(bean.title)) {
        title = bean.title
      }
      cancelButton.visibility = View.GONE
      // A positive expiry timestamp marks a lapsed subscriber, who gets the expiry notice and the
      // renew animation.
      if (bean.user.vip_expired_at > 0) {
        val vipExpiredAt = bean.user.vip_expired_at
        tvExpired.visibility = View.VISIBLE
        val vipExpiredAtDate = bean.user.vip_expired_at_date
        // Uses the server's date string when present, otherwise formats the timestamp locally.
        val expire =
          if (vipExpiredAtDate == null || vipExpiredAtDate.isEmpty()) TimeUtils.formatDate(
            vipExpiredAt
          ) else bean.user.vip_expired_at_date.toString()
        tvExpired.text = "Your subscription expired on $expire"
        cancelButton.text = "Renew"
        playPagAnimation("assets://purchase_premium_renew.pag")
      } else {
        cancelButton.text = "Purchase Now"
        playPagAnimation("assets://purchase_premium.pag")
      }
    }
    // Each selection posts a view event for the plan's category, restyles the button for VIP users
    // and rebuilds the agreement text with the plan's original price.
    priceAdapter = PremiumPriceAdapter<SparklyMode>(vipPackage, PremiumPriceAdapter.OnSelectedListener {
      val unread = DefaultApiObserver<Any?>()
      ApiClient.post(
        "v1/events",
        unread,
        "event_name",
        pageKey + "/vip/" + priceAdapter.selected.category,
        "ts",
        System.currentTimeMillis()
      )
      if (bean.user.isVip) {
        updateButtonForLevel(priceAdapter.selected.level_type)
      }
      bindAgreementText(priceAdapter.selected.origin_price)
    })
    // A true is_discounted flag lists the offer products instead of the regular ones; null counts
    // as not discounted.
    if (bean.is_discounted != null && bean.is_discounted) {
      priceAdapter.setData(bean.offer_premium_products)
    } else {
      priceAdapter.setData(bean.premium_products)
    }
    // Keeps the loading view up at least 300 ms after showLoading: loaded after 120 ms gives l =
    // 180, so it hides 180 ms later. On the cache path loadStartTime is 0, so l is negative and it
    // hides at once.
    if (loadingView.visibility == View.VISIBLE) {
      val l = 300 - (System.currentTimeMillis() - loadStartTime)
      if (l > 0) {
        loadingView.postDelayed({
          if (loadingView.visibility == View.VISIBLE) {
            loadingView.post { loadingView.visibility = View.GONE }
          }
        }, l)
      } else {
        loadingView.post { loadingView.visibility = View.GONE }
      }
    }
    // throttleFirst drops further taps within 1 second of the first, so a double tap starts one
    // purchase.
    purchasePag.clicks().throttleFirst(
      1,
      TimeUnit.SECONDS
    )
      .subscribe {
        val sdk1 = SparklyLonglashes.getInstance()
          .teInstance
        EventLogger.trackEvent(sdk1, "premium_click")
        startPurchase(bean, url, purchasePag)
      }

    // The text button follows the same purchase path as the animation.
    cancelButton.clicks().throttleFirst(
      1,
      TimeUnit.SECONDS
    )
      .subscribe {
        val sdk1 = SparklyLonglashes.getInstance()
          .teInstance
        EventLogger.trackEvent(sdk1, "premium_click")
        startPurchase(bean, url, cancelButton)
      }
    val title1 = title
    // Replaces the interim close handler with one that can show the match-limit notice.
    ivClose.setOnClickListener { v: View? ->
      closeDialog(title1)
    }
  }

  /**
   * 关闭弹窗，限制页时展示限制提示
   */
  private fun closeDialog(title: String?) {
    // The limit notice is shown only for "match/match_limit" with a non-empty title; the back key
    // passes "" and so always skips it.
    if (title != null && !TextUtils.isEmpty(title) && pageKey == "match/match_limit") {
      if (title.isEmpty()) {
        ApiClient.get("v2/profile/fragment_info",
          object :
            DefaultApiObserver<JSONObject>() {
            override fun onSuccess(
              result: JSONObject,
              message: String
            ) {
              if (result.containsKey("title")) {
                if (limitCallback != null) {
                  limitCallback.showLimit(
                    result.getString(
                      "title"
                    )
                  )
                }
              }
            }
          }
        )
      } else {
        if (limitCallback != null) {
          limitCallback.showLimit(title)
        }
      }
    }
    // The back callback and global reset run on every close, whether or not a notice was shown.
    if (backCallback != null) {
      backCallback.onRightBack()
    }
    // Clears the showing flag and posts RefreshEvent before dismissing, then clears the open flag.
    AppInfo.isPremiumShowing = false
    EventBus.getDefault()
      .post(
        RefreshEvent()
      )
    dismiss()
    AppInfo.isPremiumOpen = false
  }

  /**
   * Makes the animation visible and plays the given asset path.
   */
  private fun playPagAnimation(pagUrl: String) {
    purchasePag.visibility = View.VISIBLE
    purchasePag.path = pagUrl
    purchasePag.play()
  }

  /**
   * Confirmation dialog whose "Unsubscribe" button opens Play subscription management; "Cancel"
   * does nothing.
   */
  private fun showUnsubscribeDialog() {
    val activity = activity
    SparklyActiviy.showStyledTwoActionDialog(activity,
      true,
      false,
      "Unsubscribe",
      activity?.getString(R.string.unsubscribe_tip),
      "Cancel",
      "Unsubscribe",
      object : SparklyActiviy.SparklySpinnerEmoji() {
        override fun onLeftBack() {}
        override fun onRightBack() {
          openSubscriptions()
        }
      })
  }

  /**
   * Every close reports the selected plan and current order id, then clears the shared order id so
   * the next attempt starts without one.
   */
  override fun dismiss() {
    super.dismiss()
    // Skipped when data never bound, so no close event and the order id is kept.
    if (::priceAdapter.isInitialized) {
      Analytics.trackPremiumClose(
        "new",
        false,
        priceAdapter.selected.product_id,
        EventNames.getSource(
          pageKey
        ),
        targetUserId ?: "",
        BillingManager.getInstance()
          .orderId)
      BillingManager.getInstance()
        .orderId = ""
    }
    // Cancels a pending plan request so its callbacks do not bind into a closed dialog.
    disposable?.let {
      if (!it.isDisposed) {
        it.dispose()
        disposable = null
      }
    }
    purchasePag.stop()
  }

  /**
   * Views must be set up before data loads; the status bar is set to black afterwards.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    initViews()
    loadPremiumData()
    //设置状态栏颜色为黑色
    val window = window
    window?.statusBarColor = Color.BLACK
  }

  /**
   * Back goes through closeDialog with an empty title, so flags, events and the back callback are
   * handled; returning false lets other handling continue.
   */
  override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      closeDialog("")
      return false
    }
    return super.onKeyDown(keyCode, event)
  }
}
