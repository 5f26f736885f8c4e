package com.galrafen.you.libs.base.controller;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity base of the app's screens: short view lookups in the content view.
 */
public abstract class SparklyServiceController extends AppCompatActivity {

    protected View $View(int id) {
        return findViewById(id);
    }

    protected TextView $TextView(int id) {
        return findViewById(id);
    }

    /** A view that takes taps (a back or action button). */
    protected View $TouchableButton(int id) {
        return findViewById(id);
    }
}
