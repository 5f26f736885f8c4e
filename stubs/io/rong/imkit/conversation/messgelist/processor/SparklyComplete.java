// Stand-in for RongCloud IMKit's conversation business-processor interface (not served here), under
// the name this project's IMKit copy gives it: the type SparklyColorBule maps conversation types
// to; the tree calls none of its members.
package io.rong.imkit.conversation.messgelist.processor;

public interface SparklyComplete {
}
