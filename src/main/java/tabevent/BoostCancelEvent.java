package tabevent;

/** The user declined the boost prompt. */
public class BoostCancelEvent {
}
