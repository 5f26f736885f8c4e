/*
 * Carries a single integer position, fixed at construction and read back.
 */
package com.norrero.moon.me.event;

public class KHelp {
    int position;

    public KHelp(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
