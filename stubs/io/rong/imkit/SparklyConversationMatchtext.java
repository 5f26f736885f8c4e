// Stand-in for RongCloud IMKit's MessageItemLongClickAction (not served here), under the name this
// project's IMKit copy gives it: one entry of a message's long-click menu. The tree only holds
// lists of them (SparklyFilesCompressBean); no member is used.
package io.rong.imkit;

public class SparklyConversationMatchtext {
}
