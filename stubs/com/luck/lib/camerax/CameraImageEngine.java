// Stand-in for PictureSelector's camerax module (com.luck.lib.camerax, not served here): how the
// camera screen loads the picture it shows, supplied by the app (see SimpleCameraX).
package com.luck.lib.camerax;

import android.content.Context;
import android.widget.ImageView;

public interface CameraImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
