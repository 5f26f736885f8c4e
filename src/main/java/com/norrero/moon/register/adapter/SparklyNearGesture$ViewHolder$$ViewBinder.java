/*
 * Wires a SparklyNearGesture row holder to its layout by looking up the row container, icon and
 * name label by id and casting each to its field type.
 */
package com.norrero.moon.register.adapter;

import com.sparkly.passionwaves.R;

public class SparklyNearGesture$ViewHolder$$ViewBinder<T extends SparklyNearGesture.ViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(butterknife.ButterKnife.Finder finder, T target, Object source) {
    // required views
    target.mLlfeatureselect = finder.castView(finder.findRequiredView(source, R.id.ll_featureselect, "field 'mLlfeatureselect'"), R.id.ll_featureselect, "field 'mLlfeatureselect'");
    target.mIvImage = finder.castView(finder.findRequiredView(source, R.id.iv_featureselect, "field 'mIvImage'"), R.id.iv_featureselect, "field 'mIvImage'");
    target.mTvName = finder.castView(finder.findRequiredView(source, R.id.tv_featurename, "field 'mTvName'"), R.id.tv_featurename, "field 'mTvName'");
  }

  @Override
  public void unbind(T target) {
    // Clears all three references set by bind, so a holder no longer keeps the row's views after
    // unbinding.
    target.mLlfeatureselect = null;
    target.mIvImage = null;
    target.mTvName = null;
  }
}
