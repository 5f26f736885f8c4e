package com.galrafen.you.libs.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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

    protected TextView findTextView(int id) {
        return findView(id);
    }

    protected ImageView findImageView(int id) {
        return findView(id);
    }

    protected EditText findEditText(int id) {
        return findView(id);
    }

    protected LinearLayout findLinearLayout(int id) {
        return findView(id);
    }

    protected RecyclerView findRecyclerView(int id) {
        return findView(id);
    }
}
