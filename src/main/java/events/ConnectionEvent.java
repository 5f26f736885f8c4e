package events;

/** A private album video was sent to the open chat (screens showing the album close). */
public class ConnectionEvent {
}
