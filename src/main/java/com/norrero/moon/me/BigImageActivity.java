package com.norrero.moon.me;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import io.rong.imkit.event.SparklyForward;
import uk.co.senab.photoview.PhotoView;

/**
 * The full-screen picture viewer (/me/bigimage_activity): "urls" is a JSON list of album items
 * and "currentPosition" the one to show (its preview_url, which for a private picture already
 * carries the viewer's token); pinch to zoom, tap to close. Opened from a chat's album strip
 * ("comeFromMessage" with the chat's "mTargetId"), its Send button sends the photo to that chat
 * as a private photo (by its public copy's URL, as an album item already uploaded).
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
        JSONObject item = item(getIntent().getStringExtra("urls"), getIntent().getIntExtra("currentPosition", 0));
        String url = item == null ? null : imageUrl(item);
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).into(photoView);
        }
        if (item != null && getIntent().getBooleanExtra("comeFromMessage", false)
                && !TextUtils.isEmpty(getIntent().getStringExtra("mTargetId"))) {
            Button send = new Button(this);
            send.setText("Send");
            send.setOnClickListener(v -> {
                EventBus.getDefault().post(new SparklyForward(item.getString("public_url"), true));
                finish();
            });
            addContentView(send, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
    }

    /** The item at position; null for a missing item or unreadable list. */
    static JSONObject item(String urls, int position) {
        JSONArray items;
        try {
            items = JSON.parseArray(urls);
        } catch (RuntimeException e) {
            return null;
        }
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.getJSONObject(position);
    }

    /** The item's preview_url, else its public_url. */
    static String imageUrl(JSONObject item) {
        String url = item.getString("preview_url");
        return TextUtils.isEmpty(url) ? item.getString("public_url") : url;
    }
}
