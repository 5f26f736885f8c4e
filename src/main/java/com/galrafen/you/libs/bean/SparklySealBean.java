package com.galrafen.you.libs.bean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer of v1/direct_uploads (read with Gson): the upload's signed id, which the profile
 * later names the picture by, and where and how to PUT the file (directUpload).
 */
public class SparklySealBean {
    private String signed_id;
    @SerializedName("direct_upload")
    private DirectUpload directUpload;

    public String getSignedId() {
        return signed_id;
    }

    public DirectUpload getDirectUpload() {
        return directUpload;
    }

    /** The PUT target: its absolute url and the headers the request must carry. */
    public static class DirectUpload {
        private String url;
        private transient Map<String, Object> headerMap = new HashMap<>();

        public String getUrl() {
            return url;
        }

        /** The headers, as read from the answer's "direct_upload" -> "headers" object. */
        public void setHeadersAllMap(Map<String, Object> headers) {
            headerMap = new HashMap<>();
            if (headers != null) {
                headerMap.putAll(headers);
            }
        }

        public Map<String, Object> getHeaderMap() {
            return headerMap;
        }
    }
}
