package events;

/** Posted after an unmatch or a block: lists showing that user reload. */
public class ProfileChangedEvent {
}
