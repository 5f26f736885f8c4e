// Stand-in for RongCloud IMKit's NoticeContent (not served here), under the name this project's
// IMKit copy gives it: the conversation list's notice bar (shown or not, its text and icon; icon 0
// keeps the current one).
package io.rong.imkit.model;

public class SparklyReset {
    private boolean showNotice;
    private String content;
    private int iconResId;

    public SparklyReset(boolean showNotice, String content, int iconResId) {
        this.showNotice = showNotice;
        this.content = content;
        this.iconResId = iconResId;
    }

    public boolean isShowNotice() {
        return showNotice;
    }

    public String getContent() {
        return content;
    }

    public int getIconResId() {
        return iconResId;
    }
}
