package appevent;

/** Show the match tab. */
public class ChooseMatchEvent {
}
