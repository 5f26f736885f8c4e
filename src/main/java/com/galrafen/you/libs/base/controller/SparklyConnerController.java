package com.galrafen.you.libs.base.controller;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Fragment base for SparklyEntry; subclasses hand back the view they created.
 */
public abstract class SparklyConnerController extends Fragment {

    protected abstract View getRootView();
}
