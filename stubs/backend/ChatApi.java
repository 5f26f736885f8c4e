// Part of the backend stand-in (not the real service; see BackendServer.java): IM tokens, direct uploads, albums and private media.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * IM token, chat gate, private media (albums and unlocks) and the direct-upload file store
 * (api.md §1.7, §2.6). Upload slots are PUT to and served from {base}files/{key}.
 */
final class ChatApi {
    static final int MAX_BYTES = 30 * 1024 * 1024;

    private final Store store;

    ChatApi(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.add("GET", "v1/imtoken", this::imToken);
        r.add("GET", "v1/verify_conversation", this::verifyConversation);
        r.add("POST", "v1/direct_uploads", this::directUpload);
        r.add("POST", "v2/direct_uploads", this::directUploads);
        r.add("POST", "v2/albums", this::album);
        r.add("GET", "v2/albums", this::myAlbum);
        r.add("PUT", "v2/messages/unlock", this::unlockMessage);
        r.add("PUT", "files/{key}", this::putFile);
        r.add("GET", "files/{key}", this::getFile);
    }

    /** The IM token is "im-" + user id: the in-memory IM stand-in accepts exactly that. */
    static String imToken(String userId) {
        return "im-" + userId;
    }

    private Object imToken(Req req) throws ApiException {
        Account me = req.user();
        return Views.obj().fluentPut("token", imToken(me.id)).fluentPut("user_id", me.id);
    }

    private Object verifyConversation(Req req) throws ApiException {
        Account me = req.user();
        Account other = store.existing(req.need("public_id"));
        if (store.blocked(me.id, other.id)) {
            throw ApiException.notFound("This user is no longer available.");
        }
        if (!store.chatOpen(me.id, other.id)) {
            throw new ApiException(me.isVip(System.currentTimeMillis()) ? ApiException.CHAT_LIMIT : ApiException.PREMIUM,
                    "Match or send a flash chat to start talking.");
        }
        return Views.obj().fluentPut("notification", !me.allowNotify).fluentPut("notification_source", 0)
                .fluentPut("unfinished_fantasies", me.fantasies.isEmpty() && !me.hideFantasies && !me.fantasiesPromptClosed)
                .fluentPut("hide_fantasies", me.hideFantasies);
    }

    /** Reserves a slot described by an ActiveStorage-style blob {filename, byte_size, checksum, content_type}. */
    private Store.Upload reserve(Account owner, JSONObject blob) throws ApiException {
        JSONObject b = blob == null ? new JSONObject() : blob;
        long size = b.getLongValue(b.containsKey("byte_size") ? "byte_size" : "byteSize");
        if (size > MAX_BYTES) {
            throw ApiException.invalid("This file is too large.");
        }
        Store.Upload upload = store.newUpload(owner == null ? null : owner.id);
        upload.filename = text(b, "filename", upload.key).replaceAll("[\"\\\\\\r\\n]", "");
        upload.contentType = text(b, b.containsKey("content_type") ? "content_type" : "contentType", "image/jpeg");
        upload.checksum = text(b, "checksum", "");
        return upload;
    }

    private static String text(JSONObject json, String key, String fallback) {
        String value = json.getString(key);
        return value == null || value.isBlank() ? fallback : value;
    }

    private JSONObject headers(Store.Upload u) {
        String disposition = "inline; filename=\"" + u.filename + "\"";
        String cache = "public, max-age=31536000";
        return Views.obj().fluentPut("Content-MD5", u.checksum).fluentPut("Content-Disposition", disposition)
                .fluentPut("Cache-Control", cache).fluentPut("ContentMD5", u.checksum)
                .fluentPut("ContentDisposition", disposition).fluentPut("Cachecontrol", cache);
    }

