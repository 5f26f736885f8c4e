package event;

/** A reward was claimed (welfare screen): the main screen re-checks its rewards and shows the reward popup. */
public class RewardEvent {
}
