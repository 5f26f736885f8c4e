package remind;

/** Posted when the server intercepts a request and asks the user to sign in again. */
public class ApiRequestRemindEvent {
}
