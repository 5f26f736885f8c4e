/*
 * Sets the back label from where the screen was opened, then asks v1/privileges for the counts and
 * writes the photo and video unlock counts, in that order, into the album_counts line.
 */
package com.norrero.moon.me;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.bean.SparklyAnimationBean;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.sparkly.passionwaves.R;

import app.util.JsonBeanUtil;

/**
 * The private album (/me/private_photo_activity, from the profile tab; "comeFromMeProfile"):
 * what private photos and videos are, and how many the user can still unlock (v1/privileges).
 */
@Route(path = "/me/private_photo_activity")
public class PrivatePhotoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_album_screen);
        TextView back = findViewById(R.id.tv_album_back);
        // Opened from the profile tab, the back label shows that tab's name; otherwise it shows
        // the generic back text.
        back.setText(getIntent().getBooleanExtra("comeFromMeProfile", false) ? R.string.tab_profile : R.string.album_back);
        back.setOnClickListener(v -> finish());
        ApiClient.get("v1/privileges", new DefaultApiObserver<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);
                SparklyAnimationBean privileges = JsonBeanUtil.parseObject(data, SparklyAnimationBean.class);
                // The response can arrive after the user has left, so the views are touched only
                // while the activity is still alive.
                if (!isFinishing() && !isDestroyed()) {
                    ((TextView) findViewById(R.id.tv_album_counts)).setText(getString(R.string.album_counts,
                            privileges.getUnlock_photo_count(), privileges.getUnlock_video_count()));
                }
            }
        });
    }
}
