// Part of the backend stand-in (not the real service; see BackendServer.java): a failure answered in the envelope.
package backend;

/** A failure, answered as {"success":false,"code":..,"message":..,"data":..} with HTTP 200. */
final class ApiException extends Exception {
    private static final long serialVersionUID = 1L;
    static final int UNKNOWN_PATH = 404;
    static final int SERVER_ERROR = 500;
    static final int UNAUTHORIZED = 10401;
    static final int NOT_FOUND = 10404;
    static final int CONFLICT = 10409;
    static final int INVALID = 10422;
    static final int SMS_FAILED = 20100;
    static final int PREMIUM = 30100;
    static final int LIKE_LIMIT = 30101;
    static final int MATCH_LIMIT = 30102;
    static final int WLM_PREMIUM = 30103;
    static final int NO_SWIPES = 30104;
    static final int PHOTO_PACK = 30200;
    static final int VIDEO_PACK = 30300;
    static final int CHAT_LIMIT = 30400;
    static final int FLASH_PACK = 30500;
    static final int PAYMENT_NOT_VERIFIED = 30700;
    static final int WLM_GONE = 30801;

    final int code;
    final transient Object data;

    ApiException(int code, String message) {
        this(code, message, null);
    }

    ApiException(int code, String message, Object data) {
        super(message, null, false, false);
        this.code = code;
        this.data = data;
    }

    static ApiException invalid(String message) {
        return new ApiException(INVALID, message);
    }

    static ApiException notFound(String message) {
        return new ApiException(NOT_FOUND, message);
    }
}
