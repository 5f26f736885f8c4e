// Stand-in for RongCloud IMKit's GroupUserInfo (not served here), under the name this project's
// IMKit copy gives it: a user's nickname within a group.
package io.rong.imkit.userinfo.model;

public class SparklyGreyBitmap {
    private final String groupId;
    private final String userId;
    private final String nickname;

    public SparklyGreyBitmap(String groupId, String userId, String nickname) {
        this.groupId = groupId;
        this.userId = userId;
        this.nickname = nickname;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }
}
