package events;

/** Posted after the server accepted a paid order: the user is premium now. */
public class PaySuccessEvent {
}
