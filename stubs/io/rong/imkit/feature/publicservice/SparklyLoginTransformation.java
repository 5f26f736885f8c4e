// Stand-in for RongCloud IMKit's PublicServiceBusinessProcessor (public-service conversations) (not served here), under the name this
// project's IMKit copy gives it: registered per conversation type by SparklyColorBule (the
// processor factory); the tree calls none of its members.
package io.rong.imkit.feature.publicservice;

import io.rong.imkit.conversation.messgelist.processor.SparklyComplete;

public class SparklyLoginTransformation implements SparklyComplete {
}