    private JSONObject slot(Store.Upload u) {
        JSONObject direct = Views.obj().fluentPut("url", store.baseUrl + "files/" + u.key).fluentPut("headers", headers(u));
        return Views.obj().fluentPut("id", u.key).fluentPut("key", u.key).fluentPut("filename", u.filename)
                .fluentPut("content_type", u.contentType).fluentPut("checksum", u.checksum).fluentPut("signed_id", u.key)
                .fluentPut("service_url", store.fileUrl(u.key)).fluentPut("direct_upload", direct)
                .fluentPut("directUpload", direct);
    }

    /** v1: the client reads this answer raw (no envelope); the envelope keys are added alongside. */
    private Object directUpload(Req req) throws ApiException {
        Object blob = req.json().get("blob");
        JSONObject slot = slot(reserve(req.optionalUser(), blob instanceof JSONObject b ? b : null));
        JSONObject out = new JSONObject(true);
        out.putAll(slot);
        out.putAll(Reply.ok(slot));
        return Reply.json(out);
    }

    private Object directUploads(Req req) throws ApiException {
        Account owner = req.optionalUser();
        JSONObject body = req.json();
        Store.Upload privateFile = reserve(owner, body.getJSONObject("private_attrs"));
        privateFile.isPrivate = true;
        return Views.obj().fluentPut("private_file", slot(privateFile))
                .fluentPut("preview_file", slot(reserve(owner, body.getJSONObject("preview_attrs"))))
                .fluentPut("public_file", slot(reserve(owner, body.getJSONObject("public_attrs"))));
    }

    private Store.Upload ownSlot(Account me, String key) throws ApiException {
        Store.Upload u = store.uploads.get(key == null ? "" : key);
        if (u == null || u.owner != null && !u.owner.equals(me.id)) {
            throw ApiException.invalid("Unknown upload: " + key);
        }
        return u;
    }

    private Object album(Req req) throws ApiException {
        Account me = req.user();
        String type = req.str("media_type", "image");
        if (!type.equals("image") && !type.equals("video")) {
            throw ApiException.invalid("media_type must be image or video.");
        }
        Store.Upload priv = ownSlot(me, req.str("private_key"));
        Store.Upload preview = ownSlot(me, req.str("preview_key"));
        Store.Upload pub = ownSlot(me, req.str("public_key"));
        priv.isPrivate = true;
        Store.Album a = new Store.Album("alb-" + store.nextId(), me.id, type, req.integer("duration", 0),
                priv.key, preview.key, pub.key);
        store.albums.put(a.id(), a);
        boolean uploading = priv.bytes == null || preview.bytes == null || pub.bytes == null;
        return albumView(a).fluentPut("uploading", uploading);
    }

    /** The member's own album, newest first. */
    private Object myAlbum(Req req) throws ApiException {
        Account me = req.user();
        JSONArray out = new JSONArray();
        store.albums.values().stream().filter(a -> a.owner().equals(me.id)).forEach(a -> out.add(0, albumView(a)));
        return out;
    }

    private JSONObject albumView(Store.Album a) {
        return Views.obj().fluentPut("id", a.id()).fluentPut("media_type", a.mediaType()).fluentPut("duration", a.duration())
                .fluentPut("public_url", store.fileUrl(a.publicKey())).fluentPut("preview_url", store.fileUrl(a.previewKey()))
                .fluentPut("private_url", store.fileUrl(a.privateKey())).fluentPut("public_key", a.publicKey())
                .fluentPut("preview_key", a.previewKey()).fluentPut("private_key", a.privateKey());
    }

