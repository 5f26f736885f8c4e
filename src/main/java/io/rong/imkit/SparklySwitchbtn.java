package io.rong.imkit;

/**
 * The message handler SparklyPools (public video) names in its @MessageTag: in the IM SDK it reads
 * and writes the thumbnail that travels with the message. The in-memory IM rebuilds every message
 * from its encode() bytes through the (byte[]) constructor, so there is nothing for it to do here.
 */
public class SparklySwitchbtn {
}
