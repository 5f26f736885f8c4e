/*
 * Connects the tag row's name text and icon view to its holder for ButterKnife. bind finds each
 * required view by id, failing with the field description if the view is absent, and casts it to
 * the field type; unbind sets both fields to null.
 */
package com.norrero.moon.me.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.sparkly.passionwaves.R;

public class SparklyHolders$ViewHolder$$ViewBinder<T extends SparklyHolders.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_tags, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_tags, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.iv_tag, "field 'mIvTag'");
    target.mIvTag = finder.castView(view, R.id.iv_tag, "field 'mIvTag'");
  }

  @Override public void unbind(T target) {
    target.mTvName = null;
    target.mIvTag = null;
  }
}
