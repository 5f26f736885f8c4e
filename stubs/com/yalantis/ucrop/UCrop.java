// Stand-in for uCrop (PictureSelector's bundled com.yalantis.ucrop, not served here). The crop
// step hands back the image it was given: start() opens the crop screen (UCropActivity, which the
// app names SparklyGreenCheckboxActivity), which copies the input image to the output Uri and
// returns RESULT_OK with that Uri, as a finished crop does.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class UCrop {
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_OUTPUT_IMAGE_WIDTH = "com.yalantis.ucrop.ImageWidth";
    public static final String EXTRA_OUTPUT_IMAGE_HEIGHT = "com.yalantis.ucrop.ImageHeight";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination, ArrayList<String> dataSource) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
        extras.putStringArrayList("com.yalantis.ucrop.DataSource", dataSource);
    }

    /** dataSource: the paths of all the images picked with this one. */
    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination, dataSource);
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.getOptionBundle());
        return this;
    }

    /** The crop screen draws no preview here, so the engine is not asked to load anything. */
    public void setImageEngine(UCropImageEngine engine) {
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        Intent intent = new Intent(context, SparklyGreenCheckboxActivity.class).putExtras(extras);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The result Intent the crop screen returns (PictureSelector reads "output" first). */
    static Intent result(Uri output, int width, int height) {
        return new Intent().putExtra(EXTRA_OUTPUT_URI, output).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, width).putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, height);
    }

    /** Crop settings (frame, quality, colours...); none is applied to the handed-back image. */
    public static class Options {
        private final Bundle optionBundle = new Bundle();

        public Bundle getOptionBundle() {
            return optionBundle;
        }
    }
}
