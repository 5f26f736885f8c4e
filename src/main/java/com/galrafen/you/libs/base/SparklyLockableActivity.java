/*
 * Base activity for list screens. onCreate sets the layout from getLayoutResId, applies the dark
 * status style and the navigation bar colour, and wires the back button. It then adds an
 * empty-state view, built from the subclass's enable and retry choices, into the container view.
 * The layout must hold views with the ids back, container and title.
 */
package com.galrafen.you.libs.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galrafen.you.libs.helper.SparklyEmptyBackgroud;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;
import com.galrafen.you.libs.widget.list.adapter.SparklyEader;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;

import com.sparkly.passionwaves.R;

public abstract class SparklyLockableActivity<T extends SparklyXtensionReference, A extends SparklyEader<T, BaseViewHolder>> extends SparklyFlashchatbgActivity implements View.OnClickListener {
    protected SparklyEmptyBackgroud<T, A> emptyView;

    /**
     * Only back is registered in onCreate. A click on a view with the id action reaches
     * onTargetClicked only if this listener is set on that view elsewhere.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        } else if (view.getId() == R.id.action) {
            onTargetClicked();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs after super.onCreate, so beforeSetContentView, the fragment clearing and the event
        // bus registration have already happened.
        setContentView(getLayoutResId());
        super.setStatusMode(false);
        // getNavigationBarColor returns a colour resource id, which the parent resolves; a failed
        // lookup is ignored there.
        super.setNavigationBarColor(getNavigationBarColor());
        $TouchableButton(R.id.back).setOnClickListener(this);
        this.emptyView = new SparklyEmptyBackgroud<>(this, isEmptyViewEnabled(), isRetryEnabled());
        ((ViewGroup) $View(R.id.container)).addView(this.emptyView.buildView(isEmptyViewCentered(), getEmptyOffset()));
    }

    protected int getEmptyOffset() {
        return 0;
    }

    protected int getLayoutResId() {
        return R.layout.activity_list;
    }

    protected int getNavigationBarColor() {
        return R.color.navigation_bar;
    }

    protected boolean isEmptyViewCentered() {
        return true;
    }

    protected abstract boolean isEmptyViewEnabled();

    protected abstract boolean isRetryEnabled();

    protected void onTargetClicked() {
    }

    @Override
    public void setTitle(int i) {
        setTitle(getResources().getString(i));
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        // Both setTitle forms write to the title TextView rather than the window title. The int
        // form resolves the string first.
        $TextView(R.id.title).setText(charSequence);
    }
}
