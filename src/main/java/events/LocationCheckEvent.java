package events;

/** A like answer asked for location: show the location notice. */
public class LocationCheckEvent {
}
