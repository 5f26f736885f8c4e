package com.galrafen.you.libs.bean;

/**
 * The description of a file about to be uploaded (an ActiveStorage blob), sent as "blob" to
 * v1/direct_uploads: its name, size in bytes, base64 MD5 and content type. The field names are
 * the JSON keys (Gson).
 */
public class SparklyPrivilegeLimitedBean {
    private final String filename;
    private final long byte_size;
    private final String checksum;
    private final String content_type;

    public SparklyPrivilegeLimitedBean(String filename, long byteSize, String checksum, String contentType) {
        this.filename = filename;
        this.byte_size = byteSize;
        this.checksum = checksum;
        this.content_type = contentType;
    }

    public String getFilename() {
        return filename;
    }

    public long getByte_size() {
        return byte_size;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getContent_type() {
        return content_type;
    }
}
