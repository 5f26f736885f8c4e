package com.galrafen.you.libs.bean;

import java.util.Map;

/**
 * The body of v2/direct_uploads (Gson): the blob attributes (filename, byte_size, checksum,
 * content_type) of a private photo or video's three files: the original, the preview and the
 * blurred public copy.
 */
public class SparklyFlipBean {
    private Map<String, Object> private_attrs;
    private Map<String, Object> preview_attrs;
    private Map<String, Object> public_attrs;

    public Map<String, Object> getPrivate_attrs() {
        return private_attrs;
    }

    public void setPrivate_attrs(Map<String, Object> private_attrs) {
        this.private_attrs = private_attrs;
    }

    public Map<String, Object> getPreview_attrs() {
        return preview_attrs;
    }

    public void setPreview_attrs(Map<String, Object> preview_attrs) {
        this.preview_attrs = preview_attrs;
    }

    public Map<String, Object> getPublic_attrs() {
        return public_attrs;
    }

    public void setPublic_attrs(Map<String, Object> public_attrs) {
        this.public_attrs = public_attrs;
    }
}
