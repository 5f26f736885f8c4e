package analytics

import app.util.EventLogger
import com.galrafen.you.libs.base.SparklyLonglashes

/**
 * The premium funnel as tracked in ThinkingData: shown, plan clicked, order created, paid or
 * failed, closed. version is "old" for the legacy premium dialog and "new" for the benefits
 * dialog, or the premium page; scene is the EventNames source of the page key; source is the other
 * user's id, if any ("" when none, as on the premium page).
 */
object Analytics {

    @JvmStatic
    fun trackPremiumShow(version: String, discounted: Boolean?, productId: String?, scene: String?, source: String? = "") {
        track("premium_show", version, discounted, productId, scene, source)
    }

    @JvmStatic
    fun trackPurchaseClick(version: String, discounted: Boolean?, productId: String?, scene: String?, source: String?,
                           price: String? = "") {
        track("premium_purchase_click", version, discounted, productId, scene, source, "price", price ?: "")
    }

    @JvmStatic
    fun trackOrderCreate(version: String, discounted: Boolean?, productId: String?, scene: String?, source: String? = "",
                         price: Int = 0, orderId: String? = "") {
        track("premium_order_create", version, discounted, productId, scene, source,
            "price", price.toString(), "order_id", orderId ?: "")
    }

    @JvmStatic
    fun trackPayResult(version: String, discounted: Boolean?, productId: String?, scene: String?, source: String? = "",
                       payMode: Int = 0, orderId: String? = "", result: String = "", reason: String = "") {
        track("premium_pay_result", version, discounted, productId, scene, source, "pay_mode", payMode.toString(),
            "order_id", orderId ?: "", "result", result, "reason", reason)
    }

    @JvmStatic
    fun trackPremiumClose(version: String, discounted: Boolean?, productId: String?, scene: String?, source: String? = "",
                          orderId: String? = "") {
        track("premium_close", version, discounted, productId, scene, source, "order_id", orderId ?: "")
    }

    private fun track(event: String, version: String, discounted: Boolean?, productId: String?, scene: String?,
                      source: String?, vararg more: String) {
        val te = SparklyLonglashes.getInstance()?.teInstance ?: return
        EventLogger.trackEvent(te, event, "version", version, "discounted", (discounted == true).toString(),
            "product_id", productId ?: "", "scene", scene ?: "", "source", source ?: "", *more)
    }
}
