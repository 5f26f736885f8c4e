package io.rong.imkit.event;

/** A video was handed to the chat for sending (the picker screens close). */
public class SparklyServiceGrey {
}
