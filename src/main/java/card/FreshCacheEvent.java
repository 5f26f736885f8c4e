package card;

/** The profile changed: reload it. */
public class FreshCacheEvent {
}
