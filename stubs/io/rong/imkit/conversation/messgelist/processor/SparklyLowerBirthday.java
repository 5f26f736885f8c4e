// Stand-in for RongCloud IMKit's ChatRoomBusinessProcessor (chat rooms) (not served here), under the name this
// project's IMKit copy gives it: registered per conversation type by SparklyColorBule (the
// processor factory); the tree calls none of its members.
package io.rong.imkit.conversation.messgelist.processor;

public class SparklyLowerBirthday implements SparklyComplete {
}
