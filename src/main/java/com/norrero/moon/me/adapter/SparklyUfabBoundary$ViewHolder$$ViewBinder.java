/*
 * Wires the seven views of an inflated SparklyUfabBoundary cell into its holder: the select
 * layout, the photo view, the upload overlay, the progress bar, the error and re-upload icons, and
 * the duration text. Each lookup goes through findRequiredView, which fails with the field name in
 * its message if the id is missing from the layout.
 */
package com.norrero.moon.me.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galrafen.you.libs.widget.image.SparklyAssetsView;
import com.sparkly.passionwaves.R;

public class SparklyUfabBoundary$ViewHolder$$ViewBinder<T extends SparklyUfabBoundary.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mLlphotoselect = finder.castView((View) finder.findRequiredView(source, R.id.ll_photoselect, "field 'mLlphotoselect'"), R.id.ll_photoselect, "field 'mLlphotoselect'");
    target.mIvPhoto = finder.castView((View) finder.findRequiredView(source, R.id.iv_photo_image, "field 'mIvPhoto'"), R.id.iv_photo_image, "field 'mIvPhoto'");
    // mUpView is declared as a plain View, so it is stored without castView.
    target.mUpView = finder.findRequiredView(source, R.id.view_upload, "field 'mUpView'");
    target.mProgress = finder.castView((View) finder.findRequiredView(source, R.id.progress_upload, "field 'mProgress'"), R.id.progress_upload, "field 'mProgress'");
    target.mIvErr = finder.castView((View) finder.findRequiredView(source, R.id.iv_upload_err, "field 'mIvErr'"), R.id.iv_upload_err, "field 'mIvErr'");
    target.mIvReUp = finder.castView((View) finder.findRequiredView(source, R.id.iv_upload_reup, "field 'mIvReUp'"), R.id.iv_upload_reup, "field 'mIvReUp'");
    target.mTvTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'"), R.id.tv_time, "field 'mTvTime'");
  }

  /**
   * Nulling every field lets the holder drop its references to the cell's views.
   */
  @Override public void unbind(T target) {
    target.mLlphotoselect = null;
    target.mIvPhoto = null;
    target.mUpView = null;
    target.mProgress = null;
    target.mIvErr = null;
    target.mIvReUp = null;
    target.mTvTime = null;
  }
}
