/*
 * Binds the tv_tags view of an inflated SparklySampleArea row to mTvName, and sets mTvName back to
 * null on unbind.
 */
package com.norrero.moon.me.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sparkly.passionwaves.R;

public class SparklySampleArea$ViewHolder$$ViewBinder<T extends SparklySampleArea.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTvName = finder.castView((View) finder.findRequiredView(source, R.id.tv_tags, "field 'mTvName'"), R.id.tv_tags, "field 'mTvName'");
  }

  @Override public void unbind(T target) {
    target.mTvName = null;
  }
}
