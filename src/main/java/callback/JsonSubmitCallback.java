package callback;

/**
 * A host that saves the steps' answers itself: a step hands it the JSON body it would have sent
 * (submitJson), or, for steps the server saves at once (about me, address), whether the save
 * earned the profile-completion reward (onSubmit), before onClick.
 */
public interface JsonSubmitCallback extends ClickCallback {
    void submitJson(String json, int position);

    void onSubmit(boolean completionReward, int position, String attr);
}
