/*
 * Callbacks a payment screen implements to hear about product queries, billing window launches,
 * purchase updates and created orders. Every method has an empty default, so implementers override
 * only what they need.
 */
package payment;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.galrafen.you.libs.payutil.bean.SparklyVideoplaySaved;

import java.util.List;

/**
 * 价格回调
 */
public interface PurchaseListener {

    /**
     * 购买更新回调
     */
    default void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    }

    /**
     * 打开谷歌支付窗口回调
     */
    default void launchGooglePayWindow(Boolean isOpen) {
    }

    default void onConsumeSus(String purchaseToken) {
    }

    /**
     * 查询商品列表的回调
     */
    default void onProductDetailsSus(List<ProductDetails> list) {
    }

    default void forBuried(SparklyVideoplaySaved videoplayDefaultpositionSaved) {
    }



}
