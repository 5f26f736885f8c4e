// Stand-in for RongCloud IMKit's IMCenter (not served here), under the name this project's IMKit
// copy gives it (obfuscated.md 1.12): the kit's entry point, handing sends and receive listeners to
// the in-memory IM client (io.rong.imlib.RongIMClient). A media message whose send fails is noted
// in SparklyBintraySuffix. Initialised by SparklyValuate.init (RongIM.init).
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.feature.resend.SparklyBintraySuffix;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class SparklyFalse {
    private static final SparklyFalse INSTANCE = new SparklyFalse();
    private Context context;

    public static SparklyFalse getInstance() {
        return INSTANCE;
    }

    /**
     * Only keeps the application context; IMKit's IMCenter.init also takes the app key and
     * initialises the IM client with it, which nothing here does.
     */
    void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isInitialized() {
        return context != null;
    }

    public Context getContext() {
        return context;
    }

    public void addOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        RongIMClient.getInstance().addOnReceiveMessageListener(listener);
    }

    public void removeOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        RongIMClient.getInstance().removeOnReceiveMessageListener(listener);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    /**
     * Hands the message straight to the client with the caller's callback, unlike IMKit's
     * IMCenter, which wraps the callback so the kit's own message event listeners hear of the
     * send.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        RongIMClient.getInstance().sendMediaMessage(message, pushContent, pushData, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onAttached(Message m) {
                if (callback != null) {
                    callback.onAttached(m);
                }
            }

            @Override
            public void onProgress(Message m, int progress) {
                if (callback != null) {
                    callback.onProgress(m, progress);
                }
            }

            @Override
            public void onSuccess(Message m) {
                SparklyBintraySuffix.getInstance().remove(m.getMessageId());
                if (callback != null) {
                    callback.onSuccess(m);
                }
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                SparklyBintraySuffix.getInstance().add(m.getMessageId());
                if (callback != null) {
                    callback.onError(m, errorCode);
                }
            }

            @Override
            public void onCanceled(Message m) {
                if (callback != null) {
                    callback.onCanceled(m);
                }
            }
        });
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 IRongCallback.ISendMediaMessageCallbackWithUploader callback) {
        RongIMClient.getInstance().sendMediaMessage(message, pushContent, pushData, new IRongCallback.ISendMediaMessageCallbackWithUploader() {
            @Override
            public void onAttached(Message m, IRongCallback.MediaMessageUploader uploader) {
                if (callback != null) {
                    callback.onAttached(m, uploader);
                }
            }

            @Override
            public void onProgress(Message m, int progress) {
                if (callback != null) {
                    callback.onProgress(m, progress);
                }
            }

            @Override
            public void onSuccess(Message m) {
                SparklyBintraySuffix.getInstance().remove(m.getMessageId());
                if (callback != null) {
                    callback.onSuccess(m);
                }
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                SparklyBintraySuffix.getInstance().add(m.getMessageId());
                if (callback != null) {
                    callback.onError(m, errorCode);
                }
            }

            @Override
            public void onCanceled(Message m) {
                if (callback != null) {
                    callback.onCanceled(m);
                }
            }
        });
    }
}
