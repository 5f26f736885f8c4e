package event;

/** A test event of the main screen. */
public class TestOiceEvent {
}
