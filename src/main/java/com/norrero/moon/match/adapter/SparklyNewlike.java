/*
 * Builds one full-size, centre-cropped ImageView for each picture when the ViewPager asks for a
 * page, and removes it when the pager destroys that page. The page object handed to the pager is
 * the view itself. setPrimaryItem records the page the pager treats as current, which
 * getCurrentView returns; it is null until the pager first sets one.
 */
package com.norrero.moon.match.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.galrafen.you.libs.bean.SparklyPicture;

import java.util.List;

import app.util.ImageLoader2;

/** The photos of a match card, one page each; the page showing is the current view. */
public class SparklyNewlike extends PagerAdapter {
    private final Context context;
    private final List<SparklyPicture> pictures;
    private View currentView;

    public SparklyNewlike(Context context, List<SparklyPicture> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    public View getCurrentView() {
        return currentView;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the whole match
        // test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader2.loadUrlAnimated(image, pictures.get(position).getUrl(), false);
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentView = (View) object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Nothing is cached, so a page shown again is rebuilt by instantiateItem and its image
        // loaded again.
        container.removeView((View) object);
    }
}
