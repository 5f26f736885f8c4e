/*
 * Fragment base that builds its view through createView and keeps visible true only between
 * onResume and onPause. It runs onFirstResume on the first resume only.
 */
package com.galrafen.you.libs.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrafen.you.libs.base.controller.SparklyConnerController;

public abstract class SparklyEntry extends SparklyConnerController {
    private boolean firstResume = true;
    protected View rootView;
    protected boolean visible = false;

    protected abstract View createView();

    protected abstract void onFirstResume();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // rootView is stored before onViewCreated runs, so that hook and getRootView already see
        // the new view.
        this.rootView = createView();
        onViewCreated();
        return this.rootView;
    }

    @Override
    public void onPause() {
        this.visible = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        this.visible = true;
        super.onResume();
        // firstResume is never set back to true, so onFirstResume runs once per fragment instance,
        // after super.onResume.
        if (this.firstResume) {
            this.firstResume = false;
            onFirstResume();
        }
    }

    protected void onViewCreated() {
    }

    @Override
    protected View getRootView() {
        return this.rootView;
    }
}
