/*
 * Runs the launch and sign-in screen. On create it fetches remote config and reads push extras
 * into a target id and type. With a stored token it delays the first draw, refreshes the token,
 * and loads the profile and privileges to route to the main or registration screen. Without a
 * token it shows Google, Facebook and phone sign-in, each gated by the agreement checkbox. Google
 * results come back through onActivityResult and Facebook results through the CallbackManager;
 * both exchange a token with the backend, store tokens and privileges, and route by activation.
 * EventBus logout events restart this screen in a cleared session. The one-tap client is built
 * only when no token is stored.
 */
package com.norrero.moon.main

import android.Manifest
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentSender.SendIntentException
import android.content.pm.PackageManager
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.norrero.moon.main.model.SparklyExcelBean
import com.norrero.moon.main.model.SparklyFffaLikeyouBean
import com.norrero.moon.me.model.SparklyLoveBean
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.BeginSignInResult
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.auth.api.identity.SignInCredential
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.galrafen.you.libs.base.SparklyLonglashes
import com.galrafen.you.libs.bean.KFPAlmostSlimBean
import com.galrafen.you.libs.bean.SparklyAnimationBean
import com.galrafen.you.libs.bean.SparklyNavigationSightBean
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.SparklyFeaturesAudio
import com.galrafen.you.libs.http.api.DefaultApiObserver
import com.galrafen.you.libs.widget.SparklyActiviy
import com.sparkly.passionwaves.R
import auth.LoginState
import core.AppInfo
import org.greenrobot.eventbus.EventBus
import core.UserSession
import app.databinding.LaunchLoginBinding
import event.BannedEvent
import event.LoginOutEvent
import io.rong.imkit.SparklyValuate
import io.reactivex.rxjava3.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject as OrgJSONObject
import event.ApiRemindEvent
import ui.ViewClickUtils
import app.util.ActivityHolder
import app.util.AppUtils
import app.util.ClickGuard
import app.util.EventLogger
import app.util.JsonBeanUtil
import app.util.LoadingDialogHelper
import app.util.MessageDialog
import app.util.MmkvStore
import app.util.PreferenceStore
import app.util.ViewUtils
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

@Route(path = "/main/launch_activity")
class SparklyBindOrientationActivity() : SparklyFlashchatbgActivity() {
    /**
     * Loaded in initView. Played on the agreement row whenever a sign-in button is pressed before
     * the box is checked.
     */
    lateinit var shakeAnimation: Animation
    /**
     * The notNull delegate throws if read before its first write. initView calls setCheck(false)
     * before any click listener is attached, so every later read is safe.
     */
    private var isCheck: Boolean by Delegates.notNull()
    /**
     * Filled from the "type" intent extra in onCreate and forwarded to the main screen by loadMe.
     */
    private var type = ""
    /**
     * Parsed from push extras in onCreate and forwarded to the main screen together with type once
     * the profile is activated.
     */
    private var uid: String = ""
    /**
     * Inflated in onCreate before initView. Every view access in this class, including the click
     * listeners, depends on that order.
     */
    private lateinit var binding: LaunchLoginBinding

    //是否是被踢出
    private var kitOut: Boolean = false
    /**
     * Read from the intent in initView. When true and kitOut is false, handleLaunchState routes to
     * the logout screen with content and email.
     */
    private var banned: Boolean = false


    private var content: String? = null  //封禁内容
    private var email: String? = null  //邮箱

    /**
     * Created in initView. onActivityResult forwards every result to it, so it must exist before
     * any activity result can arrive; onCreate guarantees this by calling initView first.
     */
    private lateinit var callbackManager: CallbackManager
    /**
     * These two request codes tell onActivityResult which Google flow produced a result, so their
     * values must stay distinct.
     */
    private val LEGACY_GOOGLE_SIGN_IN_REQUEST = 1
    private val REQ_ONE_TAP = 2
    private lateinit var firebaseAuth: FirebaseAuth
    private lateinit var firebaseAnalytics: FirebaseAnalytics


    /**
     * Assigned only in loadMe's activated branch and disposed by CountdownConsumer. interval first
     * emits one second after subscribe, which is after subscribe has returned and the field is
     * set, so the lateinit read in accept does not fail.
     */
    private lateinit var mdDisposable: Disposable

