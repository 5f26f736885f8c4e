// Stand-in for RongCloud IMKit's PublicServiceManager (not served here), under the name this
// project's IMKit copy gives it (obfuscated.md 1.12): looks up public-service accounts. The
// in-memory IM has no public-service accounts, so every lookup finds none.
package io.rong.imkit.feature.publicservice;

import io.rong.imlib.LocalImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.publicservice.model.PublicServiceProfile;

public class SparklyFacebook {
    private static final SparklyFacebook INSTANCE = new SparklyFacebook();

    public static SparklyFacebook getInstance() {
        return INSTANCE;
    }

    /** The cached profile, or null. */
    public PublicServiceProfile getPublicServiceProfile(Conversation.PublicServiceType type, String targetId) {
        return null;
    }

    public void getPublicServiceProfile(Conversation.PublicServiceType type, String targetId,
                                        RongIMClient.ResultCallback<PublicServiceProfile> callback) {
        LocalImServer.runOnMain(() -> callback.onError(RongIMClient.ErrorCode.MESSAGE_NOT_FOUND));
    }
}
