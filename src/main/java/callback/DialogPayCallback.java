package callback;

/** Told once the server has accepted a payment made in a payment dialog. */
public interface DialogPayCallback {
    void onPaySuccess();
}
