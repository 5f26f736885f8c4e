package event;

/** The session ended (the token is no longer valid): the screens return to the login screen. */
public class LoginOutEvent {
}
