/*
 * Drives purchases through the shared BillingManager client, using the MmkvStore cache and the
 * order server. queryProducts fetches product details and hands them to a listener. purchase first
 * creates a server order, then launches the billing flow for a one-time product, a new
 * subscription, or a subscription that replaces the current one. When the launch returns 0 it
 * fires an Adjust event, notifies the listener and stores the order in BillingManager for later
 * purchase updates; any other result is reported to the server. The first product's currency code
 * is cached under local_price_code and sent with each new order. purchase expects
 * BillingManager.initialize to have built the client.
 */
package payment;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.galrafen.you.libs.http.api.ApiObserver;
import com.galrafen.you.libs.payutil.bean.SparklyIconMarker;

import java.util.ArrayList;
import java.util.List;

import com.sparkly.passionwaves.R;
import core.UserSession;
import app.util.JsonBeanUtil;
import app.util.LoadingDialogHelper;
import app.util.MmkvStore;
import app.util.ToastUtils;

public class PaymentFlow {



    /**
     * A result of 0 goes to the listener and then caches the currency code only if none is stored
     * yet. Any other result just closes the loading dialog, and the listener is not told.
     */
    private void handleProductDetails(PurchaseListener purchaseListener, BillingResult billingResult, List<ProductDetails> list) {
        if (billingResult.getResponseCode() == 0) {
            if (purchaseListener != null) {
                purchaseListener.onProductDetailsSus(list);
            }
            cacheLocalPrice(list, false);
        } else {
            LoadingDialogHelper.dismiss();
        }
    }


    /**
     * Reports a billing flow that failed to launch, sending the order id, an empty purchase token
     * and a reason ending in the response code. For example, code 7 gives "pull up the payment
     * fail:7". All three callbacks ignore the server's reply.
     */
    private void reportPayFailure(SparklyIconMarker buyVipSaved, int errorCode) {
        ApiClient.post("v2/orders/pay_failed", new ApiObserver() {
            @Override
            protected void onSuccess(Object o, String msg) {
            }

            @Override
            protected void onFailure(int code, String msg) {

            }

            @Override
            public void onNext(Object o) {

            }
        }, "order_id", buyVipSaved.getOrder().getId(), "purchase_token", "", "reason", "pull up the payment fail:" + errorCode);
    }

    /**
     * Picks one Adjust event from string resources by substring tests on eventKey, checking
     * categories in order: vip, photo, video, flash, wlm. A key containing both vip and photo
     * therefore counts as vip, and isVip selects the offer variant of the vip events. Within a
     * category the first matching tier wins: photo_10 contains no 5 and maps to the 10 event,
     * while photo_15 contains 5 and maps to the 5 event. Keys that match no category track
     * nothing.
     */
    private void trackPurchaseEvent(String eventKey, Activity activity, boolean isVip) {
        if (eventKey.contains("vip") && isVip) {
            if (eventKey.contains("monthly")) {
                Adjust.trackEvent(new AdjustEvent(activity.getResources().getString(R.string.adjust_offer_vip_monthly)));
            } else if (eventKey.contains("quarterly")) {
                Adjust.trackEvent(new AdjustEvent(activity.getResources().getString(R.string.adjust_offer_vip_quarterly)));
            } else
                Adjust.trackEvent(new AdjustEvent(activity.getResources().getString(R.string.adjust_offer_vip_default)));
        } else if (eventKey.contains("vip")) {
            if (eventKey.contains("monthly")) {
                Adjust.trackEvent(new AdjustEvent(activity.getResources().getString(R.string.adjust_vip_monthly)));
            } else if (eventKey.contains("quarterly")) {
                Adjust.trackEvent(new AdjustEvent(activity.getResources().getString(R.string.adjust_vip_quarterly)));
            } else
                Adjust.trackEvent(new AdjustEvent(activity.getResources().getString(R.string.adjust_vip_default)));
        } else if (eventKey.contains("photo")) {
            if (eventKey.contains("5")) {
                Adjust.trackEvent(new AdjustEvent(activity.getResources().getString(R.string.adjust_photo_5)));
            } else if (eventKey.contains("10")) {
                Adjust.trackEvent(new AdjustEvent(activity.getResources().getString(R.string.adjust_photo_10)));
            } else if (eventKey.contains("30")) {
                Adjust.trackEvent(new AdjustEvent(activity.getResources().getString(R.string.adjust_photo_30)));
            } else
                Adjust.trackEvent(new AdjustEvent(activity.getResources().getString(R.string.adjust_photo_default)));
        } else if (eventKey.contains("video")) {
            if (eventKey.contains("5")) {
                Adjust.trackEvent(new AdjustEvent(activity.getResources().getString(R.string.adjust_video_5)));
            } else if (eventKey.contains("10")) {
                Adjust.trackEvent(new AdjustEvent(activity.getResources().getString(R.string.adjust_video_10)));
            } else if (eventKey.contains("30")) {
                Adjust.trackEvent(new AdjustEvent(activity.getResources().getString(R.string.adjust_video_30)));
            } else
                Adjust.trackEvent(new AdjustEvent(activity.getResources().getString(R.string.adjust_video_default)));
        } else if (eventKey.contains("flash")) {
            if (eventKey.contains("5")) {
                Adjust.trackEvent(new AdjustEvent(activity.getResources().getString(R.string.adjust_flash_5)));
            } else
                Adjust.trackEvent(new AdjustEvent(activity.getResources().getString(R.string.adjust_flash_default)));
        } else if (eventKey.contains("wlm")) {
            // 30 is tested before 3 because any key containing 30 also contains 3; a wlm key
            // containing none of 30, 10 or 3 tracks nothing.
            if (eventKey.contains("30")) {
                Adjust.trackEvent(new AdjustEvent(activity.getResources().getString(R.string.adjust_wlm_30)));
            } else if (eventKey.contains("10")) {
                Adjust.trackEvent(new AdjustEvent(activity.getResources().getString(R.string.adjust_wlm_10)));
            } else if (eventKey.contains("3")) {
                Adjust.trackEvent(new AdjustEvent(activity.getResources().getString(R.string.adjust_wlm_3)));
            }
        }
    }

