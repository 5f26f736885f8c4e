/*
 * Fills and clears the view fields of a UANMore list-row holder, matching the @Bind annotations on
 * UANMore.ViewHolder. The holder's constructor calls ButterKnife.bind, which finds this class by
 * its name and runs bind. bind looks up each view in the row by id and stores it, cast to the
 * field's type. unbind sets the same thirteen fields back to null so the holder no longer
 * references the row's views.
 */
package com.norrero.moon.me.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.galrafen.you.libs.widget.image.SparklyAssetsView;
import com.sparkly.passionwaves.R;

public class UANMore$ViewHolder$$ViewBinder<T extends UANMore.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails when the id is missing from the row layout, and the quoted
        // description names the field in that error. mViewTop and mBottomView are plain View
        // fields, so they skip castView.
        target.mViewTop = (View) finder.findRequiredView(source, R.id.iv_top_left_bg, "field 'mViewTop'");
        target.mTvTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_special_txt, "field 'mTvTxt'"), R.id.tv_special_txt, "field 'mTvTxt'");
        target.mTvName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_special_name, "field 'mTvName'"), R.id.tv_special_name, "field 'mTvName'");
        target.mIvEmpty = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_special_emptyname, "field 'mIvEmpty'"), R.id.iv_special_emptyname, "field 'mIvEmpty'");
        target.mIvVip = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_special_vip, "field 'mIvVip'"), R.id.iv_special_vip, "field 'mIvVip'");
        target.mIvLike = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.iv_special_like_btn, "field 'mIvLike'"), R.id.iv_special_like_btn, "field 'mIvLike'");
        target.mRvTags = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_special, "field 'mRvTags'"), R.id.rv_special, "field 'mRvTags'");
        target.mivImage = (SparklyAssetsView) finder.castView((View) finder.findRequiredView(source, R.id.iv_avatar_special, "field 'mivImage'"), R.id.iv_avatar_special, "field 'mivImage'");
        // This id comes from the io.rong.imkit R class, not the app's R, so the row layout must
        // use that same id for the lookup to succeed.
        target.mRlBg = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, io.rong.imkit.R.id.rl_bg, "field 'mRlBg'"), io.rong.imkit.R.id.rl_bg, "field 'mRlBg'");
        target.mTvAge = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_special_age, "field 'mTvAge'"), R.id.tv_special_age, "field 'mTvAge'");
        target.mivOnline = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_user_online_active, "field 'mivOnline'"), R.id.iv_user_online_active, "field 'mivOnline'");
        target.mivRecent = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_user_online_recent, "field 'mivRecent'"), R.id.iv_user_online_recent, "field 'mivRecent'");
        target.mBottomView = (View) finder.findRequiredView(source, R.id.view_bottom, "field 'mBottomView'");
    }

    @Override
    public void unbind(T target) {
        // Each field nulled here is one that bind assigned, so a new bound field needs a matching
        // line here.
        target.mViewTop = null;
        target.mTvTxt = null;
        target.mTvName = null;
        target.mIvEmpty = null;
        target.mIvVip = null;
        target.mIvLike = null;
        target.mRvTags = null;
        target.mivImage = null;
        target.mRlBg = null;
        target.mTvAge = null;
        target.mivOnline = null;
        target.mivRecent = null;
        target.mBottomView = null;

    }
}
