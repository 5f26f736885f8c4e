// Stand-in for RongCloud IM's io.rong.imlib.IRongCallback (not served here): the callbacks of
// sending a message and of sending a media message (with or without the app uploading the file).
package io.rong.imlib;

import android.net.Uri;

import io.rong.imlib.model.Message;

public interface IRongCallback {
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    interface ISendMediaMessageCallback {
        void onAttached(Message message);

        void onProgress(Message message, int progress);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);

        void onCanceled(Message message);
    }

    interface ISendMediaMessageCallbackWithUploader {
        void onAttached(Message message, MediaMessageUploader uploader);

        void onProgress(Message message, int progress);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);

        void onCanceled(Message message);
    }

    /** Handed to the app, which uploads the file itself and then reports the URL (or the failure). */
    interface MediaMessageUploader {
        void success(Uri uri);

        void error();
    }
}
