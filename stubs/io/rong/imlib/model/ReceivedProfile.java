// Stand-in for RongCloud IM's io.rong.imlib.model.ReceivedProfile (not served here): how a message
// arrived: how many are still queued behind it, whether it came in a batch, whether it was offline.
package io.rong.imlib.model;

public class ReceivedProfile {
    private final int left;
    private final boolean hasPackage;
    private final boolean offline;

    public ReceivedProfile(int left, boolean hasPackage, boolean offline) {
        this.left = left;
        this.hasPackage = hasPackage;
        this.offline = offline;
    }

    public int getLeft() {
        return left;
    }

    public boolean hasPackage() {
        return hasPackage;
    }

    public boolean isOffline() {
        return offline;
    }
}
