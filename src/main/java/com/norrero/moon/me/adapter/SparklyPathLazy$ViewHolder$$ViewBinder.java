/*
 * Binds the tv_address view of an inflated SparklyPathLazy row to its holder's mTvName field, and
 * clears that field again on unbind.
 */
package com.norrero.moon.me.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sparkly.passionwaves.R;

public class SparklyPathLazy$ViewHolder$$ViewBinder<T extends SparklyPathLazy.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTvName = finder.castView((View) finder.findRequiredView(source, R.id.tv_address, "field 'mTvName'"), R.id.tv_address, "field 'mTvName'");
  }

  @Override public void unbind(T target) {
    target.mTvName = null;
  }
}
