package config;

import android.content.Context;

import com.yalantis.ucrop.UCrop;

/** The crop screen's settings for profile photos. */
public class CropOptionsFactory {
    public static UCrop.Options create(Context context) {
        return new UCrop.Options();
    }
}
