package event;

/** A reward was claimed: the main screen shows the reward popup. */
public class RewardEvent {
}
