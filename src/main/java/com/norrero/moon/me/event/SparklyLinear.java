/*
 * Declares an empty class, so an instance conveys nothing but its type.
 */
package com.norrero.moon.me.event;

public class SparklyLinear {
}
