/*
 * Fills the country row holder's view fields from a row view for ButterKnife and clears them
 * again. bind looks up each view by id with findRequiredView, whose description string names the
 * field in the error raised when the id is missing. castView then converts the view to the field's
 * type, while mViewLine takes the plain View without a cast. unbind sets all five fields back to
 * null.
 */
package com.norrero.moon.me.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.sparkly.passionwaves.R;

public class SparklyBoots$ViewHolder$$ViewBinder<T extends SparklyBoots.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_country, "field 'mTvCountry'");
    target.mTvCountry = finder.castView(view, R.id.tv_country, "field 'mTvCountry'");
    view = finder.findRequiredView(source, R.id.tv_country_image, "field 'mTvCountryImage'");
    target.mTvCountryImage = finder.castView(view, R.id.tv_country_image, "field 'mTvCountryImage'");
    view = finder.findRequiredView(source, R.id.tv_countrynum, "field 'mTvCountryNum'");
    target.mTvCountryNum = finder.castView(view, R.id.tv_countrynum, "field 'mTvCountryNum'");
    view = finder.findRequiredView(source, io.rong.imkit.R.id.rl_bg, "field 'mRlBg'");
    target.mRlBg = finder.castView(view, io.rong.imkit.R.id.rl_bg, "field 'mRlBg'");
    view = finder.findRequiredView(source, R.id.view, "field 'mViewLine'");
    target.mViewLine = view;
  }

  @Override public void unbind(T target) {
    target.mTvCountry = null;
    target.mTvCountryImage = null;
    target.mTvCountryNum = null;
    target.mRlBg = null;
    target.mViewLine = null;
  }
}
