package appevent;

/** Show the who-likes-me tab and reload it. */
public class ChooseWlmEvent {
}
