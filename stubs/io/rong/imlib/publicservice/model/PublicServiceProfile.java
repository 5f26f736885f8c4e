// Stand-in for RongCloud IM's io.rong.imlib.publicservice.model.PublicServiceProfile (not served
// here): a public-service account's name and portrait.
package io.rong.imlib.publicservice.model;

import android.net.Uri;

public class PublicServiceProfile {
    private final String targetId;
    private final String name;
    private final Uri portraitUri;

    public PublicServiceProfile(String targetId, String name, Uri portraitUri) {
        this.targetId = targetId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
