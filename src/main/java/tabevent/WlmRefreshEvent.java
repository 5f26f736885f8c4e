package tabevent;

/** New likes arrived or the likes tab opened: the screens reload likes and counts. */
public class WlmRefreshEvent {
}
