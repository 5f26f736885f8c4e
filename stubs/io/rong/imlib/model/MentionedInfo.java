// Stand-in for RongCloud IM's io.rong.imlib.model.MentionedInfo (not served here): the "@" mentions
// a message content may carry (none, some users, or everyone).
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class MentionedInfo {
    public enum MentionedType { NONE, ALL, PART }

    private final MentionedType type;
    private final List<String> userIdList;
    private final String mentionedContent;

    public MentionedInfo(MentionedType type, List<String> userIdList, String mentionedContent) {
        this.type = type == null ? MentionedType.NONE : type;
        this.userIdList = userIdList == null ? new ArrayList<>() : userIdList;
        this.mentionedContent = mentionedContent;
    }

    public MentionedType getType() {
        return type;
    }

    public List<String> getMentionedUserIdList() {
        return userIdList;
    }

    public String getMentionedContent() {
        return mentionedContent;
    }
}
