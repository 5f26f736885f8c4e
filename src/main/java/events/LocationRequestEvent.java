package events;

/** The user agreed, in the location notice, to grant the location permission: ask for it. */
public class LocationRequestEvent {
}
