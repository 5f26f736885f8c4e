package appevent;

/** Show the who-likes-me tab on its first page. */
public class ChooseWlmTabEvent {
}
