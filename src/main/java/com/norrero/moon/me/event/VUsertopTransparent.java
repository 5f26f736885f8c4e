/*
 * Carries one integer alpha value, set at construction and exposed read-only.
 */
package com.norrero.moon.me.event;

public class VUsertopTransparent {
    int alpha;

    public VUsertopTransparent(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }
}
