/*
 * Binds the profile activity's layout views to its fields. bind looks up each view by resource id
 * in the given source, casts it to the field's declared type and stores it on the target. Four
 * views also get debounced click listeners, and all of them forward to the target's single onClick
 * method. unbind sets the same fields back to null so the activity stops holding the view tree.
 * bind needs the layout to be in place already, because every lookup is required.
 */
package com.norrero.moon.match;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.google.android.material.appbar.AppBarLayout;
import com.sparkly.passionwaves.R;

/**
 * The type parameter lets a subclass of the activity reuse this wiring. Every field it assigns has
 * to stay non-private on the activity, because the binder writes to the fields directly from this
 * class in the same package.
 */
public class SparklyTorevolveGreenActivity$$ViewBinder<T extends SparklyTorevolveGreenActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a description string that ButterKnife puts into its error message when the
   * id is absent. A missing or renamed view in the layout therefore stops binding with an
   * exception that names the field, instead of leaving the field null.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The appbar id here and the ll_top id further down come from the imkit library's R class, not
    // the app's. The layout must therefore contain views declared with those library ids.
    target.mBanner = (BGABanner) finder.castView(finder.findRequiredView(source, R.id.banner_ud, "field 'mBanner'"), R.id.banner_ud, "field 'mBanner'");
    target.mAppbar = (AppBarLayout) finder.castView(finder.findRequiredView(source, io.rong.imkit.R.id.appbar, "field 'mAppbar'"), io.rong.imkit.R.id.appbar, "field 'mAppbar'");
    // One local View is reused for each view that needs both a field and a listener. The listener
    // is then attached to the same instance that was just cast and stored.
    View view;
    view = finder.findRequiredView(source, R.id.iv_ud_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = (ImageView) finder.castView(view, R.id.iv_ud_back, "field 'mIvBack'");
    // The debouncing wrapper ignores a second tap that arrives before the first one has been
    // handled. Both the back and the more buttons go through target.onClick, which tells them
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_ud_more, "field 'mIvMore' and method 'onClick'");
    target.mIvMore = (ImageView) finder.castView(view, R.id.iv_ud_more, "field 'mIvMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLltopbar = (RelativeLayout) finder.castView(finder.findRequiredView(source, io.rong.imkit.R.id.ll_top, "field 'mLltopbar'"), io.rong.imkit.R.id.ll_top, "field 'mLltopbar'");
    // The five RecyclerViews bound here have no layout manager or adapter yet. The activity's
    // initView and initRecyclerViews attach both after binding, so the lists stay empty until
    // then.
    target.mRvFeatures = (RecyclerView) finder.castView(finder.findRequiredView(source, R.id.rv_ud_features, "field 'mRvFeatures'"), R.id.rv_ud_features, "field 'mRvFeatures'");
    target.mRvFavoriteFeatures = (RecyclerView) finder.castView(finder.findRequiredView(source, R.id.rv_ud_favorite_features, "field 'mRvFavoriteFeatures'"), R.id.rv_ud_favorite_features, "field 'mRvFavoriteFeatures'");
    target.mRvProfession = (RecyclerView) finder.castView(finder.findRequiredView(source, R.id.recycler_profession, "field 'mRvProfession'"), R.id.recycler_profession, "field 'mRvProfession'");
    target.mRvLifeStyle = (RecyclerView) finder.castView(finder.findRequiredView(source, R.id.recycler_lifestyle, "field 'mRvLifeStyle'"), R.id.recycler_lifestyle, "field 'mRvLifeStyle'");
    target.mTvTopName = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_ud_top_name, "field 'mTvTopName'"), R.id.tv_ud_top_name, "field 'mTvTopName'");
    target.mTvName = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_ud_name, "field 'mTvName'"), R.id.tv_ud_name, "field 'mTvName'");
    target.mTvSex = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_ud_sex, "field 'mTvSex'"), R.id.tv_ud_sex, "field 'mTvSex'");
    target.mTvSexuality = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_ud_sexuality, "field 'mTvSexuality'"), R.id.tv_ud_sexuality, "field 'mTvSexuality'");
    target.mTvAge = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_ud_age, "field 'mTvAge'"), R.id.tv_ud_age, "field 'mTvAge'");
    target.mTvAboutMe = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_ud_aboutme, "field 'mTvAboutMe'"), R.id.tv_ud_aboutme, "field 'mTvAboutMe'");
    target.mTvAddress = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_ud_address, "field 'mTvAddress'"), R.id.tv_ud_address, "field 'mTvAddress'");
    target.mIvMesex = (ImageView) finder.castView(finder.findRequiredView(source, R.id.iv_ud_mesex, "field 'mIvMesex'"), R.id.iv_ud_mesex, "field 'mIvMesex'");
    target.mIvMeseaking = (ImageView) finder.castView(finder.findRequiredView(source, R.id.iv_ud_meseaking, "field 'mIvMeseaking'"), R.id.iv_ud_meseaking, "field 'mIvMeseaking'");
    target.mLLabout = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.ll_ud_about, "field 'mLLabout'"), R.id.ll_ud_about, "field 'mLLabout'");
    target.mLLMyTags = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.ll_mytag, "field 'mLLMyTags'"), R.id.ll_mytag, "field 'mLLMyTags'");
    target.mLLLike = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.ll_like, "field 'mLLLike'"), R.id.ll_like, "field 'mLLLike'");
    // mViewAbout, llShadowLayout and heightLine are stored as plain View with no cast. Their
    // layout element type can change without any edit to this binder.
    target.mViewAbout = finder.findRequiredView(source, R.id.view_ud, "field 'mViewAbout'");
    target.mIvFlashchat = (ImageView) finder.castView(finder.findRequiredView(source, R.id.iv_user_flashchat, "field 'mIvFlashchat'"), R.id.iv_user_flashchat, "field 'mIvFlashchat'");
    target.mTvmyfeature = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_myfeature, "field 'mTvmyfeature'"), R.id.tv_myfeature, "field 'mTvmyfeature'");
    target.mLLoutFlashChat = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.ll_flashchat_out, "field 'mLLoutFlashChat'"), R.id.ll_flashchat_out, "field 'mLLoutFlashChat'");
    target.mLLFlashChat = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.ll_flashchat, "field 'mLLFlashChat'"), R.id.ll_flashchat, "field 'mLLFlashChat'");
    target.ivDetailVipTag = (ImageView) finder.castView(finder.findRequiredView(source, R.id.iv_detail_vip_tag, "field 'ivDetailVipTag'"), R.id.iv_detail_vip_tag, "field 'ivDetailVipTag'");
    target.ivNearby = (ImageView) finder.castView(finder.findRequiredView(source, R.id.iv_user_nearby, "field 'ivNearby'"), R.id.iv_user_nearby, "field 'ivNearby'");
    target.mLladdress = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.ll_address, "field 'mLladdress'"), R.id.ll_address, "field 'mLladdress'");
    target.llShadowLayout = finder.findRequiredView(source, R.id.ll_3, "field 'llShadowLayout'");
    target.mUserOnlineActive = (ImageView) finder.castView(finder.findRequiredView(source, R.id.iv_user_online_active, "field 'mUserOnlineActive'"), R.id.iv_user_online_active, "field 'mUserOnlineActive'");
    target.mUserOnlineRencent = (ImageView) finder.castView(finder.findRequiredView(source, R.id.iv_user_online_rencent, "field 'mUserOnlineRencent'"), R.id.iv_user_online_rencent, "field 'mUserOnlineRencent'");
    target.tvHeight = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_height, "field 'tvHeight'"), R.id.tv_height, "field 'tvHeight'");
    target.heightLine = finder.findRequiredView(source, R.id.line_mid, "field 'heightLine'");
    target.tvConstellation = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_constellation, "field 'tvConstellation'"), R.id.tv_constellation, "field 'tvConstellation'");
    target.tvHometown = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_hometown, "field 'tvHometown'"), R.id.tv_hometown, "field 'tvHometown'");
    target.ivConstellation = (ImageView) finder.castView(finder.findRequiredView(source, R.id.iv_constellation, "field 'ivConstellation'"), R.id.iv_constellation, "field 'ivConstellation'");
    target.mRvFLooking = (RecyclerView) finder.castView(finder.findRequiredView(source, R.id.recycler_looking, "field 'mRvFLooking'"), R.id.recycler_looking, "field 'mRvFLooking'");
    // ll_1 and ll_2 get a click listener but no field. The activity's onClick separates them by
    // id: ll_1 passes or unfollows, and ll_2 follows.
    view = finder.findRequiredView(source, R.id.ll_1, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_2, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the fields that bind assigned. A field added to bind but not nulled here would
   * keep its view referenced after unbinding. The four click listeners stay attached and still
   * point at the target.
   */
  @Override
  public void unbind(T target) {
    target.mBanner = null;
    target.mAppbar = null;
    target.mIvBack = null;
    target.mIvMore = null;
    target.mLltopbar = null;
    target.mRvFeatures = null;
    target.mRvFavoriteFeatures = null;
    target.mRvProfession = null;
    target.mRvLifeStyle = null;
    target.mTvTopName = null;
    target.mTvName = null;
    target.mTvSex = null;
    target.mTvSexuality = null;
    target.mTvAge = null;
    target.mTvAboutMe = null;
    target.mTvAddress = null;
    target.mIvMesex = null;
    target.mIvMeseaking = null;
    target.mLLabout = null;
    target.mLLMyTags = null;
    target.mLLLike = null;
    target.mViewAbout = null;
    target.mIvFlashchat = null;
    target.mTvmyfeature = null;
    target.mLLoutFlashChat = null;
    target.mLLFlashChat = null;
    target.ivDetailVipTag = null;
    target.ivNearby = null;
    target.mLladdress = null;
    target.llShadowLayout = null;
    target.mUserOnlineActive = null;
    target.mUserOnlineRencent = null;
    target.tvHeight = null;
    target.heightLine = null;
    target.tvConstellation = null;
    target.tvHometown = null;
    target.ivConstellation = null;
    target.mRvFLooking = null;
  }
}