    /**
     * Reads the Adjust device id and sets it as the "adjust_id" user property on the shared
     * tracking instance. With org.json, putting a null value removes the key, so if no id is
     * available yet the property object is sent empty.
     */
    private fun reportAdjustId() {
        val adid = Adjust.getAdid()
        try {
            val properties = OrgJSONObject()
            properties.put("adjust_id", adid)
            SparklyLonglashes.getInstance().teInstance.user_set(properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * Requests IP-based geocoding only while the activity is alive and both location permissions
     * are denied. If either permission is granted, no request is made and the cached location
     * stays as it was.
     */
    private fun favoriteInit() {
        if (AppUtils.isActivityAlive(
                activity
            )
            && ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            //没开权限
            ApiClient.get("v1/location/ip_geocoding", GeocodingCallback())
        }
    }

    /**
     * kitOut takes precedence over banned, so a kicked-out launch never opens the banned screen.
     * Both flags are read in initView, so this must run after it.
     */
    private fun handleLaunchState() {
        if (AppUtils.isActivityAlive(
                activity
            )
        ) {
            if (kitOut) {
                SparklyActiviy.showRemindDialog(activity)
                EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_showremindd_dialog")
            } else if (banned) {
                ARouter.getInstance().build("/main/main_logout_activity").withString("content", content).withString("email", email)
                    .navigation()
                EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_gobanned_activity")
            }
        }
    }


    /**
     * On success, stores the country under one key and the full bean serialised with Gson under
     * another. On failure it only calls super, so any previously cached location is kept.
     */
    internal class GeocodingCallback : DefaultApiObserver<JSONObject>() {
        override fun onSuccess(result: JSONObject, message: String?) {
            super.onSuccess(result, message)
            val bean = JsonBeanUtil.parseObject(result, KFPAlmostSlimBean::class.java)
            MmkvStore.getInstance().putObject("geocoding_location_county", bean.country)
            MmkvStore.getInstance().putObject("geocoding_location", Gson().toJson(bean))
        }

        override fun onFailure(code: Int, message: String?) {
            super.onFailure(code, message)
        }
    }


    /**
     * Routes to the nearby screen only when both location permissions are denied; otherwise it
     * routes to the standard registration screen. Example: coarse granted, fine denied makes the
     * coarse check false, so the route is the registration container.
     */
    private fun navigateToRegister() {
        if (AppUtils.isActivityAlive(
                activity
            )
            && ContextCompat.checkSelfPermission(
                activity, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                activity, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ARouter.getInstance().build("/register/nearby_activity").navigation()
        } else {
            ARouter.getInstance().build("/register/register_contain_activity").navigation()
        }
    }

    /***
     * 优惠信息
     */
    private fun loadDiscountInfo() {
        val callback: DefaultApiObserver<JSONObject> = DiscountInfoCallback()
        ApiClient.get("v2/discount_info", callback)
    }

    /**
     * Stores the remaining premium time and the popup flag. On failure the popup flag is forced to
     * false, so a stale true from an earlier launch is not shown.
     */
    internal class DiscountInfoCallback : DefaultApiObserver<JSONObject>() {
        override fun onSuccess(result: JSONObject, message: String?) {
            super.onSuccess(result, message)
            val bean = JsonBeanUtil.parseObject(result, SparklyNavigationSightBean::class.java)
            PreferenceStore.getInstance().putObject("premium_time", bean.residue_time)
            PreferenceStore.getInstance().putBoolean("premium_pop", bean.isPopup_premium)
        }

        override fun onFailure(code: Int, message: String?) {
            super.onFailure(code, message)
            PreferenceStore.getInstance().putBoolean("premium_pop", false)
        }
    }


    /**
     * Fetches the current user, saves the raw JSON to the session, tags crash reports with the
     * user id, and re-sends the Adjust id before routing. Both branches call finish, so this
     * screen is not left on the back stack. Failures and errors show a dialog, then restart this
     * screen with kitOut false and a cleared session.
     */
    private fun loadMe() {
        val meCallback: DefaultApiObserver<JSONObject> = object : DefaultApiObserver<JSONObject>() {
            override fun onSuccess(result: JSONObject, message: String?) {
                super.onSuccess(result, message)
                val bean = JsonBeanUtil.parseObject(result, SparklyLoveBean::class.java)
                //保持用户信息
                UserSession.getInstance().saveUser(result)
                //上报用户信息
                FirebaseCrashlytics.getInstance().setUserId(bean.id)
                reportAdjustId()
                // An inactive account goes to registration. The nested permission test repeats the
                // one inside navigateToRegister, so the net result is: both permissions denied
                // leads to the nearby screen, anything else to the registration container.
                if (!bean.isActivated()) {
                    //没激活
                    if (AppUtils.isActivityAlive(activity)
                        && ContextCompat.checkSelfPermission(
                            activity, Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat
                            .checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                    ) {
                        //没开权限
                        navigateToRegister()
                    } else {
                        //开权限，跳常规补全页
                        ARouter.getInstance().build("/register/register_contain_activity").navigation()
                    }
                    finish()
                } else {
                    //已经激活，跳到主页
                    favoriteInit()
                    // interval emits 0, 1, 2, … once per second on the main thread.
                    // CountdownConsumer disposes the ticker at the emission with value 5, the
                    // sixth tick, about six seconds after subscribing.
                    mdDisposable = io.reactivex.rxjava3.core.Observable.interval(1L, TimeUnit.SECONDS)
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(CountdownConsumer(this@SparklyBindOrientationActivity))

                    //跳到主页
                    ARouter.getInstance().build("/main/main_activity").withString("uid", uid).withString("type", type).navigation()
                    finish()
                }
            }

            override fun onFailure(code: Int, message: String?) {
                super.onFailure(code, message)
                MessageDialog(this@SparklyBindOrientationActivity, message, 2).show()
                finish()
                // flag=false and banned=false put kitOut=false on the restart intent, so the new
                // instance shows the plain sign-in screen without the remind dialog.
                startNewTask(false, false, "", "")
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                MessageDialog(this@SparklyBindOrientationActivity, e?.localizedMessage, 2).show()
                finish()
                startNewTask(false, false, "", "")
            }
        }
        ApiClient.get("v1/me", meCallback)
    }

    // Disposes the ticker once more than four ticks have passed.
    internal class CountdownConsumer<T : Any>(val host: SparklyBindOrientationActivity) : io.reactivex.rxjava3.functions.Consumer<T> {
        /**
         * The cast to Number works because interval emits Long. Trace: values 0 to 4 give 4 - num
         * ≥ 0 and nothing happens; value 5 gives -1, so the subscription is disposed.
         */
        override fun accept(o: T) {
            val num: Long = (o as Number).toLong()
            if ((4 - num) < 0) {
                host.mdDisposable.dispose()
            }
        }
    }

    /**
     * Uses the terms URL that SystemConfigCallback stores when the server sends a non-empty one.
     * Before that, or if the server sends none, the bundled string resource is used.
     */
    private fun onTermsClick(view: View) {
        ARouter.getInstance().build("/main/web_activity")
            .withString("url", MmkvStore.getInstance().getString("terms_url", getString(R.string.url_agreement)))
            .navigation()
        EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_click_agreement")
    }

    /**
     * Same fallback as the terms link, reading the privacy URL stored by SystemConfigCallback or
     * falling back to the bundled resource.
     */
    private fun onPrivacyClick(view: View) {
        ARouter.getInstance().build("/main/web_activity")
            .withString("url", MmkvStore.getInstance().getString("privacy_url", getString(R.string.url_pravicy)))
            .navigation()
        EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_click_agreement")
    }

    /**
     * Receives the Unit emitted by the throttled rxbinding click stream and passes the click to
     * ViewClickUtils with a Google listener bound to this activity.
     */
    private fun onGoogleSignClick(it: Unit) {
        ViewClickUtils.handleClick(binding.llLaunchSign, GoogleSignInClickListener(this@SparklyBindOrientationActivity))
    }

    private fun onFacebookSignClick(it: Unit) {
        ViewClickUtils.handleClick(binding.llLaunchFacebookSign, FacebookLoginClickListener(this@SparklyBindOrientationActivity))
    }

    /**
     * Flips the consent flag and swaps the checkbox image. All three sign-in listeners read this
     * flag before doing anything.
     */
    private fun onCheckToggleClick(view: View) {
        if (!this.isCheck) {
            binding.ivLoginCheck.setImageResource(io.rong.imkit.R.drawable.nested_hundred)
            this.isCheck = true
        } else {
            this.isCheck = false
            binding.ivLoginCheck.setImageResource(R.drawable.about_resend)
        }
    }

    private fun onPhoneLoginClick(view: View) {
        ViewClickUtils.handleClick(binding.llLaunchPhoneSign, PhoneLoginClickListener(this@SparklyBindOrientationActivity))
    }


    /**
     * Reads the launch flags, resets consent, styles the two links and wires every button. Google
     * and Facebook taps pass through throttleFirst(1s), so a second tap within one second of the
     * first is dropped. Phone sign-in uses a plain click listener.
     */
    private fun initView() {
        //是否是被踢出
        kitOut = intent.getBooleanExtra("kitOut", false)
        banned = intent.getBooleanExtra("banned", false)
        if (banned) {
            content = intent.getStringExtra("content")
            email = intent.getStringExtra("email")
        }
        // Consent resets to false on every creation, including restarts from startNewTask, so the
        // box must be ticked again.
        setCheck(false)
        shakeAnimation = AnimationUtils.loadAnimation(this, io.rong.imkit.R.anim.sparkly_hundred_fade)
        // Assigning flags replaces all paint flags with the underline flag alone, which clears
        // anti-aliasing. The next line turns anti-aliasing back on.
        binding.tvLoginAgreement.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        binding.tvLoginAgreement.paint.isAntiAlias = true

        binding.tvLoginPravicy.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        binding.tvLoginPravicy.paint.isAntiAlias = true


        binding.tvLoginAgreement.setOnClickListener(this::onTermsClick)
        binding.tvLoginPravicy.setOnClickListener(this::onPrivacyClick)
        binding.llLaunchSign.clicks()
            .throttleFirst(1L, TimeUnit.SECONDS).subscribe({ onGoogleSignClick(it) })


        // The callback manager must exist before registerCallback. Facebook delivers its login
        // result through onActivityResult, which hands it to this manager and from there to the
        // callback below.
        callbackManager = CallbackManager.Factory.create()
        val loginManager = LoginManager.getInstance()
        loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // The Facebook access token string is exchanged for backend tokens in
                // loginWithFacebookToken.
                loginWithFacebookToken(loginResult.accessToken.token)
                EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_facebook_back_success")
            }

            override fun onCancel() {
            }

            override fun onError(error: FacebookException) {
                // After an authorization error, any cached Facebook token is logged out so the
                // next attempt starts a fresh login.
                if (error is FacebookAuthorizationException) {
                    val accessToken = AccessToken.getCurrentAccessToken()
                    if (accessToken != null) {
                        LoginManager.getInstance().logOut()
                    }
                }
                if (error.message != null) {
                    MessageDialog(this@SparklyBindOrientationActivity, error.message, 2).show()
                }
                EventLogger.trackEvent(
                    SparklyLonglashes.getInstance().teInstance,
                    "fb_launch_facebook_back_err",
                    "err_msg",
                    error.message.toString()
                )
            }
        })
        binding.llLaunchFacebookSign.clicks()
            .throttleFirst(1L, TimeUnit.SECONDS).subscribe({ onFacebookSignClick(it) })


        binding.ivLoginCheck.setOnClickListener(this::onCheckToggleClick)
        binding.llLaunchPhoneSign.setOnClickListener(this::onPhoneLoginClick)
        EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_initView_done")
    }

    /**
     * Builds the one-tap request with both password and Google ID token options, using the server
     * client id from resources. Filtering by authorized accounts is off, so any account on the
     * device can be offered, and auto-select is on. This is the only place oneTapClient and
     * signInRequest are assigned.
     */
    private fun initGoogleSignIn() {
        oneTapClient = Identity.getSignInClient(this)
        signInRequest = BeginSignInRequest.builder().setPasswordRequestOptions(
            BeginSignInRequest.PasswordRequestOptions.builder()
                .setSupported(true).build()
        ).setGoogleIdTokenRequestOptions(
            BeginSignInRequest.GoogleIdTokenRequestOptions.builder().setSupported(true).setServerClientId(
                getString(R.string.release_goodle_clientid)
            ).setFilterByAuthorizedAccounts(false).build()
        ).setAutoSelectEnabled(true).build()
    }

    /**
     * Checks on the io scheduler whether the named package is installed and delivers the answer on
     * the main thread. If it is installed, Facebook login starts with the public_profile
     * permission; otherwise a dialog asks the user to install it. The emitter sends a single value
     * and never completes.
     */
    private fun loginWithFacebook() {
        io.reactivex.rxjava3.core.Observable.create<Any> { emitter ->
            emitter.onNext(ActivityHolder.isPackageInstalled(this@SparklyBindOrientationActivity, "com.facebook.katana"))
        }.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : io.reactivex.rxjava3.core.Observer<Any> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: Any) {
                if (t as Boolean) {
                    LoginManager.getInstance().logInWithReadPermissions(this@SparklyBindOrientationActivity, listOf<String>("public_profile"))
                    EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_go_google_success")
                } else {
                    MessageDialog(this@SparklyBindOrientationActivity, "Please install Facebook first", 2).show()
                }
            }

            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        })
    }

    /**
     * Uses the same io-to-main check for the store app. The listing is opened only when that
     * package is installed and is pinned to it with setPackage. The tracking event below is logged
     * immediately, before the check result arrives.
     */
    private fun openGooglePlay() {
        io.reactivex.rxjava3.core.Observable.create<Any> { emitter ->
            emitter.onNext(ActivityHolder.isPackageInstalled(this@SparklyBindOrientationActivity, "com.android.vending"))
        }.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : io.reactivex.rxjava3.core.Observer<Any> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: Any) {
                if (t as Boolean) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.example.android")
                    intent.setPackage("com.android.vending")
                    startActivity(intent)
                }
            }

            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        })
        EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_go_googleplay")
    }

    // Holds back drawing of the content until the delay of the model has passed.
    private fun waitForFirstDraw() {
        val content = findViewById<View>(android.R.id.content)
        val model = ElapsedTimeViewModel(application)
        // Returning false cancels each frame until the model reports the delay has passed; then
        // the listener removes itself and lets the frame draw. Example: at 1200 ms it returns
        // false; at 3001 ms it returns true. The model is built with a plain constructor, so the
        // timer starts at this call.
        content.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val isReady = model.isDelayElapsed()
                if (isReady) content.viewTreeObserver.removeOnPreDrawListener(this)
                return isReady
            }
        })
    }

    /**
     * Records SystemClock.uptimeMillis when constructed, which stops counting during deep sleep.
     * isDelayElapsed becomes true only once strictly more than 3000 ms have passed.
     */
    class ElapsedTimeViewModel(application: Application) : AndroidViewModel(application) {
        private val createdAt: Long
        fun isDelayElapsed(): Boolean {
            return SystemClock.uptimeMillis() - createdAt > 3000
        }

        init {
            createdAt = SystemClock.uptimeMillis()
        }

        companion object
    }


    /**
     * Used by initView to reset consent. The toggle handler writes the property directly.
     */
    @JvmName("updateCheck") private fun setCheck(check: Boolean) {
        this.isCheck = check
    }


    /**
     * Adds the pressed effect to the three buttons, logs the page view with whether a token
     * exists, stores the OS release string, and sends the Adjust activation event. onCreate calls
     * it in both the token and no-token branches.
     */
    private fun trackLoginPageShown() {
        ViewUtils.setPressedEffect(arrayOf(
            binding.llLaunchSign,
            binding.llLaunchFacebookSign,
            binding.llLaunchPhoneSign
        ))
        EventLogger.trackEvent(
            SparklyLonglashes.getInstance().teInstance,
            "login_page_show",
            "login_source",
            "google",
            "has_token",
            LoginState.hasToken().toString()
        )
        PreferenceStore.getInstance().putObject("version_name", Build.VERSION.RELEASE)
        Adjust.trackEvent(AdjustEvent(this@SparklyBindOrientationActivity.resources.getString(io.rong.imkit.R.string.adjust_activation)))
    }

    /**
     * Both !! assertions throw NullPointerException when the bean or its privileges are missing.
     * Otherwise it copies the VIP flag to the session and the four quota counters to static fields
     * on SparklyWordActivity.
     */
    private fun applyPrivileges(bean: SparklyExcelBean?) {
        if (bean!!.privileges!!.isVip) {
            UserSession.getInstance().put("vip", true);
        } else {
            UserSession.getInstance().put("vip", false);
        }
        SparklyWordActivity.likeCount = bean.privileges.like_count
        SparklyWordActivity.matchCount = bean.privileges.match_count
        SparklyWordActivity.flashChatCount = bean.privileges.flash_chat_count
        SparklyWordActivity.unlockWlmCount = bean.privileges.unlock_wlm_count
    }

    /**
     * Posts the stored refresh token. On success it replaces both tokens in memory and
     * preferences, applies the embedded privileges, then starts loadMe and loadPrivileges, which
     * run concurrently. Only onFailure is overridden here; it clears the session and restarts. A
     * thrown error is left to the base observer.
     */
    private fun refreshToken() {
        val callback: DefaultApiObserver<JSONObject> = object : DefaultApiObserver<JSONObject>() {
            override fun onSuccess(result: JSONObject, message: String?) {
                super.onSuccess(result, message)
                val bean = JsonBeanUtil.parseObject(result, SparklyExcelBean::class.java)
                EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_refreshtoken_success")
                AppInfo.token = bean.access_token
                PreferenceStore.getInstance().putObject("token", bean.access_token)
                PreferenceStore.getInstance().putObject("fresh_token", bean.refresh_token)
                PreferenceStore.getInstance().putObject("version_name", Build.VERSION.RELEASE)
                PreferenceStore.getInstance().putBoolean("old_vip_version", bean.privileges!!.isNew_rights_vip)
                applyPrivileges(bean)
                loadMe()
                // PrivilegesCallback writes the same VIP flag and counters, so whichever response
                // arrives last decides the values that remain.
                loadPrivileges()
            }

            override fun onFailure(code: Int, message: String?) {
                super.onFailure(code, message)
                MessageDialog(this@SparklyBindOrientationActivity, message, 2).show()
                finish()
                startNewTask(false, false, "", "")
                EventLogger.trackEvent(
                    SparklyLonglashes.getInstance().teInstance,
                    "fb_launch_refreshtoken_err",
                    "err_msg",
                    message.toString()
                )
            }
        }
        ApiClient.post("v1/auth/refresh", callback, "refresh_token", PreferenceStore.getInstance().getText("fresh_token"))
    }

    /**
     * Fetches privileges and discount info as two independent requests. Neither waits for the
     * other.
     */
    private fun loadPrivileges() {
        ApiClient.get("v1/privileges", PrivilegesCallback())
        loadDiscountInfo()
    }


    /**
     * Mirrors applyPrivileges but reads the counters from the dedicated privileges bean. There is
     * no failure handling, so on failure the earlier values stay.
     */
    internal class PrivilegesCallback : DefaultApiObserver<JSONObject>() {
        override fun onSuccess(result: JSONObject, message: String?) {
            super.onSuccess(result, message)
            val bean = JsonBeanUtil.parseObject(result, SparklyAnimationBean::class.java)
            if (bean.isVip) {
                UserSession.getInstance().put("vip", true)
            } else {
                UserSession.getInstance().put("vip", false)
            }
            SparklyWordActivity.likeCount = bean.like_count
            SparklyWordActivity.matchCount = bean.match_count
            SparklyWordActivity.flashChatCount = bean.flash_chat_count
            SparklyWordActivity.unlockWlmCount = bean.unlock_wlm_count
        }
    }

    /**
     * Restarts with flag=true and banned=false, which puts kitOut=true on the intent. The new
     * instance then shows the remind dialog through handleLaunchState.
     */
    @Subscribe
    fun loginOutEvent(event: LoginOutEvent) {
        EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_code_10401")
        startNewTask(true, false, "", "")
    }

    /**
     * flag is stored under "banned" when banned is true and under "kitOut" otherwise. After
     * launching a fresh instance of this screen, it logs out of the IM client, clears the
     * in-memory token and every stored preference, and finishes all activities except instances of
     * this class.
     */
    private fun startNewTask(flag: Boolean, banned: Boolean, content: String, email: String) {
        val restartIntent = Intent()
        if (banned) {
            restartIntent.putExtra("banned", flag)
            restartIntent.putExtra("content", content)
            restartIntent.putExtra("email", email)
        } else {
            restartIntent.putExtra("kitOut", flag)
        }
        restartIntent.setClass(
            this@SparklyBindOrientationActivity,
            SparklyBindOrientationActivity::class.java
        )
        // startActivity returns before the new instance is created. By the time that instance's
        // onCreate runs on the main thread, the preference clear below has already happened.
        startActivity(restartIntent)
        SparklyValuate.getInstance().logout()
        AppInfo.token = ""
        PreferenceStore.getInstance().clear()
        if (SparklyLonglashes.getInstance() != null) {
            SparklyLonglashes.getInstance().activityStack.finishActivitiesExcept(SparklyBindOrientationActivity::class.java)
        }
    }

    private fun loadSystemConfigs() {
        val callback: DefaultApiObserver<JSONObject> = SystemConfigCallback()
        ApiClient.get("v1/system_configs", callback)
    }


    /**
     * Parses the response with Gson from its fastjson string form. It stores the view limits and
     * feature switches, and saves each URL or email only when it is non-empty, so the bundled
     * fallbacks used by the link handlers stay in effect otherwise.
     */
    internal class SystemConfigCallback : DefaultApiObserver<JSONObject>() {
        override fun onSuccess(result: JSONObject, message: String?) {
            super.onSuccess(result, message)
            val bean: SparklyFffaLikeyouBean = Gson().fromJson(
                result.toJSONString(),
                SparklyFffaLikeyouBean::class.java
            )
            EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_getsystemconfig_success")
            PreferenceStore.getInstance().putBoolean("configuration_switch", bean.sensitive_switch)
            PreferenceStore.getInstance().putObject("configuration_vip_count", bean.vip_daily_view_limit)
            PreferenceStore.getInstance().putObject("configuration_count", bean.user_total_view_limit)
            MmkvStore.getInstance().putBoolean("enable_new_premium_page", bean.enable_new_premium_page)
            PreferenceStore.getInstance().putBoolean("filter_hide_fantasies", bean.system_hide_fantasies)
            PreferenceStore.getInstance().putObject("can_secure", bean.privacy_switch)
            val appConfig = bean.app_config
            appConfig?.let {
                if (it.privacy_url.isNotEmpty()) {
                    MmkvStore.getInstance().putObject("privacy_url", it.privacy_url)
                }
                if (it.terms_url.isNotEmpty()) {
                    MmkvStore.getInstance().putObject("terms_url", it.terms_url)
                }
                if (it.payment_agreement_url.isNotEmpty()) {
                    MmkvStore.getInstance()
                        .putObject("payment_agreement_url", it.payment_agreement_url)
                }
                if (it.support_email.isNotEmpty()) {
                    MmkvStore.getInstance().putObject("support_email", it.support_email)
                }
                if (it.community_guidelines_url.isNotEmpty()) {
                    MmkvStore.getInstance().putObject("guide_url", it.community_guidelines_url)
                }
                // The logging switch and event exclusions sit inside the let block, so they are
                // applied only when app_config is present. Each response adds its events to
                // excludedEvents.
                AppInfo.isLoggingEnabled = bean.app_sls.isEnable
                bean.app_sls.events.forEach {
                    AppInfo.excludedEvents.add(it)
                }
            }
        }

        override fun onFailure(code: Int, message: String?) {
            super.onFailure(code, message)
        }
    }


    private lateinit var oneTapClient: SignInClient
    private lateinit var signInRequest: BeginSignInRequest

    /**
     * Runs only after consent. It stores and reports the Adjust id, shows a loading dialog, and
     * starts one-tap sign-in. Both listeners are registered with the activity, so Play services
     * drops them when the activity stops.
     */
    inner class GoogleSignInClickListener constructor(val host: SparklyBindOrientationActivity) : ViewClickUtils.ClickAction() {
        override fun onClick() {
            if (!isCheck) {
                binding.llAgreement.startAnimation(shakeAnimation)
                return
            }
            PreferenceStore.getInstance().putObject("adjust_adid", Adjust.getAdid())
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance().teInstance, "login_click", "login_source", "google"
            )
            reportAdjustId()
            LoadingDialogHelper.showLoading()
            val t1: Task<BeginSignInResult> = oneTapClient.beginSignIn(signInRequest)
            t1.addOnSuccessListener(host) { result: BeginSignInResult ->
                try {
                    LoadingDialogHelper.dismiss()

                    // The one-tap intent reports back to onActivityResult under REQ_ONE_TAP.
                    // SendIntentException only dismisses the loading dialog.
                    startIntentSenderForResult(
                        result.pendingIntent.intentSender, REQ_ONE_TAP,
                        null, 0, 0, 0, null
                    )

                    EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_go_google_success")
                } catch (e: SendIntentException) {
                    LoadingDialogHelper.dismiss()
                }
            }
            t1.addOnFailureListener(host) { e: Exception ->
                val message = e.localizedMessage
                // A failure message containing "16" shows a dialog and opens the store app. Any
                // other failure falls back to the legacy sign-in intent.
                if (message.contains("16")) {
                    //没有谷歌账号
                    MessageDialog(host, "Can not find google play account", 2).show()
                    openGooglePlay()
                } else {
                    //老旧方式登陆
                    MessageDialog(host, e.localizedMessage, 2).show()
                    launchGoogleLegacySignIn()
                }
                EventLogger.trackEvent(
                    SparklyLonglashes.getInstance().teInstance, "fb_launch_go_google_err", "err_msg", e.localizedMessage.toString()
                )
                LoadingDialogHelper.dismiss()
            }
        }
    }


    /**
     * 使用google老旧方式登陆
     */
    fun launchGoogleLegacySignIn() {
        // Requests a sign-in intent with the same server client id from a new client and launches
        // it under the legacy request code. A failed task has no listener, so nothing is shown in
        // that case.
        EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_use_googleoldmethod")
        val signInRequest: GetSignInIntentRequest = GetSignInIntentRequest.builder()
            .setServerClientId(getString(R.string.release_goodle_clientid))
            .build()

        val t2: Task<PendingIntent> = Identity.getSignInClient(this).getSignInIntent(signInRequest)
        t2.addOnSuccessListener { result ->
            startIntentSenderForResult(
                result.intentSender, LEGACY_GOOGLE_SIGN_IN_REQUEST,
                null, 0, 0, 0, null
            )
        }
    }

    /**
     * Every result goes to the Facebook callback manager first. Results with either Google request
     * code are then decoded into a credential; an ApiException, such as from a cancelled sheet,
     * only dismisses the loading dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_ONE_TAP) {
            try {
                val credential: SignInCredential = oneTapClient.getSignInCredentialFromIntent(data)
                handleGoogleCredential(credential)
            } catch (e: ApiException) {
                LoadingDialogHelper.dismiss()
            }
        } else if (requestCode == LEGACY_GOOGLE_SIGN_IN_REQUEST) {
            try {
                val credential: SignInCredential =
                    Identity.getSignInClient(this).getSignInCredentialFromIntent(data)
                handleGoogleCredential(credential)
            } catch (e: ApiException) {
                LoadingDialogHelper.dismiss()
            }
        }
    }


    /**
     * Posts the Google ID token to the backend. When the credential has no ID token, nothing is
     * sent and the screen stays as it is. The account identifier from the credential is saved as
     * google_name on success.
     */
    private fun handleGoogleCredential(credential: SignInCredential) {
        val idToken = credential.googleIdToken
        val userId = credential.id
        val myGoogleName = userId
        val userPass: String = credential.password ?: ""
        if (null != idToken) {
            ApiClient.post(
                "v1/auth/google_oauth2",
                object : SparklyFeaturesAudio<JSONObject>(false) {
                    override fun onSuccess(result: JSONObject, message: String?) {
                        super.onSuccess(result, message)
                        val bean = JsonBeanUtil.parseObject(result, SparklyExcelBean::class.java)
                        SparklyLonglashes.getInstance().teInstance.login(bean.user_id)
                        AppInfo.token = bean.access_token
                        saveGoogleLoginPrefs(bean, myGoogleName)
                        applyPrivileges(bean)
                        // An inactive account goes to registration. An activated one goes to the
                        // main screen and starts the privilege, discount and geocoding requests.
                        // Those callbacks write only to shared stores, so they can finish after
                        // this activity does.
                        if (!bean.activated) {
                            //跳转注册
                            navigateToRegister()
                        } else {
                            //跳转主页
                            ARouter.getInstance().build("/main/main_activity").navigation()
                            loadPrivileges()
                            favoriteInit()
                        }
                        LoadingDialogHelper.dismiss()
                        EventLogger.trackEvent(
                            SparklyLonglashes.getInstance().teInstance, "login_success", "login_source", "google", "login_method", "google"
                        )
                        finish()
                    }

                    // super is not called here. The dialog is shown and the user stays on this
                    // screen to try again.
                    override fun onFailure(code: Int, message: String?) {
                        MessageDialog(this@SparklyBindOrientationActivity, message, 2).show()
                        LoadingDialogHelper.dismiss()
                        EventLogger.trackEvent(
                            SparklyLonglashes.getInstance().teInstance,
                            "login_fail",
                            "login_source",
                            "google",
                            "login_method",
                            "google",
                            "login_fail_cause",
                            "$code:$message"
                        )
                    }

                    // A transport error tries the legacy sign-in intent after the dialog is shown.
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        LoadingDialogHelper.dismiss()
                        MessageDialog(this@SparklyBindOrientationActivity, e?.localizedMessage, 2).show()
                        EventLogger.trackEvent(
                            SparklyLonglashes.getInstance().teInstance,
                            "login_fail",
                            "login_source",
                            "google",
                            "login_method",
                            "google",
                            "login_fail_cause",
                            e.toString()
                        )
                        //登陆过程中断开失败，尝试老旧登陆
                        launchGoogleLegacySignIn()
                    }
                },
                "idtoken",
                idToken
            )
        }
    }


    /**
     * Order matters: the binding is inflated before initView, config loading starts early so link
     * URLs may already be stored, and push extras are parsed before any routing. The token check
     * then picks between the refresh path and showing the sign-in options.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppInfo.launchEvents?.add("launch_oncreate")

        binding = LaunchLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        AppInfo.launchEvents?.add("launch_setContentView")

        // Checks the tracking instance for null before the first event. Later calls in this method
        // use it without that check.
        if (SparklyLonglashes.getInstance() != null && SparklyLonglashes.getInstance().teInstance != null) {
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance().teInstance, "app_active", "app_source", "google"
            )
        }

        AppInfo.launchEvents?.add("launch_getSlsToken")

        loadSystemConfigs()
        window.navigationBarColor = ContextCompat.getColor(this@SparklyBindOrientationActivity, R.color.flashchatbgSomeone)

        // Accepts three extra shapes. Example: message set to {"rc":{"id":"42"}} gives uid "42".
        // Otherwise uid comes from a plain targetId extra, or from a JSON "rc" extra via its
        // targetId field.
        if (intent.extras != null && !TextUtils.isEmpty(intent.extras!!.getString("message"))) {
            uid = OrgJSONObject(
                intent.extras!!.getString("message")
            ).getJSONObject("rc").getString("id")
        } else if (intent.extras != null && intent.extras!!["targetId"] != null) {
            uid = intent.extras!![("targetId")] as String
        } else if (intent.extras != null && intent.extras!!["rc"] != null) {
            uid = OrgJSONObject(
                intent.extras!!.getString("rc")
            ).getString("targetId")
        }

        if (intent.extras != null && intent.extras!!["type"] != null) {
            type = intent.extras!!["type"] as String
        }


        // Registration is guarded against double registration. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        AppInfo.launchEvents?.add("launch_Dispatcher")

        // The non-default variant clears the translucent bars, applies solid colours, lays out
        // under the status bar and asks for dark status icons.
        if (AppUtils.isVariantAa()) {
            setStatusMode()
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            activity.window.statusBarColor =
                activity.resources.getColor(io.rong.imkit.R.color.refuseEmptyLifecycle)
            activity.window.navigationBarColor =
                activity.resources.getColor(io.rong.imkit.R.color.refuseEmptyLifecycle)
            activity.window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }
        firebaseAnalytics = Firebase.analytics


        AppInfo.launchEvents?.add("launch_firebaseAnalytics")


        firebaseAuth = FirebaseAuth.getInstance()

        initView()

        handleLaunchState()


        AppInfo.launchEvents?.add("launch_showLogoutView")

        if (kitOut) {
            if (AppUtils.isActivityAlive(activity)) {
                SparklyActiviy.showRemindDialog(activity)
            }
        }

        // With a stored token, the sign-in buttons are not made visible here. The first draw is
        // held for three seconds unless the intent carries a non-zero "logout" extra, and the
        // refresh decides where to go.
        if (LoginState.hasToken()) {
            AppInfo.token = (PreferenceStore.getInstance().getString("token", ""))

            if (intent.getIntExtra("logout", 0) == 0) {
                waitForFirstDraw()

            }
            refreshToken()

            AppInfo.launchEvents?.add("launch_freshToken")
        } else {
            // Only this branch builds the one-tap client and shows the sign-in options, so the
            // Google click path depends on it having run.
            initGoogleSignIn()
            binding.llLaunchSign.visibility = View.VISIBLE
            binding.llLaunchFacebookSign.visibility = View.VISIBLE
            binding.llLaunchPhoneSign.visibility = View.VISIBLE
            binding.llLoginAgreement.visibility = View.VISIBLE
            AppInfo.launchEvents?.add("launch_initLoginGoogle")
        }

        AppInfo.launchEvents?.add("launch_initLoginGoogle")

        trackLoginPageShown()

        AppInfo.launchEvents?.add("launch_done")
        EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_oncreate_done")
        // Leaves only instances of this screen alive, so back navigation cannot return to an
        // earlier session.
        if (SparklyLonglashes.getInstance() != null) {
            SparklyLonglashes.getInstance().activityStack.finishActivitiesExcept(SparklyBindOrientationActivity::class.java)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs only after consent. It stores and reports the Adjust id, then opens phone registration
     * with type "auth".
     */
    inner class PhoneLoginClickListener constructor(val host: SparklyBindOrientationActivity) : ViewClickUtils.ClickAction() {
        override fun onClick() {
            if (!isCheck) {
                binding.llAgreement.startAnimation(shakeAnimation)
                return
            }
            PreferenceStore.getInstance().putObject("adjust_adid", Adjust.getAdid())
            reportAdjustId()
            ARouter.getInstance().build("/register/register_phonenumber_activity").withString("type", "auth").navigation()
            EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_click_phone_login")
        }

    }

    /**
     * Runs only after consent. It records the Adjust id and login click, then checks that the
     * Facebook app is installed before starting login.
     */
    inner class FacebookLoginClickListener constructor(val host: SparklyBindOrientationActivity) : ViewClickUtils.ClickAction() {
        override fun onClick() {
            if (!isCheck) {
                binding.llAgreement.startAnimation(shakeAnimation)
                return
            }
            PreferenceStore.getInstance().putObject("adjust_adid", Adjust.getAdid())
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance().teInstance, "login_click", "login_source", "facebook"
            )
            reportAdjustId()
            loginWithFacebook()
        }

    }

    /**
     * Delivered on the main thread. It returns early when ClickGuard.isFastClick reports true;
     * otherwise it logs and shows the remind dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showApiRemindEvent(event: ApiRemindEvent) {
        if (ClickGuard.isFastClick()) {
            return
        }
        EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_login_intercept")
        SparklyActiviy.showRemindDialog(activity)
    }

    @Subscribe
    fun bannedEvent(event: BannedEvent) {
    }

    /**
     * Exchanges the Facebook token with type "auth". On success it stores tokens with login type
     * "2", applies privileges and routes by activation the same way as the Google path. Failures
     * only show a dialog and log, leaving the screen open.
     */
    fun loginWithFacebookToken(token: String) {
        val callApi = object : SparklyFeaturesAudio<JSONObject>(false) {
            override fun onSuccess(result: JSONObject, message: String?) {
                super.onSuccess(result, message)
                val bean = JsonBeanUtil.parseObject(result, SparklyExcelBean::class.java)
                SparklyLonglashes.getInstance().teInstance.login(bean.user_id)
                AppInfo.token = bean.access_token

                saveLoginPrefs(bean)
                applyPrivileges(bean)
                if (!bean.activated) {
                    navigateToRegister()
                } else {
                    //跳转主页
                    ARouter.getInstance().build("/main/main_activity").navigation()
                    loadPrivileges()
                    favoriteInit()
                }
                EventLogger.trackEvent(
                    SparklyLonglashes.getInstance().teInstance, "login_success", "login_source", "google", "login_method", "facebook"
                )
                finish()
            }

            override fun onFailure(code: Int, message: String?) {
                MessageDialog(this@SparklyBindOrientationActivity, message, 2).show()
                EventLogger.trackEvent(
                    SparklyLonglashes.getInstance().teInstance,
                    "login_fail",
                    "login_source",
                    "google",
                    "login_method",
                    "facebook",
                    "login_fail_cause",
                    "$code:$message"
                )

            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                MessageDialog(this@SparklyBindOrientationActivity, e?.localizedMessage, 2).show()
                EventLogger.trackEvent(
                    SparklyLonglashes.getInstance().teInstance,
                    "login_fail",
                    "login_source",
                    "google",
                    "login_method",
                    "facebook",
                    "login_fail_cause",
                    e.toString()
                )
            }
        }

        ApiClient.post("v1/auth/facebook", callApi, "access_token", token, "type", "auth")
    }


    /**
     * Stores tokens, the OS release, login type "2", both tracking ids, and old_vip_version read
     * from the privileges flag. The privileges must be non-null here.
     */
    private fun saveLoginPrefs(bean: SparklyExcelBean) {
        PreferenceStore.getInstance().putObject("token", bean.access_token)
        PreferenceStore.getInstance().putObject("version_name", Build.VERSION.RELEASE)
        PreferenceStore.getInstance().putObject("fresh_token", bean.refresh_token)
        PreferenceStore.getInstance().putObject("login_type", "2")
        PreferenceStore.getInstance().putObject("te_device_id", SparklyLonglashes.getInstance().teInstance.getDeviceId())
        PreferenceStore.getInstance().putObject("te_distinct_id", SparklyLonglashes.getInstance().teInstance.getDistinctId())
        PreferenceStore.getInstance().putBoolean("old_vip_version", bean.privileges.isNew_rights_vip())
    }

    /**
     * Stores tokens, the OS release, login type "1", the Google account identifier, and both
     * tracking ids for the Google path.
     */
    private fun saveGoogleLoginPrefs(bean: SparklyExcelBean, myGoogleName: String) {
        PreferenceStore.getInstance().putObject("token", bean.access_token)
        PreferenceStore.getInstance().putObject("fresh_token", bean.refresh_token)
        PreferenceStore.getInstance().putObject("version_name", Build.VERSION.RELEASE)
        PreferenceStore.getInstance().putObject("login_type", "1")
        PreferenceStore.getInstance().putObject("google_name", myGoogleName)
        PreferenceStore.getInstance().putObject("te_device_id", SparklyLonglashes.getInstance().teInstance.getDeviceId())
        PreferenceStore.getInstance().putObject("te_distinct_id", SparklyLonglashes.getInstance().teInstance.getDistinctId())
    }
}
