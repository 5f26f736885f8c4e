// Stand-in for RongCloud IMKit's CustomServiceBusinessProcessor (customer-service conversations) (not served here), under the name this
// project's IMKit copy gives it: registered per conversation type by SparklyColorBule (the
// processor factory); the tree calls none of its members.
package io.rong.imkit.feature.customservice;

import io.rong.imkit.conversation.messgelist.processor.SparklyComplete;

public class SparklySetting implements SparklyComplete {
}
