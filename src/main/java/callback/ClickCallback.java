package callback;

/**
 * The host of a profile step (registration wizard, optional-profile wizard, single-field
 * editor): the step calls onClick with the position it was given once it is done, and the host
 * moves on (or saves and closes). The sub-interfaces also hand the step's values to the host.
 */
public interface ClickCallback {
    void onClick(int position);
}