    /** The album a chat message shows: linked by the IM stand-in, or named by its id, a key or its public URL. */
    private Store.Album albumFor(String messageId) {
        String linked = store.messageLinks.getOrDefault(messageId, messageId);
        for (Store.Album a : store.albums.values()) {
            if (a.id().equals(linked) || a.privateKey().equals(linked) || a.previewKey().equals(linked)
                    || a.publicKey().equals(linked) || store.fileUrl(a.publicKey()).equals(linked)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Unlocking someone's private photo/video costs one credit and lasts a day; expired_timestamp
     * is the end in epoch seconds (the chat counts down to it from the current second).
     */
    private Object unlockMessage(Req req) throws ApiException {
        Account me = req.user();
        Store.Album album = albumFor(req.need("message_id"));
        if (album == null) {
            throw ApiException.notFound("This media is no longer available.");
        }
        long now = System.currentTimeMillis();
        boolean video = "video".equals(album.mediaType());
        Map<String, Long> mine = store.mediaUnlocks.computeIfAbsent(me.id, k -> new HashMap<>());
        long expires = album.owner().equals(me.id) ? now + Account.DAY : mine.getOrDefault(album.id(), 0L);
        if (expires <= now) {
            // premium unlocks private media, with the unlocks a premium member has left
            if (!me.isVip(now)) {
                throw new ApiException(ApiException.PREMIUM, "Private media is a Premium feature.");
            }
            if ((video ? me.unlockVideoCount : me.unlockPhotoCount) <= 0) {
                throw new ApiException(video ? ApiException.VIDEO_PACK : ApiException.PHOTO_PACK,
                        video ? "You have no private video unlocks left." : "You have no private photo unlocks left.");
            }
            if (video) {
                me.unlockVideoCount--;
            } else {
                me.unlockPhotoCount--;
            }
            expires = now + Account.DAY;
            mine.put(album.id(), expires);
        }
        return albumView(album).fluentPut("expired_timestamp", expires / 1000);
    }

    /**
     * Unlike Rails ActiveStorage's disk upload endpoint, which rejects a PUT whose Content-Type or
     * Content-Length differs from the blob declared when the slot was reserved and checks the
     * bytes against that blob's checksum, this stub accepts any body up to MAX_BYTES and lets the
     * request's Content-Type replace the declared one. It compares the bytes only with a
     * Content-MD5 header, and only when that header decodes to 16 bytes.
     */
    private Object putFile(Req req) throws ApiException {
        Store.Upload u = store.uploads.get(req.var("key"));
        if (u == null) {
            return Reply.status(404, ApiException.NOT_FOUND, "Unknown upload slot.");
        }
        if (req.body.length > MAX_BYTES) {
            return Reply.status(413, ApiException.INVALID, "This file is too large.");
        }
        String md5 = req.header("Content-MD5");
        if (isMd5(md5) && !md5.equals(md5Of(req.body))) {
            return Reply.status(400, ApiException.INVALID, "Content-MD5 does not match the uploaded bytes.");
        }
        u.bytes = req.body;
        if (!req.header("Content-Type").isBlank()) {
            u.contentType = req.header("Content-Type");
        }
        return Views.obj().fluentPut("key", u.key).fluentPut("byte_size", u.bytes.length).fluentPut("url", store.fileUrl(u.key));
    }

    private static boolean isMd5(String value) {
        try {
            return !value.isBlank() && Base64.getDecoder().decode(value).length == 16;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    static String md5Of(byte[] bytes) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Serves stored bytes; a private file needs ?token= of its owner or of someone who unlocked it. */
    private Object getFile(Req req) {
        Store.Upload u = store.uploads.get(req.var("key"));
        if (u == null || u.bytes == null) {
            return Reply.status(404, ApiException.NOT_FOUND, "File not found.");
        }
        if (u.isPrivate && !mayView(store.userByToken(req.str("token", "")), u)) {
            return Reply.status(403, ApiException.PREMIUM, "Unlock this media to view it.");
        }
        return new Reply(200, u.contentType, u.bytes);
    }

    private boolean mayView(Account viewer, Store.Upload u) {
        if (viewer == null) {
            return false;
        }
        if (viewer.id.equals(u.owner)) {
            return true;
        }
        long now = System.currentTimeMillis();
        Map<String, Long> unlocked = store.mediaUnlocks.getOrDefault(viewer.id, Map.of());
        return store.albums.values().stream().anyMatch(a -> a.privateKey().equals(u.key)
                && unlocked.getOrDefault(a.id(), 0L) > now);
    }
}
