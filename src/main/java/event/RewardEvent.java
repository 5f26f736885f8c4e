package event;

/** Posted when the user claims a reward on the welfare screen: the main screen re-checks its rewards. */
public class RewardEvent {
}
