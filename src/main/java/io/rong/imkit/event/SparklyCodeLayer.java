package io.rong.imkit.event;

/** The user's avatar changed: screens showing it load the new one. */
public class SparklyCodeLayer {
    private final String avatar;

    public SparklyCodeLayer(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
