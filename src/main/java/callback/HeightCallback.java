package callback;

/** A host that takes the picked height (in cm) itself instead of the step saving it. */
public interface HeightCallback extends ClickCallback {
    void onHeightPicked(int height);
}
