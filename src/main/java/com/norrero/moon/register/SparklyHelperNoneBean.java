package com.norrero.moon.register;

/**
 * One slot of the profile-photo grid: its prompt (name), the picked image (url, null while the
 * slot is empty), whether it is filled (select), its upload state (0 none, 1 uploading, 2 failed,
 * 3 done) and whether moderation rejected it (violation).
 */
public class SparklyHelperNoneBean {
    private String name;
    private String url;
    private boolean select;
    private int uploading;
    private boolean violation;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getUploading() {
        return uploading;
    }

    public void setUploading(int uploading) {
        this.uploading = uploading;
    }

    public boolean isViolation() {
        return violation;
    }

    public void setViolation(boolean violation) {
        this.violation = violation;
    }
}
