// Stand-in for RongCloud IM's io.rong.message.MediaMessageContent (not served here): the base of
// contents carrying a file: its local path, its uploaded (remote) URL and its name.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public abstract class MediaMessageContent extends MessageContent {
    private Uri localPath;
    private Uri mediaUrl;
    private String name;

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
