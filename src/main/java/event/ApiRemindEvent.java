package event;

/** The server turned a request away until the user signs in again: remind the user. */
public class ApiRemindEvent {
}
