/*
 * Drives the phone verification-code screen. On opening it starts a 60-second resend countdown.
 * The user can request a new code, and once six characters are typed, the phone and code are
 * submitted either to bind the phone or to log in, depending on whether the routed type starts
 * with "authbind". ARouter injection in onCreate fills phone and type from intent extras before
 * any request reads them. mdDisposable holds the one running countdown and is shared by initView,
 * the send-code success path and onDestroy. A successful login stores tokens and privileges,
 * routes to activation or to the main screen, and finishes this activity.
 */
package com.norrero.moon.register

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import app.databinding.DebugBlackBinding
import app.util.AppUtils
import app.util.ClickGuard
import app.util.EventLogger
import app.util.JsonBeanUtil
import app.util.MessageDialog
import app.util.MmkvStore
import app.util.PreferenceStore
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.norrero.moon.main.SparklyWordActivity
import com.norrero.moon.main.model.SparklyExcelBean
import com.norrero.moon.me.event.SparklySelector
import com.google.gson.Gson
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.galrafen.you.libs.base.SparklyLonglashes
import com.galrafen.you.libs.bean.KFPAlmostSlimBean
import com.galrafen.you.libs.bean.SparklyNavigationSightBean
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.SparklyFeaturesAudio
import com.galrafen.you.libs.http.api.DefaultApiObserver
import com.galrafen.you.libs.widget.SparklyActiviy
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.disposables.Disposable
import io.rong.imkit.R
import java.util.concurrent.TimeUnit
import com.alibaba.android.arouter.launcher.ARouter
import core.AppInfo
import core.EventBusHelper
import core.UserSession
import ui.ViewClickUtils
import org.greenrobot.eventbus.EventBus

/**
 * ARouter opens this screen by this path, and the companion injector copies the caller's "phone"
 * and "type" extras into the fields below.
 */
@Route(path = "/register/register_phonelogin_activity")
class SparklyLaunchActivity : SparklyFlashchatbgActivity() {

    /**
     * Inflated at the start of onCreate; every view access in the listeners and callbacks goes
     * through it, so none of them may run before that.
     */
    private lateinit var binding: DebugBlackBinding
    /**
     * Assigned only by onCodeTextChanged when the input is exactly six characters; bindPhone and
     * login2 send it, and the Next button that triggers them is enabled only alongside that
     * assignment.
     */
    private lateinit var code :String

    /**
     * Filled from the "phone" extra and sent as the phone parameter of the code, bind and login
     * requests.
     */
    @Autowired(name = "phone")
    @JvmField
    var phone: String? = null


    /**
     * Filled from the "type" extra and sent as the purpose of the code request; a value starting
     * with "authbind" makes Next bind instead of log in and hides tvSignin, and null counts as not
     * starting with it.
     */
    @Autowired(name = "type")
    @JvmField
    var type: String? = null

