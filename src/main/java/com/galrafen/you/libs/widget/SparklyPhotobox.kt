/*
 * Names cached video files by URL path plus .mp4 extension.
 */
package com.galrafen.you.libs.widget

import android.net.Uri
import com.danikula.videocache.file.FileNameGenerator

class SparklyPhotobox : FileNameGenerator {
    override fun generate(url: String?): String? {
        // Scheme, host and query are dropped, so URLs that share a path map to the same cache
        // file.
        return Uri.parse(url).path + ".mp4"
    }
}
