package io.rong.imkit.model;

/**
 * The VIP info a conversation-list row carries with its conversation (SparklyFillterFlowBean); the
 * list builds its rows without one, and no screen reads a member of it.
 */
public class SparklyBootsTtrs {
}
