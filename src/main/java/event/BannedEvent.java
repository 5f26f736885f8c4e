package event;

/** Posted when the server answers that the account is banned (code 20110). */
public class BannedEvent {
}
