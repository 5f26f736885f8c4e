// Part of the backend stand-in (not the real service; see BackendServer.java): sign-in, tokens, verification codes and account bindings.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** Sign-in (phone code, Google, Facebook), token refresh, logout, deleting the account and account bindings (api.md §2.1). */
final class AuthApi {
    static final long CODE_LIFETIME = 10 * Account.MINUTE;

    private final Store store;

    AuthApi(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.add("POST", "v1/verifycodes", this::sendCode);
        r.add("POST", "v1/auth/phone", this::phoneSignIn);
        r.add("POST", "v1/auth/google_oauth2", this::googleSignIn);
        r.add("POST", "v1/auth/facebook", this::facebookSignIn);
        r.add("POST", "v1/auth/refresh", this::refresh);
        r.add("DELETE", "v1/logout", this::logout);
        r.add("DELETE", "v1/me", this::deleteAccount);
        r.add("GET", "v1/authbind", this::bindings);
        r.add("POST", "v1/authbind/phone/check", this::checkPhone);
        r.add("POST", "v1/authbind/phone", this::bindPhone);
        r.add("POST", "v1/authbind/google_oauth2", this::bindGoogle);
        r.add("DELETE", "v1/authbind/google_oauth2", req -> unbind(req, "google"));
        r.add("POST", "v1/authbind/facebook", this::bindFacebook);
        r.add("DELETE", "v1/authbind/facebook", req -> unbind(req, "facebook"));
    }

    private static String phoneNumber(Req req) throws ApiException {
        String phone = req.need("phone").replaceAll("[\\s+()-]", "");
        if (!phone.matches("\\d{6,15}")) {
            throw new ApiException(ApiException.SMS_FAILED, "Please enter a valid phone number.");
        }
        return phone;
    }

    /** Makes a 6-digit code and "sends" it: printed to System.out as an SMS gateway would. */
    private Object sendCode(Req req) throws ApiException {
        String phone = phoneNumber(req);
        String purpose = req.str("purpose", "auth");
        if ("authbind".equals(purpose) && store.find(a -> a.phone.equals(phone)) != null) {
            throw new ApiException(ApiException.SMS_FAILED, "This phone number is already bound to an account.");
        }
        String code = store.sixDigits();
        store.codes.put(phone, new Store.Code(code, purpose, System.currentTimeMillis() + CODE_LIFETIME));
        System.out.println("[backend] SMS to +" + phone + " : code " + code);
        return Views.obj().fluentPut("phone", phone).fluentPut("expires_in", CODE_LIFETIME / 1000);
    }

    private void checkCode(String phone, Req req) throws ApiException {
        String given = req.need("code").trim();
        Store.Code sent = store.codes.get(phone);
        if (sent == null || sent.expiresAt() < System.currentTimeMillis() || !sent.code().equals(given)) {
            throw ApiException.invalid("The verification code is incorrect or has expired.");
        }
        store.codes.remove(phone);
    }

    private Object phoneSignIn(Req req) throws ApiException {
        String phone = phoneNumber(req);
        checkCode(phone, req);
        return signIn(a -> a.phone.equals(phone), a -> a.phone = phone);
    }

    private Object googleSignIn(Req req) throws ApiException {
        String subject = googleSubject(req.need("idtoken"));
        return signIn(a -> a.google.equals(subject), a -> a.google = subject);
    }

    /** The stand-in cannot ask Facebook who the token belongs to: the token itself names the account. */
    private Object facebookSignIn(Req req) throws ApiException {
        String fbToken = req.need("access_token");
        // Facebook user access tokens expire and are replaced over time. Because accounts here are
        // keyed on the token string, signing in later with a fresh token for the same Facebook
        // user finds no match and creates a new account.
        return signIn(a -> a.facebook.equals(fbToken), a -> a.facebook = fbToken);
    }

    private Object signIn(Predicate<Account> known, Consumer<Account> link) {
        Account account = store.find(known);
        if (account == null) {
            account = store.createAccount(System.currentTimeMillis());
            link.accept(account);
        }
        return session(account);
    }

    /**
     * The stand-in cannot verify Google's signature; it takes the "sub" claim of a JWT-shaped
     * ID token as the Google account, or the whole token when it is not a JWT.
     */
    static String googleSubject(String idToken) {
        String[] parts = idToken.split("\\.");
        if (parts.length == 3) {
            try {
                String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
                String sub = JSON.parseObject(payload).getString("sub");
                if (sub != null && !sub.isBlank()) {
                    return sub;
                }
            } catch (RuntimeException ignored) {
                // not a JWT after all: the token itself names the account
            }
        }
        return idToken;
    }

