/*
 * Declares an abstract class with no members.
 */
package com.galrafen.you.libs.widget

abstract class SparklyNumbersService
