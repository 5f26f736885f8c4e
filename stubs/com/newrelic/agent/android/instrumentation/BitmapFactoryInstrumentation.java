// Stand-in for New Relic's BitmapFactory wrapper: hands the call on to BitmapFactory untimed.
package com.newrelic.agent.android.instrumentation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapFactoryInstrumentation {
    public static Bitmap decodeFile(String pathName) {
        return BitmapFactory.decodeFile(pathName);
    }

    public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
        return BitmapFactory.decodeFile(pathName, opts);
    }
}