    private JSONObject session(Account account) {
        String[] tokens = store.issueTokens(account);
        long now = System.currentTimeMillis();
        account.lastSeen = now;
        return Views.obj().fluentPut("user_id", account.id).fluentPut("access_token", tokens[0])
                .fluentPut("refresh_token", tokens[1]).fluentPut("token_type", "Bearer")
                .fluentPut("activated", account.activated).fluentPut("im_token", ChatApi.imToken(account.id))
                .fluentPut("privileges", Views.privileges(store, account, now));
    }

    private Object refresh(Req req) throws ApiException {
        String refresh = req.str("refresh_token", "");
        Account account = store.account(store.refreshTokens.get(refresh));
        if (account == null) {
            throw new ApiException(ApiException.UNAUTHORIZED, "Your session has expired. Please sign in again.");
        }
        store.revokeTokens(req.token(), refresh);
        return session(account);
    }

    private Object logout(Req req) {
        store.accessTokens.remove(req.token());
        return Views.obj();
    }

    /**
     * Deletes the signed-in account (my account, "delete account", with the reason chosen): it is
     * gone for everyone, and its sessions with it. Signing in again with the same phone, Google or
     * Facebook account starts a new one.
     */
    private Object deleteAccount(Req req) throws ApiException {
        Account me = req.user();
        store.accounts.remove(me.id);
        store.accessTokens.values().removeIf(me.id::equals);
        store.refreshTokens.values().removeIf(me.id::equals);
        store.events.add(Views.obj().fluentPut("user_id", me.id).fluentPut("event_name", "account_deleted")
                .fluentPut("reason", req.str("reason", "")).fluentPut("ts", System.currentTimeMillis()));
        return Views.obj();
    }

    private Object bindings(Req req) throws ApiException {
        Account a = req.user();
        return Views.obj().fluentPut("google", bound(!a.google.isEmpty()))
                .fluentPut("facebook", bound(!a.facebook.isEmpty()))
                .fluentPut("phone", bound(!a.phone.isEmpty()).fluentPut("phone_number", a.phone));
    }

    /** The key name the client reads is unknown; all three spellings are sent. */
    private static JSONObject bound(boolean value) {
        return Views.obj().fluentPut("isBound", value).fluentPut("is_bound", value).fluentPut("bound", value);
    }

    private Object checkPhone(Req req) throws ApiException {
        Account me = req.user();
        String phone = phoneNumber(req);
        Account owner = store.find(a -> a.phone.equals(phone));
        boolean valid = owner == null || owner == me;
        return Views.obj().fluentPut("valid", valid).fluentPut("is_valid", valid);
    }

    private Object bindPhone(Req req) throws ApiException {
        Account me = req.user();
        String phone = phoneNumber(req);
        Account owner = store.find(a -> a.phone.equals(phone));
        if (owner != null && owner != me) {
            throw new ApiException(ApiException.CONFLICT, "This phone number is already bound to another account.");
        }
        checkCode(phone, req);
        me.phone = phone;
        return bindings(req);
    }

    private Object bindGoogle(Req req) throws ApiException {
        String subject = googleSubject(req.need("idtoken"));
        return bind(req, "Google", a -> a.google.equals(subject), a -> a.google = subject);
    }

    private Object bindFacebook(Req req) throws ApiException {
        String fbToken = req.need("access_token");
        return bind(req, "Facebook", a -> a.facebook.equals(fbToken), a -> a.facebook = fbToken);
    }

    private Object bind(Req req, String provider, Predicate<Account> known, Consumer<Account> link) throws ApiException {
        Account me = req.user();
        Account owner = store.find(known);
        if (owner != null && owner != me) {
            throw new ApiException(ApiException.CONFLICT, "This " + provider + " account is already bound to another account.");
        }
        link.accept(me);
        return bindings(req);
    }

    private Object unbind(Req req, String provider) throws ApiException {
        Account me = req.user();
        int methods = (me.phone.isEmpty() ? 0 : 1) + (me.google.isEmpty() ? 0 : 1) + (me.facebook.isEmpty() ? 0 : 1);
        boolean isBound = "google".equals(provider) ? !me.google.isEmpty() : !me.facebook.isEmpty();
        if (isBound && methods <= 1) {
            throw ApiException.invalid("You can't remove your only way to sign in.");
        }
        if ("google".equals(provider)) {
            me.google = "";
        } else {
            me.facebook = "";
        }
        return bindings(req);
    }
}
