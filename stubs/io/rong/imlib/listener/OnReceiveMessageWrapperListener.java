// Stand-in for RongCloud IM's io.rong.imlib.listener.OnReceiveMessageWrapperListener (not served
// here): told of each message the connected user receives, on the main thread.
package io.rong.imlib.listener;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.ReceivedProfile;

public abstract class OnReceiveMessageWrapperListener {
    public abstract void onReceivedMessage(Message message, ReceivedProfile profile);
}
