// Stand-in for RongCloud IM's io.rong.imlib.IRongCoreCallback (not served here): the core client's
// callback for an operation without a result.
package io.rong.imlib;

public interface IRongCoreCallback {
    abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(IRongCoreEnum.CoreErrorCode errorCode);
    }
}
