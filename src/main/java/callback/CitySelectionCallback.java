package callback;

/** A host that takes the chosen hometown itself instead of the step saving it. */
public interface CitySelectionCallback extends ClickCallback {
    void onCitySelected(String city);
}
