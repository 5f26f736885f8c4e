// Stand-in for RongCloud IMKit's SendMediaManager (not served here), under the name this project's
// IMKit copy gives it (obfuscated.md 1.12): sends a local video as a short-video message
// (io.rong.message.SightMessage, length in whole seconds) through SparklyFalse (IMCenter); the
// in-memory IM keeps the local file as its URL. The result reaches the kit's listeners.
package io.rong.imkit.manager;

import android.content.Context;
import android.net.Uri;

import io.rong.imkit.SparklyFalse;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

public class SparklyCollector {
    private static final SparklyCollector INSTANCE = new SparklyCollector();

    public static SparklyCollector getInstance() {
        return INSTANCE;
    }

    public void sendMedia(Context context, Conversation.ConversationType type, String targetId, Uri video, long durationMillis) {
        if (video == null) {
            return;
        }
        SightMessage content = SightMessage.obtain(video, (int) Math.max(1, Math.round(durationMillis / 1000.0)));
        SparklyFalse.getInstance().sendMediaMessage(Message.obtain(targetId, type, content), null, null,
                new IRongCallback.ISendMediaMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onProgress(Message message, int progress) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }

                    @Override
                    public void onCanceled(Message message) {
                    }
                });
    }
}
