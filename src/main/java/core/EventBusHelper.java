package core;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus (greenrobot's default bus). Every screen built on
 * SparklyFlashchatbgActivity is registered by the base class already, so a screen that registers
 * itself again (for its own handlers) must not be refused: register skips a subscriber that is
 * registered, unregister one that is not.
 */
public class EventBusHelper {
    private static final EventBusHelper instance = new EventBusHelper();

    private EventBusHelper() {
    }

    public static EventBusHelper getInstance() {
        return instance;
    }

    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
