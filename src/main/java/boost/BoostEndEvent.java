package boost;

/** The boost started and its animation ended: the match tab shows the running boost. */
public class BoostEndEvent {
}
