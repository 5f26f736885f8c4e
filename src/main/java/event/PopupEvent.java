package event;

/**
 * A server popup to show (push or in-app): its type ("normal", "custom", "reward" or another
 * kind), the event key it belongs to, the reward id of a reward popup and any content.
 */
public class PopupEvent {
    private String type;
    private String event;
    private String rewardId;
    private String data;

    public PopupEvent(String type, String event, String rewardId, String data) {
        this.type = type;
        this.event = event;
        this.rewardId = rewardId;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public String getEvent() {
        return event;
    }

    public String getRewardId() {
        return rewardId;
    }

    public String getData() {
        return data;
    }
}
