package callback;

/**
 * Close callbacks of the payment dialogs: onLeftBack when the user closes the dialog; onRightBack,
 * which few dialogs call, does nothing unless overridden.
 */
public interface DialogClickCallback {
    void onLeftBack();

    default void onRightBack() {
    }
}
