// Stand-in for PictureSelector's camerax module (com.luck.lib.camerax.SimpleCameraX, not served
// here). The settings of its own camera screen (rotation, video rate, focus, zoom) are taken and
// kept; start() hands the shot to the system camera (ACTION_IMAGE_CAPTURE), writing the picture
// to a new file in the app's cache, whose Uri the result Intent carries as MediaStore.EXTRA_OUTPUT.
package com.luck.lib.camerax;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;

public class SimpleCameraX {
    private boolean autoRotation;
    private int cameraMode;
    private int videoFrameRate;
    private int videoBitRate;
    private boolean displayRecordChangeTime;
    private boolean manualFocus;
    private boolean zoomPreview;
    private CameraImageEngine imageEngine;

    public static SimpleCameraX of() {
        return new SimpleCameraX();
    }

    public SimpleCameraX isAutoRotation(boolean autoRotation) {
        this.autoRotation = autoRotation;
        return this;
    }

    public SimpleCameraX setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
        return this;
    }

    public SimpleCameraX setVideoFrameRate(int videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
        return this;
    }

    public SimpleCameraX setVideoBitRate(int videoBitRate) {
        this.videoBitRate = videoBitRate;
        return this;
    }

    public SimpleCameraX isDisplayRecordChangeTime(boolean display) {
        this.displayRecordChangeTime = display;
        return this;
    }

    public SimpleCameraX isManualFocusCameraPreview(boolean manualFocus) {
        this.manualFocus = manualFocus;
        return this;
    }

    public SimpleCameraX isZoomCameraPreview(boolean zoomPreview) {
        this.zoomPreview = zoomPreview;
        return this;
    }

    public SimpleCameraX setImageEngine(CameraImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public void start(Activity activity, Fragment fragment, int requestCode) {
        File dir = new File(activity.getCacheDir(), "camera");
        dir.mkdirs();
        Uri output = Uri.fromFile(new File(dir, "CAMERA_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output);
        fragment.startActivityForResult(intent, requestCode);
    }
}
