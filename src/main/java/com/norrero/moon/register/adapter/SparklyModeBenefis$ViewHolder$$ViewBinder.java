/*
 * Wires a SparklyModeBenefis row holder to its layout: bind finds the tag icon and feature label
 * by id and casts them to their field types; unbind nulls both so the holder releases the views.
 */
package com.norrero.moon.register.adapter;

import com.sparkly.passionwaves.R;

public class SparklyModeBenefis$ViewHolder$$ViewBinder<T extends SparklyModeBenefis.ViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(butterknife.ButterKnife.Finder finder, T target, Object source) {
    // required views
    target.mTvFeatures = finder.castView(finder.findRequiredView(source, R.id.tv_photo_features, "field 'mTvFeatures'"), R.id.tv_photo_features, "field 'mTvFeatures'");
    target.mIvTag = finder.castView(finder.findRequiredView(source, R.id.iv_tag, "field 'mIvTag'"), R.id.iv_tag, "field 'mIvTag'");
  }

  @Override
  public void unbind(T target) {
    target.mTvFeatures = null;
    target.mIvTag = null;
  }
}
