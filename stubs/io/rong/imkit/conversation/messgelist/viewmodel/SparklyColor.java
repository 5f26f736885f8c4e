// Stand-in for an IMKit type of the message list (not served here) that this project's IMKit copy
// names SparklyColor: the tree uses it only as the "itemView" parameter type of the click
// callbacks in SparklyPuginAttention, which nothing implements or calls; no member is used.
package io.rong.imkit.conversation.messgelist.viewmodel;

public class SparklyColor {
}
