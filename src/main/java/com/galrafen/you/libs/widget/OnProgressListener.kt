package com.galrafen.you.libs.widget

/**
 * Told by SparklyMarkerWoman when its progress reaches the complete value.
 */
interface OnProgressListener {
    fun onComplete()
}
