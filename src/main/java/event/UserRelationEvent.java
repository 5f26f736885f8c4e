package event;

/**
 * The user liked (direction 1) or passed (2) someone on their profile: the match deck moves that
 * card the same way; showNotice asks for the location notice after it.
 */
public class UserRelationEvent {
    private final int direction;
    private final String uid;
    private final String avatar;
    private final boolean showNotice;

    public UserRelationEvent(int direction, String uid, String avatar, boolean showNotice) {
        this.direction = direction;
        this.uid = uid;
        this.avatar = avatar;
        this.showNotice = showNotice;
    }

    public int getDirection() {
        return direction;
    }

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isShowNotice() {
        return showNotice;
    }
}