    /**
     * Posts phone and purpose to request a new code; only the success path restarts the countdown,
     * while errors and failures just show a dialog.
     */
    private fun sendVerificationCode() {

        ApiClient.post("v1/verifycodes",object : SparklyFeaturesAudio<JSONObject?>(false) {

            override fun onError(e: Throwable?) {
                super.onError(e)
                MessageDialog(
                    this@SparklyLaunchActivity,
                    e?.getLocalizedMessage(),
                    2
                ).show()
            }

            // Failure code 20100 gets a titled dialog built from string resources; any other code
            // shows the server message as given.
            override fun onFailure(code: Int, message: String?) {
                if (code == 20100) {
                    SparklyActiviy.showMessageDialog(
                        this@SparklyLaunchActivity,
                        this@SparklyLaunchActivity.getString(R.string.error),
                        this@SparklyLaunchActivity.getString(R.string.failed_to_send_the_verification_code),
                        true
                    )
                } else {
                    MessageDialog(
                        this@SparklyLaunchActivity,
                        message,
                        2
                    ).show()
                }
            }

            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: JSONObject?, message: String?) {
                super.onSuccess(data, message)

                // Any earlier countdown is disposed before mdDisposable is overwritten below, so
                // no earlier timer keeps running.
                MessageDialog(this@SparklyLaunchActivity, "Send successfully", 1).show()
                /// 60秒
                mdDisposable.dispose()
                // interval emits 0, 1, 2 and so on, one value per second, with the first value
                // after one second. The label therefore reads 60s, 59s and so on, and at time 60
                // resi is 0, so the button is re-enabled and the subscription disposes itself.
                mdDisposable  = Observable.interval(
                    1,
                    TimeUnit.SECONDS
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Long> {
                        override fun accept(time: Long) {
                            val resi =(60 - time)
                            binding.tvSendCode.text = resi.toString() + "s " + this@SparklyLaunchActivity.getString(com.sparkly.passionwaves.R.string.resend_code)
                            binding.tvSendCode.setBackgroundResource(com.sparkly.passionwaves.R.drawable.sparkly_message)
                            binding.tvSendCode.setEnabled(false)
                            binding.tvSendCode.setTextColor(resources.getColor(com.sparkly.passionwaves.R.color.womanLocal_f4Editbox))
                            // The locked styling above also runs on the final tick, and this
                            // branch then overwrites it, so the last state left on screen is the
                            // enabled one.
                            if(resi <= 0){
                                binding.tvSendCode.setTextColor(resources.getColor(R.color.white))
                                binding.tvSendCode.setBackgroundResource(R.drawable.sparkly_timer_legs)
                                binding.tvSendCode.text =  getString(com.sparkly.passionwaves.R.string.resend_code)
                                binding.tvSendCode.setEnabled(true)
                                mdDisposable.dispose()
                            }
                        }
                    })

            }

        }, "phone", this.phone, "purpose", this.type);

    }



    /**
     * Fetches discount info and stores residue_time as premium_time only when the parsed bean is
     * non-null and the value is positive; zero, a negative value or a failed parse leaves any
     * earlier stored value untouched.
     */
    private fun loadDiscountInfo() {



        ApiClient.get("v2/discount_info", object : DefaultApiObserver<JSONObject>() {
            override fun onFailure(code: Int, error: String) {
                super.onFailure(code, error)
            }

            override fun onSuccess(data: JSONObject, message: String) {
                super.onSuccess(data, message)
                val userInfoBean: SparklyNavigationSightBean? =
                    JsonBeanUtil.parseObject<SparklyNavigationSightBean>(
                        data,
                        SparklyNavigationSightBean::class.java
                    )
                if (userInfoBean != null && userInfoBean.residue_time > 0) {
                    PreferenceStore.getInstance().put("premium_time", userInfoBean.residue_time)
                }
            }
        })

        // Called right after the discount request is issued, not from its callbacks, so the
        // geocoding check does not wait on or depend on the discount result.
        checkLocationPermission()

    }


    private fun onSendCodeClick(view: View) {

        // Fast repeated taps are dropped here before the action is handed to ViewClickUtils.
        if (ClickGuard.isFastClick()) {
            return
        }

        ViewClickUtils.handleClick(
            binding.tvNext,
            object : ViewClickUtils.ClickAction() {
                override fun onClick() {
                    // A null type falls through the ?: false default to the login branch.
                    if (this@SparklyLaunchActivity.type?.startsWith("authbind") ?: false) {
                        bindPhone()
                    } else {
                        login2()
                    }
                    // The login_click event is logged as soon as the request starts, whatever its
                    // outcome.
                    EventLogger.Companion.trackEvent(
                        SparklyLonglashes.getInstance().teInstance,
                        "login_click",
                        "login_source",
                        "phone"
                    )
                }
            }
        )
    }

    /**
     * Only a length of exactly six enables Next and records the code. Other lengths disable Next
     * but leave code holding the last six-character value: typing 123456 and then deleting one
     * digit keeps code as 123456 while Next is disabled.
     */
    private fun onCodeTextChanged(it: String) {
       if(it.length == 6){
           binding.tvNext.setTextColor(resources.getColor(R.color.white))
           binding.tvNext.setBackgroundResource(R.drawable.sparkly_timer_legs)
           binding.tvNext.setEnabled(true)
           code = it
       }else{
           binding.tvNext.setBackgroundResource(com.sparkly.passionwaves.R.drawable.sparkly_message)
           binding.tvNext.setEnabled(false)
           binding.tvNext.setTextColor(resources.getColor(com.sparkly.passionwaves.R.color.womanLocal_f4Editbox))
       }

    }

    private fun onResendClick(view: View) {

        // The same fast-click guard as Next, so a double tap does not send two code requests.
        if (ClickGuard.isFastClick()) {
            return
        }

        ViewClickUtils.handleClick(
            binding.tvSendCode,
            object : ViewClickUtils.ClickAction() {
                override fun onClick() {
                    sendVerificationCode()
                }
            }
        )

    }

    private fun onBackClick(view: View) {
        finish()
    }
    /**
     * Assigned first in initView during onCreate, so onDestroy and the send-code success path can
     * dispose it without a check; by the RxJava contract, repeated dispose calls have no further
     * effect.
     */
    private lateinit var mdDisposable: Disposable
    @SuppressLint("SetTextI18n")
    private fun initView() {
        // Next starts disabled and is enabled only by onCodeTextChanged once six characters are
        // present.
        binding.tvNext.isEnabled = false
        if (AppUtils.isVariantAa()) {
            binding.tvTitle.typeface = AppUtils.createBeaTypefaceSimple(this)
        }
        // Makes the background view a square as wide as the screen, for example 1080 by 1080 on a
        // display 1080 pixels wide.
        val imageHeight: ViewGroup.LayoutParams = binding.viewBackground.layoutParams
        imageHeight.height = AppUtils.getScreenWidth()
        imageHeight.width = AppUtils.getScreenWidth()
        binding.viewBackground.layoutParams = imageHeight
        binding.tvNext.setOnClickListener { view ->  onSendCodeClick(view)  }
        binding.mvSparkly.setTextWatcher{
            onCodeTextChanged(it)
        }
        binding.tvSendCode.setOnClickListener{view -> onResendClick(view)  }
        binding.ivPhoneClose.setOnClickListener{view -> onBackClick(view) }
        binding.tvSendCode.setBackgroundResource(com.sparkly.passionwaves.R.drawable.sparkly_message)
        binding.tvSendCode.setEnabled(false)
        binding.tvSendCode.setTextColor(resources.getColor(com.sparkly.passionwaves.R.color.womanLocal_f4Editbox))
        // The same 60-second countdown as after a successful send, started on opening so the
        // resend button stays locked for the first minute on screen.
        mdDisposable  = Observable.interval(
            1,
            TimeUnit.SECONDS
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                override fun accept(time: Long) {
                    val resi =(60 - time)
                    binding.tvSendCode.text = resi.toString() + "s " + this@SparklyLaunchActivity.getString(com.sparkly.passionwaves.R.string.resend_code)
                    binding.tvSendCode.setBackgroundResource(com.sparkly.passionwaves.R.drawable.sparkly_message)
                    binding.tvSendCode.setEnabled(false)
                    binding.tvSendCode.setTextColor(resources.getColor(com.sparkly.passionwaves.R.color.womanLocal_f4Editbox))
                    if(resi <= 0){
                        binding.tvSendCode.setTextColor(resources.getColor(R.color.white))
                        binding.tvSendCode.setBackgroundResource(R.drawable.sparkly_timer_legs)
                        binding.tvSendCode.text =  getString(com.sparkly.passionwaves.R.string.resend_code)
                        binding.tvSendCode.setEnabled(true)
                        mdDisposable.dispose()
                    }
                }
            })
    }

    /**
     * Acts only while the activity is alive and neither fine nor coarse location is granted. In
     * that case it asks the server to geocode by IP, then stores the country string and the whole
     * parsed bean as Gson JSON in MmkvStore.
     */
    private fun checkLocationPermission() {
        if (AppUtils.isActivityAlive(activity)) {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ApiClient.get("v1/location/ip_geocoding", object : DefaultApiObserver<JSONObject>() {
                    override fun onFailure(code: Int, error: String) {
                        super.onFailure(code, error)

                    }
                    override fun onSuccess(data: JSONObject, message: String) {
                        super.onSuccess(data, message)
                        val data1 = JsonBeanUtil.parseObject(
                            data, KFPAlmostSlimBean::class.java
                        )
                        MmkvStore.getInstance().putObject("geocoding_location_county", data1.country)
                        MmkvStore.getInstance().putObject("geocoding_location", Gson().toJson(data1))
                    }
                })
            }
        }
    }
    /**
     * Copies the vip flag into UserSession and four counts into static fields of
     * SparklyWordActivity, so those fields hold this login's values until something overwrites
     * them.
     */
    private fun applyPrivileges(userInfoBean: SparklyExcelBean) {
        if (userInfoBean.privileges.isVip()) {
            UserSession.getInstance().put("vip", true)
        } else {
            UserSession.getInstance().put("vip", false)
        }
        SparklyWordActivity.likeCount = userInfoBean.privileges.like_count
        SparklyWordActivity.matchCount = userInfoBean.privileges.match_count
        SparklyWordActivity.flashChatCount = userInfoBean.privileges.flash_chat_count
        SparklyWordActivity.unlockWlmCount = userInfoBean.privileges.unlock_wlm_count

    }
    /**
     * Posts phone and code to bind the phone; both error paths show the message and clear the code
     * input so the user types it again.
     */
    private fun bindPhone(){
        ApiClient.post(
            "v1/authbind/phone",
            object : SparklyFeaturesAudio<JSONObject?>(false) {

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    MessageDialog(
                        this@SparklyLaunchActivity,
                        e?.getLocalizedMessage(),
                        2
                    ).show()

                    binding.mvSparkly.clearInput()

                }

                override fun onFailure(code: Int, message: String?) {
                    MessageDialog(
                        this@SparklyLaunchActivity,
                        message,
                        2
                    ).show()

                    binding.mvSparkly.clearInput()

                }

                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: JSONObject?, message: String?) {
                    super.onSuccess(data, message)
                    MessageDialog(
                        this@SparklyLaunchActivity,
                        "Binding succeeded!",
                        1
                    ).show()

                    // finish is requested before SparklySelector is posted, so listeners hear
                    // about the binding while this screen is already closing.
                    this@SparklyLaunchActivity.finish()
                    EventBus.getDefault().post(SparklySelector())
                }

            },"phone",  this.phone, "code", this.code
        )

    }
    /**
     * Posts phone and code to log in. Errors log login_fail with the exception text, and failures
     * log it with code and message joined by a colon, for example 401 and "bad" give "401:bad";
     * both then show the message and clear the input.
     */
    private fun login2(){
        ApiClient.post(
            "v1/auth/phone",
            object : SparklyFeaturesAudio<JSONObject?>(false) {

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    EventLogger.Companion.trackEvent(
                        SparklyLonglashes.getInstance().teInstance,
                        "login_fail",
                        "login_source",
                        "google", "login_method",
                        "phone"
                        , "login_fail_cause", (e.toString()),
                    )
                    MessageDialog(
                        this@SparklyLaunchActivity,
                        e?.getLocalizedMessage(),
                        2
                    ).show()

                    binding.mvSparkly.clearInput()

                }

                override fun onFailure(code: Int, message: String?) {
                    MessageDialog(
                        this@SparklyLaunchActivity,
                        message,
                        2
                    ).show()

                    EventLogger.Companion.trackEvent(
                        SparklyLonglashes.getInstance().teInstance,
                        "login_fail",
                        "login_source",
                        "google", "login_method",
                        "phone"
                        , "login_fail_cause", code.toString() + ":" + message,
                    )

                    binding.mvSparkly.clearInput()

                }

                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: JSONObject?, message: String?) {
                    super.onSuccess(data, message)

                    val userInfoBean: SparklyExcelBean? = JsonBeanUtil.parseObject(
                        data, SparklyExcelBean::class.java
                    )

                    // The parsed bean is asserted non-null, and the analytics instance is logged
                    // in with user_id before any token is stored.
                    SparklyLonglashes.getInstance().teInstance.login(userInfoBean!!.user_id)

                    // The access token is kept in memory in AppInfo and also written to
                    // PreferenceStore below, alongside the refresh token and the login type.
                    AppInfo.token = userInfoBean.access_token

                    applyPrivileges(userInfoBean)

                    PreferenceStore.getInstance()
                        .put("token", userInfoBean.access_token)

                    PreferenceStore.getInstance().put(
                        "fresh_token",
                        userInfoBean.refresh_token
                    )

                    PreferenceStore.getInstance()
                        .put("login_type", "3")


                    PreferenceStore.getInstance()
                        .putBoolean(
                            "old_vip_version",
                            userInfoBean.privileges.isNew_rights_vip()
                        )

                    EventBus.getDefault()
                        .post(
                            SparklySelector()
                        )

                    // Accounts that are not activated go to registration: nearby_activity when no
                    // location permission is granted, otherwise register_contain_activity with
                    // uploadGPs set to true.
                    if (!userInfoBean.activated) {
                        //导航到注册激活的地方
                        if (AppUtils.isActivityAlive(this@SparklyLaunchActivity.activity) &&
                            ContextCompat.checkSelfPermission(
                                this@SparklyLaunchActivity.activity,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(
                                this@SparklyLaunchActivity.activity,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            ARouter.getInstance()
                                .build("/register/nearby_activity").navigation()
                        } else {
                            ARouter.getInstance()
                                .build("/register/register_contain_activity").withBoolean(
                                    "uploadGPs",
                                    true
                                ).navigation()
                        }
                    } else {
                        // Activated accounts load discount info, open the main screen and finish
                        // every tracked activity except this class; this one is closed by the
                        // finish call at the end of onSuccess.
                        this@SparklyLaunchActivity.loadDiscountInfo()

                        //导航到主页面
                        ARouter.getInstance()
                            .build("/main/main_activity").navigation()
                        SparklyLonglashes.getInstance().activityStack.finishActivitiesExcept(
                            SparklyLaunchActivity::class.java
                        )
                    }
                    EventLogger.Companion.trackEvent(
                        SparklyLonglashes.getInstance().teInstance,
                        "login_success",
                        "login_source",
                        "google", "login_method",
                        "phone"
                    )

                    this@SparklyLaunchActivity.finish()
                }

            },"phone", this.phone, "code", this.code
        )
    }

    /**
     * ARouter inject must run before anything reads phone or type, and binding must be inflated
     * before initView, which wires listeners and starts the countdown through it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DebugBlackBinding.inflate(layoutInflater)
        ARouter.getInstance().inject(this)
        EventBusHelper.getInstance().register(this)
        setContentView(binding.root)
        setStatusMode()

        initView()
        binding.mvSparkly.setFocusable(true)
        binding.mvSparkly.requestFocus()
        // The keyboard is forced visible so the focused code input can be typed into at once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        if (this@SparklyLaunchActivity.type?.startsWith("authbind") ?: false) {
            binding.tvSignin.visibility = View.GONE
        }

        EventLogger.Companion.trackEvent(
            SparklyLonglashes.getInstance().teInstance,
            "fb_launch_start_phonecode",
        )
    }


    /**
     * Disposes the countdown so main-thread ticks stop touching the views of a destroyed activity,
     * and unregisters the EventBusHelper registration made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        mdDisposable.dispose()
        EventBusHelper.getInstance().unregister(this)
    }
}
