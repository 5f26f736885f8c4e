/*
 * Drives ApiClient's get, post, postBody and putBody calls against a local BackendServer and
 * checks how each reply reaches an ApiObserver: as a parsed success payload, as a failure code and
 * message, or as a report to the error-code listeners held by MPreloadFling. Outcome records what
 * its callback was told and pumps the Robolectric main looper until an answer arrives, so each
 * request is awaited before the next one is sent. signIn chains a verification-code request and a
 * phone login, then stores the access token in PreferenceStore and clears AppInfo.token. Tests
 * that change the server URL or register listeners undo those changes before they finish.
 */
package com.galrafen.you.libs.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.bean.SELMarquee;
import com.galrafen.you.libs.http.api.ApiObserver;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.util.JsonBeanUtil;
import app.util.PreferenceStore;
import backend.BackendServer;
import core.AppInfo;
import okhttp3.ResponseBody;

/** The client layer's envelope rules, through ApiClient against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * Shared by every test in the class; signIn reads verification codes from it.
     */
    private static BackendServer backend;

    /**
     * Runs once, before the first test, so all tests reach the same backend.
     */
    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start();
    }

    /** What a callback was told: "ok" with the payload, or the failure code and message. */
    static class Outcome<T> extends ApiObserver<T> {
        /**
         * Holds a two-element array: slot 0 is "ok" or the Integer failure code, and slot 1 is the
         * payload or the message. The AtomicReference makes a value set by a callback visible to
         * the polling loop in await.
         */
        final AtomicReference<Object[]> result = new AtomicReference<>();

        @Override
        protected void onSuccess(T data, String message) {
            // The "ok" tag tells a success apart from a failure, whose slot 0 is an autoboxed int.
            // Tests can therefore compare slot 0 with either a string or a number.
            result.set(new Object[]{"ok", data});
        }

        @Override
        protected void onFailure(int code, String message) {
            result.set(new Object[]{code, message});
        }

        /**
         * Polls for up to 10000 ms. Each pass idles the main looper so callbacks posted to it run,
         * then yields so worker threads can progress. On timeout it fails with "no answer" instead
         * of returning null.
         */
        Object[] await() {
            long end = System.currentTimeMillis() + 10000;
            while (result.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            assertNotNull("no answer", result.get());
            return result.get();
        }
    }

    /**
     * The login code is read from the backend for this phone, so the code request must be sent and
     * awaited first.
     */
    private static String signIn(String phone) {
        Outcome<JSONObject> sent = new Outcome<>();
        ApiClient.post("v1/verifycodes", sent, "phone", phone, "purpose", "auth");
        assertEquals("ok", sent.await()[0]);
        Outcome<JSONObject> login = new Outcome<>();
        ApiClient.post("v1/auth/phone", login, "phone", phone, "code", backend.verificationCode(phone));
        // A failed login would leave a message String in slot 1, and this cast would throw
        // ClassCastException.
        JSONObject data = (JSONObject) login.await()[1];
        PreferenceStore.getInstance().putObject("token", data.getString("access_token"));
        // The token is stored and AppInfo.token is cleared together;
        // invalidTokenIsDispatchedAndStillFails makes the same pair of changes.
        AppInfo.token = null;
        return data.getString("access_token");
    }

    @Test
    public void successIsParsedIntoTheBean() {
        assertTrue(signIn("15550001001").startsWith("at-"));
        Outcome<JSONObject> sts = new Outcome<>();
        ApiClient.get("v1/sts_token", sts);
        JSONObject data = (JSONObject) sts.await()[1];
        // Parsing the raw payload into SELMarquee and comparing "logstore" shows that JsonBeanUtil
        // maps that key onto the bean.
        SELMarquee bean = JsonBeanUtil.parseObject(data, SELMarquee.class);
        assertEquals(data.getString("logstore"), bean.getLogstore());
    }

    @Test
    public void failureCodeAndMessageReachOnFailure() {
        Outcome<JSONObject> sent = new Outcome<>();
        ApiClient.post("v1/verifycodes", sent, "phone", "15550001002", "purpose", "auth");
        sent.await();
        Outcome<JSONObject> login = new Outcome<>();
        // Adds one to the real six-digit code, wraps at a million and pads back to six digits, so
        // the result always differs: "001234" becomes "001235", and "999999" becomes "000000".
        String wrong = String.format("%06d", (Integer.parseInt(backend.verificationCode("15550001002")) + 1) % 1000000);
        ApiClient.post("v1/auth/phone", login, "phone", "15550001002", "code", wrong);
        Object[] result = login.await();
        // Slot 0 is an autoboxed Integer here, so it equals the boxed 10422.
        assertEquals(10422, result[0]);
        assertTrue(((String) result[1]).length() > 0);
    }

    @Test
    public void emptyDataWhereABeanIsExpectedFailsAs9995() {
        signIn("15550001003");
        // The empty object parses to null, so the getEndpoint call throws NullPointerException
        // inside onSuccess. The test expects that exception to end in onFailure with code 9995.
        Outcome<JSONObject> events = new Outcome<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String message) {
                assertNull(JsonBeanUtil.parseObject(new JSONObject(), SELMarquee.class));
                super.onSuccess(data, JsonBeanUtil.parseObject(new JSONObject(), SELMarquee.class).getEndpoint());
            }
        };
        ApiClient.post("v1/events", events, "event_name", "launch");
        assertEquals(9995, events.await()[0]);
    }

    /** Records what the error-code listeners were told. */
    static class Listener implements SVectorExternal {
        /**
         * Keeps only the last report, whichever overload delivered it.
         */
        final AtomicReference<String> heard = new AtomicReference<>();

        @Override
        public void onHttpErrorCode(int errorCode, JSONObject errorJson) {
            heard.set(errorCode + " " + errorJson);
        }

        @Override
        public void onHttpErrorCode(int errorCode, String errMsg, String dataInfo) {
            heard.set(errorCode + " " + errMsg + " " + dataInfo);
        }
    }

    @Test
    public void invalidTokenIsDispatchedAndStillFails() {
        Listener listener = new Listener();
        MPreloadFling.INSTANCE.registerErrorCodeListener(listener);
        // A token the backend does not know, so /v1/me is refused.
        PreferenceStore.getInstance().putObject("token", "at-unknown");
        AppInfo.token = null;
        Outcome<JSONObject> me = new Outcome<>();
        ApiClient.get("v1/me", me);
        assertEquals(10401, me.await()[0]);
        // The two trailing spaces come from the three-argument overload with an empty message and
        // empty data: "10401" + " " + "" + " " + "".
        assertEquals("10401  ", listener.heard.get());
        // Unregistered so this listener does not hear later tests.
        MPreloadFling.INSTANCE.unregisterErrorCodeListener(listener);
    }

    @Test
    public void banIsDispatchedWithoutOnFailure() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // base URL.
        HttpServer banned = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        banned.createContext("/", exchange -> {
            byte[] body = "{\"success\":false,\"code\":20110,\"data\":{\"content\":\"Banned for spam\",\"email\":\"help@example.com\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            // The HTTP status is 200, so the failure exists only in the JSON envelope's success
            // flag and code.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        banned.start();
        // Saved first so the finally block can point the client back at the backend.
        String server = SparklySystem.getInstance().getServer();
        Listener listener = new Listener();
        MPreloadFling.INSTANCE.registerErrorCodeListener(listener);
        try {
            // The trailing slash lets relative paths such as "v1/me" append to the base.
            SparklySystem.getInstance().setServer("http://localhost:" + banned.getAddress().getPort() + "/");
            Outcome<JSONObject> me = new Outcome<>();
            ApiClient.get("v1/me", me);
            long end = System.currentTimeMillis() + 10000;
            // Waits on the listener rather than the callback, because onFailure is not expected to
            // be called.
            while (listener.heard.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The listener receives the content and email from the envelope's data through the
            // three-argument overload.
            assertEquals("20110 Banned for spam help@example.com", listener.heard.get());
            assertNull(me.result.get());
        } finally {
            MPreloadFling.INSTANCE.unregisterErrorCodeListener(listener);
            SparklySystem.getInstance().setServer(server);
            banned.stop(0);
        }
    }

    @Test
    public void directUploadThenPutStoresTheFile() throws Exception {
        signIn("15550001004");
        byte[] bytes = "fake jpeg bytes".getBytes(StandardCharsets.UTF_8);
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), bytes);
        JSONObject blob = new JSONObject();
        blob.put("filename", file.getName());
        blob.put("byte_size", bytes.length);
        // The checksum is the Base64 of the file's MD5 digest. The blob object is sent as a JSON
        // string under the "blob" parameter.
        blob.put("checksum", java.util.Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("MD5").digest(bytes)));
        blob.put("content_type", "image/jpeg");
        Map<String, Object> params = new HashMap<>();
        params.put("blob", blob.toJSONString());

        AtomicReference<String> raw = new AtomicReference<>();
        // Overriding onNext replaces ApiObserver's own handling, so the raw response body is kept
        // as a string.
        ApiClient.postBody("v1/direct_uploads", new Outcome<Object>() {
            @Override
            public void onNext(ResponseBody response) {
                try {
                    raw.set(response.string());
                } catch (Exception e) {
                    raw.set("");
                }
            }
        }, params);
        long end = System.currentTimeMillis() + 10000;
        while (raw.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The reply's direct_upload object carries the URL and the headers to use for the PUT.
        JSONObject direct = JSON.parseObject(raw.get()).getJSONObject("direct_upload");
        Map<String, Object> headers = new HashMap<>(direct.getJSONObject("headers"));

        AtomicReference<Integer> status = new AtomicReference<>();
        // onNext and onError both set a status, so the wait below ends on either outcome; any
        // response body counts as 200.
        ApiClient.putBody(direct.getString("url"), new Outcome<Object>() {
            @Override
            public void onNext(ResponseBody response) {
                status.set(200);
            }

            @Override
            public void onError(Throwable e) {
                status.set(-1);
            }
        }, headers, file);
        end = System.currentTimeMillis() + 10000;
        while (status.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Integer.valueOf(200), status.get());
        // Reads the stored file back with a plain GET on the same URL, without going through
        // ApiClient, and compares it byte for byte as text.
        try (java.io.InputStream in = new java.net.URL(direct.getString("url")).openStream()) {
            assertEquals(new String(bytes, StandardCharsets.UTF_8), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
