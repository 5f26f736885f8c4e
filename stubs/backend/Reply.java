// Part of the backend stand-in (not the real service; see BackendServer.java): the response envelope.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import java.nio.charset.StandardCharsets;

/** A response as sent: the JSON envelope, or raw content (stored files, the raw v1 upload answer). */
final class Reply {
    static final String JSON_TYPE = "application/json; charset=utf-8";

    final int status;
    final String contentType;
    final byte[] body;

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** Any JSON value at HTTP 200; shared sub-objects are written out in full (no "$ref"). */
    static Reply json(Object value) {
        String text = JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect);
        return new Reply(200, JSON_TYPE, text.getBytes(StandardCharsets.UTF_8));
    }

    /** The success envelope around a payload. */
    static JSONObject ok(Object data) {
        return new JSONObject(true).fluentPut("success", true).fluentPut("code", 0)
                .fluentPut("message", "").fluentPut("data", data);
    }

    /** The failure envelope; data is left out when null. */
    static JSONObject fail(int code, String message, Object data) {
        JSONObject out = new JSONObject(true).fluentPut("success", false).fluentPut("code", code)
                .fluentPut("message", message == null ? "" : message);
        return data == null ? out : out.fluentPut("data", data);
    }

    /** A failure envelope with a real HTTP status, for the file store (where the status matters). */
    static Reply status(int status, int code, String message) {
        return new Reply(status, JSON_TYPE, json(fail(code, message, null)).body);
    }

    static Reply html(String text) {
        return new Reply(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
