/*
 * Wires a SparklyList row holder to its layout: bind looks up the container, icon and label by id
 * in the source view and casts each to its field type, and unbind clears the same three fields so
 * the holder drops its view references.
 */
package com.norrero.moon.register.adapter;

import com.sparkly.passionwaves.R;

public class SparklyList$ViewHolder$$ViewBinder<T extends SparklyList.ViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(butterknife.ButterKnife.Finder finder, T target, Object source) {
    // required views
    target.mLlsexSelect = finder.castView(finder.findRequiredView(source, R.id.ll_sexselect, "field 'mLlsexSelect'"), R.id.ll_sexselect, "field 'mLlsexSelect'");
    target.mIvImage = finder.castView(finder.findRequiredView(source, R.id.iv_sexselect, "field 'mIvImage'"), R.id.iv_sexselect, "field 'mIvImage'");
    target.mTvName = finder.castView(finder.findRequiredView(source, R.id.tv_sexname, "field 'mTvName'"), R.id.tv_sexname, "field 'mTvName'");
  }

  @Override
  public void unbind(T target) {
    target.mLlsexSelect = null;
    target.mIvImage = null;
    target.mTvName = null;
  }
}
