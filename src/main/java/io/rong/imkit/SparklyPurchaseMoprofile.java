/*
 * Callback contract with three boolean hooks that receive a message on send, after send and on
 * receipt.
 */
package io.rong.imkit;

import io.rong.imlib.model.Message;

public interface SparklyPurchaseMoprofile {
    boolean interceptOnSendMessage(Message message);

    boolean interceptOnSentMessage(Message message);

    boolean interceptReceivedMessage(Message message, int left, boolean hasPackage, boolean offline);
}