    /**
     * When isShowLong is true the stored code is overwritten; otherwise an existing code is kept.
     * The code comes from the first pricing phase of the first offer of the first product. A
     * product with no subscription offers stores nothing.
     */
    private void cacheLocalPrice(List<ProductDetails> list, boolean isShowLong) {
        if (list == null || list.size() == 0) {
            return;
        }
        // 未强制刷新时，已缓存货币code则不再更新
        if (!isShowLong && !TextUtils.isEmpty(MmkvStore.getInstance().getString("local_price_code", ""))) {
            return;
        }
        if (list.size() > 0) {
            Log.e("TAG", isShowLong + " --onProductDetailsSus  list: " + list);

            List<ProductDetails.SubscriptionOfferDetails> offerDetailsOfferss = list.get(0).getSubscriptionOfferDetails();
            if (offerDetailsOfferss != null && offerDetailsOfferss.size() > 0) {
                List<ProductDetails.PricingPhase> kePricingPhases = offerDetailsOfferss.get(0).getPricingPhases().getPricingPhaseList();
                if (kePricingPhases.size() > 0) {
                    String preLocalPriceCode = kePricingPhases.get(0).getPriceCurrencyCode();
                    MmkvStore.getInstance().putObject("local_price_code", preLocalPriceCode);
                    Log.e("TAG", "onProductDetailsSus  从谷歌上获取到的商品货币code: " + preLocalPriceCode);
                }
            }
        } else {
            Log.e("TAG", isShowLong + " --onProductDetailsSus  list  is null  从谷歌上获取到的商品货币失败");
        }
    }


