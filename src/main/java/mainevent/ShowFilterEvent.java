package mainevent;

/** Open the discovery filter. */
public class ShowFilterEvent {
}
