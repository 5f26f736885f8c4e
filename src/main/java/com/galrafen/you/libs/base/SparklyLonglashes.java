package com.galrafen.you.libs.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$main;
import com.alibaba.android.arouter.routes.ARouter$$Group$$match;
import com.alibaba.android.arouter.routes.ARouter$$Group$$me;
import com.alibaba.android.arouter.routes.ARouter$$Group$$register;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.bean.SELMarquee;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.SparklySystem;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.sparkly.passionwaves.R;
import com.tencent.mmkv.MMKV;

import java.util.UUID;

import app.util.ActivityHolder;
import app.util.JsonBeanUtil;
import app.util.PreferenceStore;
import app.util.SlsLogManager;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import core.AppInfo;
import io.rong.imkit.SparklyBack;
import io.rong.imkit.SparklyConfigurationEader;
import io.rong.imkit.SparklyFramelSandbox;
import io.rong.imkit.SparklyNearSupporter;
import io.rong.imkit.SparklyPools;
import io.rong.imkit.SparklyScaleFactory;
import io.rong.imkit.SparklySilent;
import io.rong.imkit.SparklyTags;
import io.rong.imkit.SparklyThemesOval;
import io.rong.imkit.SparklyValuate;
import io.rong.imkit.config.ConversationConfig;
import io.rong.imkit.config.SparklyChoice;
import io.rong.imkit.conversation.messgelist.provider.PrivateVideoMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.SparklyFather;
import io.rong.imkit.conversation.messgelist.provider.SparklyGaryWork;
import io.rong.imkit.conversation.messgelist.provider.SparklyLocale;
import io.rong.imkit.conversation.messgelist.provider.SparklyMain;
import io.rong.imkit.conversation.messgelist.provider.SparklyMember;
import io.rong.imkit.conversation.messgelist.provider.SparklyOverlayElper;
import io.rong.imkit.conversation.messgelist.provider.SparklyPathsUpside;
import io.rong.imkit.conversation.messgelist.provider.SparklyPictureBuild;

/**
 * The app's Application: sets up the HTTP configuration, routing, storage, the activity stack
 * and analytics before the first screen starts.
 */
public class SparklyLonglashes extends Application {
    private static SparklyLonglashes instance;
    private SparklyFratureFather activityStack;
    private ThinkingAnalyticsSDK teInstance;

    public static SparklyLonglashes getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public SparklyFratureFather getActivityStack() {
        return activityStack;
    }

    public ThinkingAnalyticsSDK getTeInstance() {
        return teInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this);
        // Firebase (analytics, crashlytics, messaging) and the Facebook login start from the
        // settings in res/values.
        com.google.firebase.FirebaseApp.initializeApp(this);
        com.facebook.FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        com.facebook.FacebookSdk.setClientToken(getString(R.string.facebook_client_token));
        com.facebook.FacebookSdk.sdkInitialize(this);
        SparklySystem.getInstance().setBaseContext(this).setServer(getString(R.string.server_url))
                .setCacheDir(getCacheDir().getAbsolutePath());
        // ARouter finds its route tables by scanning the APK's dex, which this host has not:
        // the tables are registered here, ARouter's own (the @Autowired injector and the
        // interceptor service) first, and before init, which looks up the interceptor service
        // that every Activity route passes through.
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
            LogisticsCenter.addRouteGroupDynamic("main", new ARouter$$Group$$main());
            LogisticsCenter.addRouteGroupDynamic("match", new ARouter$$Group$$match());
            LogisticsCenter.addRouteGroupDynamic("me", new ARouter$$Group$$me());
            LogisticsCenter.addRouteGroupDynamic("register", new ARouter$$Group$$register());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(this);
        activityStack = new SparklyFratureFather(this);
        ActivityHolder.setActivityProvider(activityStack::getCurrentActivity);
        AppInfo.variant = getString(R.string.app_variant);
        AppInfo.udid = PreferenceStore.getInstance().getString("sls_udid", "");
        if (TextUtils.isEmpty(AppInfo.udid)) {
            AppInfo.udid = UUID.randomUUID().toString();
            PreferenceStore.getInstance().putObject("sls_udid", AppInfo.udid);
        }
        initIm();
        teInstance = ThinkingAnalyticsSDK.sharedInstance(this, getString(R.string.thinking_app_id), getString(R.string.server_url));
        // The log credentials belong to a signed-in user; signed out, the server would refuse them.
        if (auth.LoginState.hasToken()) {
            ApiClient.get("v1/" + "sts_token", new DefaultApiObserver<JSONObject>() {
                @Override
                protected void onSuccess(JSONObject data, String msg) {
                    SlsLogManager.getInstance(SparklyLonglashes.this).initClient(JsonBeanUtil.parseObject(data, SELMarquee.class));
                }
            });
        }
    }

    /**
     * The IM: the kit, the app's own message types (so that a recipient's copy is decoded as
     * its type) and the rows that show them in a chat (ahead of the kit's text, picture and
     * fallback rows). The connection is made by the screens that hold the user's IM token.
     */
    private void initIm() {
        SparklyValuate.init(this, getString(R.string.im_app_key));
        SparklyValuate.registerMessageType(SparklyFramelSandbox.class);
        SparklyValuate.registerMessageType(SparklyPools.class);
        SparklyValuate.registerMessageType(SparklySilent.class);
        SparklyValuate.registerMessageType(SparklyScaleFactory.class);
        SparklyValuate.registerMessageType(SparklyConfigurationEader.class);
        SparklyValuate.registerMessageType(SparklyTags.class);
        SparklyValuate.registerMessageType(SparklyNearSupporter.class);
        SparklyValuate.registerMessageType(SparklyThemesOval.class);
        SparklyValuate.registerMessageType(SparklyBack.class);
        ConversationConfig chat = SparklyChoice.conversationConfig();
        chat.addMessageProvider(new SparklyMember());
        chat.addMessageProvider(new PrivateVideoMessageItemProvider());
        chat.addMessageProvider(new SparklyGaryWork());
        chat.addMessageProvider(new SparklyMain());
        chat.addMessageProvider(new SparklyFather());
        chat.addMessageProvider(new SparklyPathsUpside());
        chat.addMessageProvider(new SparklyLocale());
        chat.addMessageProvider(new SparklyPictureBuild());
        chat.addMessageProvider(new SparklyOverlayElper());
    }
}
