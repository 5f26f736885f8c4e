package update;

/** Reload the special likes list. */
public class RefreshSpecialEvent {
}
