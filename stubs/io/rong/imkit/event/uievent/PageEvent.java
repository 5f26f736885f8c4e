// Stand-in for RongCloud IMKit's io.rong.imkit.event.uievent.PageEvent (not served here): the
// marker type of the conversation page's UI events.
package io.rong.imkit.event.uievent;

public interface PageEvent {
}
