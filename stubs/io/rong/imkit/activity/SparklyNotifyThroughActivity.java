// Stand-in for RongCloud IMKit's RongBaseActivity (not served here), under the name this project's
// IMKit copy gives it (obfuscated.md 1.12): the kit screens' base: a title bar (mTitleBar, its close
// button imageViewClose, which finishes the screen unless the back listener is replaced) above the
// content that setContentView places.
package io.rong.imkit.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import io.rong.imkit.widget.SparklyFfffffStyle;

public class SparklyNotifyThroughActivity extends AppCompatActivity {
    protected SparklyFfffffStyle mTitleBar;
    protected ImageView imageViewClose;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new SparklyFfffffStyle(this);
        mTitleBar.setOnBackClickListener(this::finish);
        imageViewClose = mTitleBar.getLeftView();
        container = new FrameLayout(this);
        root.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    @Override
    public void setContentView(int layoutResID) {
        container.removeAllViews();
        getLayoutInflater().inflate(layoutResID, container, true);
    }

    @Override
    public void setContentView(View view) {
        container.removeAllViews();
        container.addView(view);
    }
}