    /**
     * 支付接口调用
     *
     * @param activity      传当前ui 上下文
     * @param productDetail 商品详情
     * @param type          非 inapp 商品时，为 2 表示替换已有订阅
     * @param eventKey      事件key
     */
    public void purchase(PurchaseListener purchaseListener, Activity activity, ProductDetails productDetail, int type, String eventKey, String targetUserId, boolean isPlay, String offerId) {

        if (productDetail == null) {
            LoadingDialogHelper.dismiss();
            return;
        }
        // Read before the order request, so the new order carries whatever currency code an
        // earlier product query cached, if any.
        String localPriceCode = MmkvStore.getInstance().getText("local_price_code");
        // The server order must exist before the billing flow starts, because its id goes into the
        // flow and into BillingManager. The request carries the product id, event key, target
        // user, offer id and cached currency.
        ApiClient.post("v2/orders", new DefaultApiObserver<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);
                SparklyIconMarker buyVipSaved = JsonBeanUtil.parseObject(data, SparklyIconMarker.class);

                if (productDetail.getProductType().equals("inapp")) {
                    ImmutableList<BillingFlowParams.ProductDetailsParams> productList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetail).build());
                    BillingFlowParams.Builder params = BillingFlowParams.newBuilder();
                    params.setObfuscatedAccountId(buyVipSaved.getOrder().getId());
                    BillingFlowParams flow = params.setProductDetailsParamsList(productList).build();
                    // A 0 response only means the purchase screen opened. The outcome arrives
                    // later through BillingManager's purchase listener, which is why the listener
                    // and order id are configured after a successful launch.
                    int responseCode = BillingManager.getInstance().getBillingClient().launchBillingFlow(activity, flow).getResponseCode();
                    LoadingDialogHelper.dismiss();
                    if (responseCode == 0) {
                        trackPurchaseEvent(eventKey, activity, isPlay);
                        purchaseListener.launchGooglePayWindow(true);
                        purchaseListener.forBuried(buyVipSaved.getOrder());
                        // Stores the order id as the current product id and passes the order price
                        // as the mode value.
                        BillingManager.getInstance().configure(purchaseListener, buyVipSaved.getOrder().getId(), buyVipSaved.getOrder().price);
                    } else {
                        reportPayFailure(buyVipSaved, responseCode);
                    }
                } else {
                    // Looks up the user's subscription purchases and replaces the first one
                    // returned. If none are returned, the loading dialog is closed and no flow
                    // starts.
                    if (type == 2) {// 替换已有订阅
                        QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder().setProductType("subs").build();
                        BillingManager.getInstance().getBillingClient().queryPurchasesAsync(queryParams, (headBean, list) -> {
                            String token = null;
                            if (list != null && list.size() > 0) {
                                token = list.get(0).getPurchaseToken();
                            } else {
                                LoadingDialogHelper.dismiss();
                            }
                            if (token != null) {
                                List<ProductDetails.SubscriptionOfferDetails> offerDetailsOffers = productDetail.getSubscriptionOfferDetails();
                                String offerToken = null;
                                // With isPlay, the token comes from the offer whose offerId equals
                                // offerId. Otherwise it comes from the entry that has no offer id
                                // and whose basePlanId equals offerId. Later matches overwrite
                                // earlier ones, and with no match offerToken stays null.
                                if (isPlay) {// 按 offerId 匹配优惠
                                    for (int i = 0; i < offerDetailsOffers.size(); i++) {
                                        ProductDetails.SubscriptionOfferDetails offerDetailsOffer = offerDetailsOffers.get(i);
                                        if (!TextUtils.isEmpty(offerDetailsOffer.getOfferId())) {
                                            if (offerId.equals(offerDetailsOffer.getOfferId())) {
                                                offerToken = offerDetailsOffer.getOfferToken();
                                            }
                                        }
                                    }
                                } else {// 按基础方案 id 匹配无优惠的方案
                                    for (int i = 0; i < offerDetailsOffers.size(); i++) {
                                        ProductDetails.SubscriptionOfferDetails offerDetailsOffer = offerDetailsOffers.get(i);
                                        if (TextUtils.isEmpty(offerDetailsOffer.getOfferId())) {
                                            if (offerDetailsOffer.getBasePlanId().equals(offerId)) {
                                                offerToken = offerDetailsOffer.getOfferToken();
                                            }

                                        }
                                    }
                                }
                                ImmutableList<BillingFlowParams.ProductDetailsParams> productList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetail).setOfferToken(offerToken).build());

                                BillingFlowParams.Builder params = BillingFlowParams.newBuilder();
                                // The account id is attached only when the session holds a
                                // non-empty one.
                                if(UserSession.getInstance().getAccountId()!=null&&!TextUtils.isEmpty(UserSession.getInstance().getAccountId())){
                                    params.setObfuscatedAccountId(UserSession.getInstance().getAccountId());
                                }
                                // The old purchase token ties this flow to the subscription being
                                // replaced, with replacement mode 5.
                                BillingFlowParams flow = params.setProductDetailsParamsList(productList).setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(token).setSubscriptionReplacementMode(5).build()).build();


                                // Launched from inside the queryPurchasesAsync callback, after the
                                // existing purchase token is known.
                                int responseCode = BillingManager.getInstance().getBillingClient().launchBillingFlow(activity, flow).getResponseCode();
                                LoadingDialogHelper.dismiss();
                                if (responseCode == 0) {
                                    trackPurchaseEvent(eventKey, activity, isPlay);
                                    purchaseListener.launchGooglePayWindow(true);
                                    purchaseListener.forBuried(buyVipSaved.getOrder());
                                    BillingManager.getInstance().configure(purchaseListener, buyVipSaved.getOrder().getId(), buyVipSaved.getOrder().price);
                                } else {
                                    reportPayFailure(buyVipSaved, responseCode);
                                }
                            }
                        });
                    } else {
                        // New subscription with nothing to replace; the offer token is chosen by
                        // the same two matching rules as in the replacement branch.
                        List<ProductDetails.SubscriptionOfferDetails> offerDetailsOfferss = productDetail.getSubscriptionOfferDetails();
                        String offerToken = null;
                        if (isPlay) {// 按 offerId 匹配优惠
                            for (int i = 0; i < offerDetailsOfferss.size(); i++) {
                                ProductDetails.SubscriptionOfferDetails offerDetailsOffer = offerDetailsOfferss.get(i);
                                if (!TextUtils.isEmpty(offerDetailsOffer.getOfferId())) {
                                    if (offerId.equals(offerDetailsOffer.getOfferId())) {
                                        offerToken = offerDetailsOffer.getOfferToken();
                                    }
                                }
                            }
                        } else {// 按基础方案 id 匹配无优惠的方案
                            for (int i = 0; i < offerDetailsOfferss.size(); i++) {
                                ProductDetails.SubscriptionOfferDetails offerDetailsOffer = offerDetailsOfferss.get(i);
                                if (TextUtils.isEmpty(offerDetailsOffer.getOfferId())) {
                                    if (offerDetailsOffer.getBasePlanId().equals(offerId)) {
                                        offerToken = offerDetailsOffer.getOfferToken();
                                    }

                                }
                            }
                        }

                        ImmutableList<BillingFlowParams.ProductDetailsParams> productList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetail).setOfferToken(offerToken).build());
                        BillingFlowParams.Builder params = BillingFlowParams.newBuilder();
                        if(UserSession.getInstance().getAccountId()!=null&&!TextUtils.isEmpty(UserSession.getInstance().getAccountId())){
                            params.setObfuscatedAccountId(UserSession.getInstance().getAccountId());
                        }
                        // No subscription update params here, so the flow starts a fresh
                        // subscription.
                        BillingFlowParams flow = params.setProductDetailsParamsList(productList).build();

                        int responseCode = BillingManager.getInstance().getBillingClient().launchBillingFlow(activity, flow).getResponseCode();
                        LoadingDialogHelper.dismiss();
                        if (responseCode == 0) {
                            trackPurchaseEvent(eventKey, activity, isPlay);
                            purchaseListener.launchGooglePayWindow(true);
                            purchaseListener.forBuried(buyVipSaved.getOrder());
                            BillingManager.getInstance().configure(purchaseListener, buyVipSaved.getOrder().getId(), buyVipSaved.getOrder().price);
                        } else {
                            reportPayFailure(buyVipSaved, responseCode);
                        }
                    }
                }
            }


            // A server failure or a network error closes the loading dialog and shows the message;
            // no billing flow starts in either case.
            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                LoadingDialogHelper.dismiss();
                ToastUtils.showToast(msg);
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                LoadingDialogHelper.dismiss();
                ToastUtils.showToast(error.getMessage());

            }

        }, "product_id", productDetail.getProductId(), "event_key", eventKey, "target_user_id", targetUserId, "offer_id", offerId, "currency", localPriceCode);

    }

    /**
     * 查询商品信息
     *
     * @param type             查询类型 INAPP("inapp") 永久 SUBS("subs") 订阅
     * @param product          商品id
     */
    public void queryProducts(PurchaseListener purchaseListener, String type, String... product) {
        // Nothing is queried, and the listener is never called, for an empty id list or while the
        // client is not connected.
        if (product == null || product.length == 0) return;
        if (BillingManager.getInstance().isReady()) {
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (String item : product) {
                // Every id in one call is queried with the same product type.
                products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(item).setProductType(type).build());
            }
            QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();
            // Results arrive asynchronously in handleProductDetails.
            BillingManager.getInstance().getBillingClient().queryProductDetailsAsync(queryParams, (billingResult, list) -> handleProductDetails(purchaseListener, billingResult, list));
        }
    }

    /**
     * Queries the ids as subscriptions. handleProductDetails first calls this listener, which
     * overwrites the cached currency code. Its own cacheLocalPrice(list, false) then finds a
     * stored code and returns, so the fresh value stays.
     */
    public void fetchLocalPriceCode(String[] product) {
        Log.e("TAG", "queryLocalPriceCode   product: " + product);
        queryProducts(new PurchaseListener() {
            @Override
            public void onProductDetailsSus(List<ProductDetails> list) {
                PurchaseListener.super.onProductDetailsSus(list);
                cacheLocalPrice(list, true);
            }

            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                PurchaseListener.super.onPurchasesUpdated(billingResult, purchases);
            }
        }, "subs", product);

    }
}
