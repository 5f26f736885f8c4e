/*
 * Supplies a ViewPager with one zoomable PhotoView per bean, loading each bean's preview URL
 * through Glide with a placeholder and immediate priority. Each page object is the PhotoView
 * itself, so isViewFromObject compares by identity and destroyItem removes it from the container
 * by casting it back to View. Tapping a loaded photo finishes the hosting activity, and failed
 * loads can be reported to EventLogger when logging is on.
 */
package com.norrero.moon.me.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.galrafen.you.libs.base.SparklyLonglashes;
import com.galrafen.you.libs.bean.SparklyParametersBean;
import com.sparkly.passionwaves.R;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import app.util.EventLogger;
import com.bumptech.glide.load.model.GlideUrl;

public class SparklyLoveAnimator extends PagerAdapter {
    private final List<SparklyParametersBean> beans;
    private final AppCompatActivity activity;
    private final int flag;
    /**
     * When true, Glide load failures are sent as a tracking event carrying the error message and
     * the failing URL.
     */
    private boolean logEnabled;

    public SparklyLoveAnimator(List<SparklyParametersBean> phoList, AppCompatActivity activity, int flag, boolean logEnabled) {
        this.beans = phoList;
        this.activity = activity;
        this.flag = flag;
        this.logEnabled = logEnabled;
    }

    @Override
    public int getCount() {
        return beans != null ? beans.size() : 0;    //安全判断,是否为空返回,后面可以不用判断了
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * A bean without a preview URL yields a bare PhotoView that is returned but not added to the
     * container and gets no tap listener.
     */
    @Override
    public Object instantiateItem(@NonNull ViewGroup container,  int position) {
        PhotoView view = new PhotoView(activity);
        if (beans.get(position).getPreview_url() != null) {
            BaseRequestOptions<RequestOptions> defaultOptions = new RequestOptions();
            defaultOptions.priority(Priority.IMMEDIATE);
            defaultOptions.placeholder(R.drawable.mind_touch_activity);
            ((RequestBuilder) Glide.with(activity).load(new GlideUrl(beans.get(position).getPreview_url())).apply(defaultOptions)
                    .dontAnimate()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                            if (logEnabled) {
                                // A null exception is logged with an empty message; the URL is
                                // read again from the bean at the position captured when the page
                                // was built.
                                EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(), "log_loading_img_err",
                                        "err_msg", e != null ? e.getMessage() : "", "url", beans.get(position).getPreview_url());
                            }
                            // Returning false leaves Glide's own failure handling in place, so the
                            // request still updates the target as it normally would.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into the
                            // PhotoView itself.
                            return false;
                        }
                    })
                    .into(view);
            container.addView(view);
            view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    activity.finish();
                }
            });
        }

        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as gone after notifyDataSetChanged,
        // so all pages are destroyed and rebuilt from the current list.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
