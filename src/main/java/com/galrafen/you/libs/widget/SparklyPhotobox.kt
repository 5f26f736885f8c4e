package com.galrafen.you.libs.widget

import android.net.Uri
import z5.c_2

class SparklyPhotobox : c_2 {
    override fun generate(url: String?): String? {
        return Uri.parse(url).path + ".mp4"
    }
}
