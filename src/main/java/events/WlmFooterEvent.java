package events;

/** Show the notice footer under the likes list. */
public class WlmFooterEvent {
}
