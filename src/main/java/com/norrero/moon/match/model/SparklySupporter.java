package com.norrero.moon.match.model;

import com.norrero.moon.me.model.SparklyLoveBean;

/**
 * A card of the match deck (v4/discovers items): a member's profile as seen by the user. The ids
 * "pick-features" and "view_limiter" mark placeholder cards rather than members.
 */
public class SparklySupporter extends SparklyLoveBean {

    /** A flash-chat card: its member can be messaged at once, and its video plays. */
    public boolean isFlashchat() {
        return Boolean.TRUE.equals(getFlashchat());
    }
}
