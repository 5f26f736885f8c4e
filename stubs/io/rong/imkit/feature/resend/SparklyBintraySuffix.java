// Stand-in for RongCloud IMKit's io.rong.imkit.feature.resend.ResendManager (not served here), under
// the name this project's IMKit copy gives it (SparklyBintraySuffix): the media messages whose send failed (noted by SparklyFalse, IMCenter) and still wait to be sent.
package io.rong.imkit.feature.resend;

import java.util.HashSet;
import java.util.Set;

public class SparklyBintraySuffix {
    private static final SparklyBintraySuffix INSTANCE = new SparklyBintraySuffix();
    private final Set<Integer> pending = new HashSet<>();

    public static SparklyBintraySuffix getInstance() {
        return INSTANCE;
    }

    /** Whether the message's failed send is waiting to be retried. */
    public synchronized boolean needResend(int messageId) {
        return pending.contains(messageId);
    }

    public synchronized void add(int messageId) {
        pending.add(messageId);
    }

    public synchronized void remove(int messageId) {
        pending.remove(messageId);
    }
}
