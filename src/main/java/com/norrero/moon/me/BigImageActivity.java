package com.norrero.moon.me;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import uk.co.senab.photoview.PhotoView;

/**
 * The full-screen picture viewer (/me/bigimage_activity): "urls" is a JSON list of album items
 * and "currentPosition" the one to show (its preview_url, which for a private picture already
 * carries the viewer's token); pinch to zoom, tap to close.
 */
@Route(path = "/me/bigimage_activity")
public class BigImageActivity extends AppCompatActivity {
    PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoView = new PhotoView(this);
        photoView.setBackgroundColor(Color.BLACK);
        photoView.setOnViewTapListener((view, x, y) -> finish());
        setContentView(photoView);
        String url = imageUrl(getIntent().getStringExtra("urls"), getIntent().getIntExtra("currentPosition", 0));
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).into(photoView);
        }
    }

    /** The item's preview_url, else its public_url; null for a missing item or unreadable list. */
    static String imageUrl(String urls, int position) {
        JSONArray items;
        try {
            items = JSON.parseArray(urls);
        } catch (RuntimeException e) {
            return null;
        }
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        JSONObject item = items.getJSONObject(position);
        String url = item.getString("preview_url");
        return TextUtils.isEmpty(url) ? item.getString("public_url") : url;
    }
}
