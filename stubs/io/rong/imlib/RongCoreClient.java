// Stand-in for RongCloud IM's io.rong.imlib.RongCoreClient (not served here): the core client's
// message expansion update, against the in-memory IM (LocalImServer): the keys are merged into the
// expansion of the message with that UId, on both sides of the conversation.
package io.rong.imlib;

import java.util.Map;

public class RongCoreClient {
    private static final RongCoreClient INSTANCE = new RongCoreClient();

    public static RongCoreClient getInstance() {
        return INSTANCE;
    }

    public void updateMessageExpansion(Map<String, String> expansion, String messageUId, IRongCoreCallback.OperationCallback callback) {
        boolean connected = RongIMClient.getInstance().getCurrentUserId() != null;
        boolean found = connected && LocalImServer.get().updateExpansion(messageUId, expansion);
        if (callback != null) {
            LocalImServer.runOnMain(() -> {
                if (found) {
                    callback.onSuccess();
                } else {
                    callback.onError(connected ? IRongCoreEnum.CoreErrorCode.MESSAGE_NOT_FOUND : IRongCoreEnum.CoreErrorCode.NOT_CONNECTED);
                }
            });
        }
    }
}
