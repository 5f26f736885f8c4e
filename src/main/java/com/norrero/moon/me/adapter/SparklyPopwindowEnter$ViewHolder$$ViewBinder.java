/*
 * Binds tv_content and rl_bg from an inflated SparklyPopwindowEnter row into mTvContent and mrlBg;
 * the rl_bg id comes from io.rong.imkit's R class rather than the app's own. Unbind sets both
 * fields back to null.
 */
package com.norrero.moon.me.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sparkly.passionwaves.R;

public class SparklyPopwindowEnter$ViewHolder$$ViewBinder<T extends SparklyPopwindowEnter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTvContent = finder.castView((View) finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'"), R.id.tv_content, "field 'mTvContent'");
    target.mrlBg = finder.castView((View) finder.findRequiredView(source, io.rong.imkit.R.id.rl_bg, "field 'mrlBg'"), io.rong.imkit.R.id.rl_bg, "field 'mrlBg'");
  }

  @Override public void unbind(T target) {
    target.mTvContent = null;
    target.mrlBg = null;
  }
}
