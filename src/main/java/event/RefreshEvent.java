package event;

/** Posted when a premium dialog closes or a payment ends: the screens refresh what they show. */
public class RefreshEvent {
}
