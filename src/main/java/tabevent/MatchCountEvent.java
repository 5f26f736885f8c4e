package tabevent;

/** Matches were added (a gift): the main screen shows the added-matches animation. */
public class MatchCountEvent {
}
