// Stand-in for RongCloud IM's io.rong.imlib.IRongCoreEnum (not served here): the core client's
// error codes, as far as the in-memory IM can fail.
package io.rong.imlib;

public interface IRongCoreEnum {
    enum CoreErrorCode {
        NOT_CONNECTED(30001, "Not connected to the IM."),
        MESSAGE_NOT_FOUND(34010, "No such message.");

        public final int code;
        public final String msg;

        CoreErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
