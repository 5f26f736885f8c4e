package core;

import org.greenrobot.eventbus.EventBus;

/** The app's name for the default greenrobot EventBus, which every screen posts to and listens on. */
public final class AppEventBus {
    private AppEventBus() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
