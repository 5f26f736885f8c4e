// Stand-in for RongCloud IMKit's MessageItemProviderConfig (not served here): how the kit frames a
// provider's message row (portrait, bubble, read state, centred).
package io.rong.imkit.conversation.messgelist.provider;

public class MessageItemProviderConfig {
    public boolean showPortrait = true;
    public boolean centerInHorizontal = false;
    public boolean showReadState = true;
    public boolean showContentBubble = true;
}
