/*
 * Shows the session's cached avatar at once, then requests v1/me, stores the reply in UserSession
 * and redraws the picture, name with age, address and about-me from the parsed profile.
 */
package com.norrero.moon.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.norrero.moon.me.model.SparklyLoveBean;
import com.sparkly.passionwaves.R;

import app.util.ImageLoader2;
import app.util.JsonBeanUtil;
import core.UserSession;

/**
 * The user's own profile as others see it (/me/profile_activity, from the match tab's avatar):
 * picture, name, age, place and about me, from v1/me.
 */
@Route(path = "/me/profile_activity")
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_screen);
        findViewById(R.id.iv_profile_back).setOnClickListener(v -> finish());
        // The cached avatar fills the picture before the request returns; show replaces it with
        // the server's avatar.
        ImageLoader2.loadUrl((ImageView) findViewById(R.id.iv_profile_avatar), UserSession.getInstance().getAvatar());
        ApiClient.get("v1/me", new DefaultApiObserver<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);
                // The session is updated before show checks whether the screen is still alive, so
                // a late reply is still stored.
                UserSession.getInstance().saveUser(data);
                show(JsonBeanUtil.parseObject(data, SparklyLoveBean.class));
            }
        });
    }

    /**
     * Draws the name as nick_name and age joined by ", ", a null address as empty text, and an
     * empty about-me as the profile_about_empty string.
     */
    private void show(SparklyLoveBean me) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        ImageLoader2.loadUrl((ImageView) findViewById(R.id.iv_profile_avatar), me.getAvatar().getUrl());
        ((TextView) findViewById(R.id.tv_profile_name)).setText(me.getNick_name() + ", " + me.getAge());
        ((TextView) findViewById(R.id.tv_profile_address)).setText(me.getAddress() == null ? "" : me.getAddress());
        ((TextView) findViewById(R.id.tv_profile_about)).setText(TextUtils.isEmpty(me.getAbout_me())
                ? getString(R.string.profile_about_empty) : me.getAbout_me());
    }
}
