/*
 * Declares an app-level Glide module that registers no extra components, leaving Glide's default
 * registry.
 */
package com.norrero.moon.widget;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import com.bumptech.glide.module.AppGlideModule;

public class SparklyCheckerSubsampling extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
