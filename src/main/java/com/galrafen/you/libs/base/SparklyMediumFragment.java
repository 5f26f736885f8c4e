package com.galrafen.you.libs.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base page fragment: its view is inflated from getContentView(), and initData() runs once that
 * view exists.
 */
public abstract class SparklyMediumFragment extends Fragment {

    protected abstract int getContentView();

    protected void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getContentView(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * A view of this page by id; null before the view exists.
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(int id) {
        return getView() == null ? null : (V) getView().findViewById(id);
    }
}
