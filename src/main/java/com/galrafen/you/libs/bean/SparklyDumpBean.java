/*
 * Mirrors the nested Gson reply for a three-file upload. Data holds one FileSlot per file, each
 * FileSlot holds a key and a DirectUpload, and each DirectUpload holds a PUT url and the Headers
 * to send. Nothing here changes the values after Gson fills them, and any missing level reads as
 * null.
 */
package com.galrafen.you.libs.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of v2/direct_uploads (Gson, read raw): per file (private, preview, public) its key
 * and where to PUT it, with the headers to send along.
 */
public class SparklyDumpBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private FileSlot private_file;
        private FileSlot preview_file;
        private FileSlot public_file;

        public FileSlot getPrivate_file() {
            return private_file;
        }

        public FileSlot getPreview_file() {
            return preview_file;
        }

        public FileSlot getPublic_file() {
            return public_file;
        }
    }

    public static class FileSlot {
        private String key;
        /**
         * On input Gson accepts either "direct_upload" or "directUpload". When serializing it
         * writes "direct_upload".
         */
        @SerializedName(value = "direct_upload", alternate = "directUpload")
        private DirectUpload directUpload;

        public String getKey() {
            return key;
        }

        public DirectUpload getDirectUpload() {
            return directUpload;
        }
    }

    public static class DirectUpload {
        private String url;
        private Headers headers;

        public String getUrl() {
            return url;
        }

        public Headers getHeaders() {
            return headers;
        }
    }

    public static class Headers {
        /**
         * The JSON keys contain hyphens, which a Java field name cannot, so each header field
         * names its key explicitly. The alternate spellings without hyphens are accepted too.
         */
        @SerializedName(value = "Content-MD5", alternate = "ContentMD5")
        private String ContentMD5;
        @SerializedName(value = "Content-Disposition", alternate = "ContentDisposition")
        private String ContentDisposition;
        @SerializedName(value = "Cache-Control", alternate = "Cachecontrol")
        private String Cachecontrol;

        public String getContentMD5() {
            return ContentMD5;
        }

        public String getContentDisposition() {
            return ContentDisposition;
        }

        public String getCachecontrol() {
            return Cachecontrol;
        }
    }
}
