/*
 * Holds one shared Play Billing client and keeps it connected, sending every purchase update to
 * whichever listener was configured last. initialize builds the client once from the application
 * context and starts a connection. A failed setup or a dropped service hands off to a background
 * retry. configure and the setters record the order being paid: its id, a mode value and its
 * source. Later purchase callbacks read these back through the getters. disconnect ends the
 * connection and drops the client, so getBillingClient returns null until initialize runs again.
 */
package payment;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import app.util.ThreadUtils;

/**
 * 谷歌支付
 */
public class BillingManager {
    /**
     * Created lazily by initialize and cleared by disconnect, so callers of getBillingClient must
     * expect null before setup or after a disconnect.
     */
    private BillingClient billingClient;
    private PurchaseListener listener;
    private static BillingManager instance;
    /**
     * Current order id; configure, setProductId and setOrderId all write this one field.
     */
    private String productId;
    private int mode;
    private String orderSource;

    private BillingManager() {
    }

    /**
     * 连接状态回调的抽象类
     */

    public abstract static class ReadyCallback {
        public abstract void onConnected();
    }

    /**
     * Returns without running the callback when the client is already connected. On a setup result
     * of 0 (OK) it runs the callback. On any other result, or a later disconnect, it starts
     * retryConnection instead.
     */
    private void connectBilling(ReadyCallback readyCallback) {
        if (isReady()) {
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult headBean) {
                if (headBean.getResponseCode() == 0) {
                    if (readyCallback != null) {
                        readyCallback.onConnected();
                    }
                } else {
                    retryConnection();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                retryConnection();
            }
        });
    }

    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    private void dispatchPurchases(BillingResult headBean, List<Purchase> purchases) {
        if (listener != null) {
            listener.onPurchasesUpdated(headBean, purchases);
        }
    }

    /**
     * Runs on a ThreadUtils worker and issues at most two further startConnection calls, stopping
     * early once a setup callback has set the flag. The one-element array lets the inner listener
     * write a value the loop can read. Exceptions thrown by startConnection are caught and
     * ignored.
     */
    private void retryConnection() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // 最多尝试重连两次
                boolean[] isSuccess = {false};
                for (int k = 1; k <= 2; k++) {
                    try {
                        billingClient.startConnection(new BillingClientStateListener() {
                            @Override
                            public void onBillingSetupFinished(BillingResult headBean) {
                                if (headBean.getResponseCode() == 0) {
                                    isSuccess[0] = true;
                                }
                            }

                            @Override
                            public void onBillingServiceDisconnected() {

                            }
                        });
                    } catch (Exception e) {

                    }
                    if (isSuccess[0]) {
                        break;
                    }
                }

            }
        });


    }

    /**
     * 初始化安卓支付
     *
     * @param readyCallback 连接状态回调
     */
    public void initialize(Context context, ReadyCallback readyCallback) {
        // A null context leaves the manager unchanged, and the callback is never run.
        if (context == null) {
            return;
        }
        // The client is built only once. Its listener goes through dispatchPurchases, which reads
        // the listener field at call time, so a later configure redirects updates without
        // rebuilding the client.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context.getApplicationContext())
                    .enablePendingPurchases()
                    .setListener((headBean, purchases) -> dispatchPurchases(headBean, purchases))
                    .build();
        }
        connectBilling(readyCallback);
    }

    /**
     * 断开支付连接
     */
    public void disconnect() {
        if (billingClient != null) {
            billingClient.endConnection();
            // Clearing the reference makes the next initialize build a fresh client.
            billingClient = null;
        }
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * 当前请求支付订单
     */
    public String getProductId() {
        // A null id is reported as an empty string.
        return productId == null ? "" : productId;
    }

    public int getMode() {
        return mode;
    }

    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    /**
     * 用于为支付回调
     */
    public void configure(PurchaseListener purchaseListener, String productId, int... mode) {
        this.listener = purchaseListener;
        this.productId = productId;
        // With no mode argument the previous mode is kept; arguments after the first are ignored.
        if (mode != null && mode.length > 0) {
            this.mode = mode[0];
        }
    }

    /**
     * 设置订单信息
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /** The server order id of the current purchase: the same value as getProductId. */
    public String getOrderId() {
        // Shares its storage with productId, so setOrderId and setProductId overwrite each other.
        return getProductId();
    }

    public void setOrderId(String orderId) {
        setProductId(orderId);
    }

    /** Where the current order was started from, for the premium dialog's close report. */
    public String getOrderSource() {
        return orderSource == null ? "" : orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }
}
