/*
 * Runs a five-page sign-up flow in a ViewPager whose pages all report choices through one shared
 * listener into a single user bean, which is submitted when the last page fires. On creation it
 * styles the system bars, injects routing extras, registers for bus events, builds the pages and
 * prefetches three option lists whose icons it preloads. When the injected flag is set it also
 * resolves a location: last-known GPS coordinates go to a GPS geocoding endpoint, while missing
 * permission, no fix or a failure fall back to IP geocoding. Both geocoding paths write their
 * result to a key-value store. On submission the bean is posted as JSON and the next route opens
 * at once; the success handler saves the session, privilege counters and analytics ids and
 * requests an IM token.
 */
package com.norrero.moon.register

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import databinding.ActivityRegisterContainBinding
import app.util.EventLogger
import app.util.ImageLoader2
import app.util.JsonBeanUtil
import app.util.MmkvStore
import app.util.PreferenceStore
import app.util.ToastUtils
import adapter.FragmentPageAdapter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.norrero.moon.main.SparklyWordActivity
import com.norrero.moon.main.model.SparklyExcelBean
import com.norrero.moon.register.bean.ADeletePriceBean
import com.norrero.moon.register.bean.COModeAriesBean
import com.calvemex.register.fragment.GenderSelectFragment
import com.calvemex.register.fragment.IntentionFragment
import com.calvemex.register.fragment.RegisterDetailsFragment
import com.calvemex.register.fragment.RegisterNicknameFragment
import com.calvemex.register.fragment.RegisterPhotosFragment
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.gson.Gson
import com.luck.picture.lib.entity.LocalMedia
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.galrafen.you.libs.base.SparklyLonglashes
import com.galrafen.you.libs.base.SparklyMediumFragment
import com.galrafen.you.libs.bean.KFPAlmostSlimBean
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import com.galrafen.you.libs.http.api.ApiObserver
import io.rong.imkit.SparklyValuate
import io.rong.imlib.RongIMClient
import core.EventBusHelper
import core.UserSession
import com.alibaba.android.arouter.launcher.ARouter
import callback.GenderSelectListener
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationCallback
import com.luck.picture.lib.basic.PictureSelector
import org.greenrobot.eventbus.Subscribe
import remind.ApiRequestRemindEvent
import event.BannedEvent
import org.greenrobot.eventbus.ThreadMode

@Instrumented
@Route(path = "/register/register_contain_activity")
class XKInstrumentedFeaturesActivity : SparklyFlashchatbgActivity() {
    /**
     * Assigned in onCreate before initView, which reads it throughout.
     */
    private lateinit var binding: ActivityRegisterContainBinding
    /**
     * Lazily created list holding the five pages; its order is the pager order, and its size
     * decides when onClick submits instead of advancing.
     */
    private val fragmentsLazy: Lazy<ArrayList<SparklyMediumFragment>> =
        lazy { ArrayList<SparklyMediumFragment>(5) }

    private val TAG = "RegisterContainActivity"

    /**
     * Built up field by field by the page listener and serialized with Gson as the body of the
     * registration request.
     */
    private var userBean: COModeAriesBean = COModeAriesBean()
    /**
     * Label text of the chosen intentions; sent only as the looking_for analytics property.
     */
    private var lookingFor = ""

    /**
     * Glide options with DATA disk caching; set in initView just before loadProfileOptions, whose
     * callbacks use it for icon preloading.
     */
    private lateinit var requestOptions: RequestOptions

    /**
     * Stays null unless uploadGps is true; requestGpsLocation and onDestroy both check it first.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Created together with the client, so it is non-null whenever the client is, which the !! in
     * requestGpsLocation and onDestroy depends on.
     */
    private var locationCallback: LocationUpdateCallback? = null

    /**
     * 是否上传 gps 定位信息, true 则上传
     */
    @JvmField
    @Autowired(name = "uploadGPs")
    var uploadGps: Boolean? = false

    /**
     * The order here matters: ARouter injection must run before uploadGps is read further down,
     * and the view binding must exist before initView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterContainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 沉浸式状态栏
        val decorView = window.decorView
        // Light status and navigation bar icons, with the layout drawn behind the status bar so
        // the transparent status bar shows the content beneath it.
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        // Translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added because the
        // window only applies statusBarColor and navigationBarColor under those conditions.
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        getWindow().navigationBarColor =
            ContextCompat.getColor(this, com.sparkly.passionwaves.R.color.nextPictureDimension)
        window.statusBarColor = Color.TRANSPARENT

        // Fills uploadGps from the intent extra "uploadGPs"; without this call the field keeps its
        // default of false and location lookup never starts.
        ARouter.getInstance().inject(this)
        // Needed for the two @Subscribe handlers below; balanced by unregister in onDestroy.
        EventBusHelper.getInstance().register(this)

        initView()


        EventLogger.trackEvent(
            SparklyLonglashes.getInstance()
                .teInstance, "fb_launch_start_registerone"
        )


        // Compares against true because the field is a nullable Boolean; null and false both skip
        // location lookup.
        if (uploadGps == true) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            locationCallback = LocationUpdateCallback()
            requestGpsLocation()
        }
    }


    /**
     * Tries the last known location first and falls back to IP geocoding; it also starts
     * continuous updates, which onDestroy removes.
     */
    private fun requestGpsLocation() {
        // 请求位置信息

        if (fusedLocationClient == null) return

        // IP geocoding is used only when neither fine nor coarse permission is granted; either one
        // alone is enough to try the fused provider.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // 两个定位权限都未授予时 请求 ip地理位置

            requestIpGeocoding()

            return
        }

        // Asynchronous: a failure and a null location both lead to requestIpGeocoding, so exactly
        // one geocoding request is sent per successful or failed lookup.
        fusedLocationClient!!.lastLocation
            .addOnFailureListener(this::onLocationError)
            .addOnSuccessListener { location: Location? ->
                if (location != null) {

                    // Stored as "longitude,latitude", for example a fix at latitude 41.9 and
                    // longitude 12.5 is saved as "12.5,41.9".
                    PreferenceStore.getInstance().put(
                        "gps_location",
                        location.getLongitude().toString() + "," + location.getLatitude().toString()
                    )

                    // Sends the same coordinates as query parameters; GpsGeocodingCallback stores
                    // the resolved place.
                    ApiClient.get(
                        "v4/register_address/gps_geocoding",
                        GpsGeocodingCallback(),
                        "longitude", location.getLongitude().toString(),
                        "latitude", location.getLatitude().toString()
                    )


                } else {
                    // 获取不到Gps位置信息，尝试请求一次
                    requestIpGeocoding()

                }
            }


        // Runs right after the lastLocation listeners are attached, without waiting for them, and
        // is skipped together with them when permissions are missing.
        if (fusedLocationClient != null) {
            // A request with the library's default interval and priority; its results reach
            // LocationUpdateCallback on the main thread.
            val locationRequest = LocationRequest.create()

            fusedLocationClient!!
                .requestLocationUpdates(locationRequest, locationCallback!!, Looper.getMainLooper())
        }
    }

    /**
     * Receives the continuous updates but only delegates to the base class, so the updates are not
     * stored or used here.
     */
    class LocationUpdateCallback : LocationCallback() {
        // 重写用于接收位置更新的方法
        override fun onLocationAvailability(locationAvailability: LocationAvailability) {

            super.onLocationAvailability(locationAvailability)
        }

        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult);
        }
    }


    /**
     * 请求ip地理位置
     */
    private fun requestIpGeocoding() {

        ApiClient.get(
            "v4/register_address/ip_geocoding",
            IpGeocodingCallback()
        )

    }

    /**
     * Any error from the last-location task is treated like having no location: the IP-based
     * lookup is used instead.
     */
    private fun onLocationError(it: Exception) {
        requestIpGeocoding()
    }


    /**
     * Parses the geocoding response into a location bean and stores its country and its full JSON;
     * it is static, so it holds no reference to the activity.
     */
    class GpsGeocodingCallback :
        DefaultApiObserver<JSONObject?>() {
        override fun onSuccess(data: JSONObject?, msg: String?) {
            super.onSuccess(data, msg)

            // A null response is passed straight to the parser, and the property read on the next
            // line depends on what that parser returns for null.
            val keep_fpbean =
                JsonBeanUtil.parseObject(data, KFPAlmostSlimBean::class.java)
            // The country goes under its own key so readers need not parse the full JSON stored
            // under "geocoding_location".
            MmkvStore.getInstance()
                .putObject("geocoding_location_county", keep_fpbean.country)
            MmkvStore.getInstance()
                .putObject(
                    "geocoding_location",
                    GsonInstrumentation.toJson(Gson(), keep_fpbean)
                )
        }
    }

    class IpGeocodingCallback :
        DefaultApiObserver<JSONObject>() {
        /**
         * Writes the same two keys as GpsGeocodingCallback, so whichever geocoding request
         * succeeds last sets the stored values.
         */
        override fun onSuccess(data: JSONObject, msg: String) {
            super.onSuccess(data, msg)

            val keep_fpbean =
                JsonBeanUtil.parseObject(data, KFPAlmostSlimBean::class.java)
            MmkvStore.getInstance()
                .putObject("geocoding_location_county", keep_fpbean.country)
            MmkvStore.getInstance()
                .putObject(
                    "geocoding_location",
                    GsonInstrumentation.toJson(Gson(), keep_fpbean)
                )

        }

        override fun onFailure(code: Int, error: String) {
            super.onFailure(code, error)


        }
    }

    /**
     * Reports every key as unhandled and skips Activity's own onKeyDown, so that default key
     * handling does not run here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * 选中回调
     */
    private val genderSelectListener: GenderSelectListener =
        object : GenderSelectListener {
            // All five pages share this one listener, so every choice ends up in userBean no
            // matter which page made it.
            override fun onIntentionSelected(intention: List<Long>, labels: String) {
                userBean.intention = intention
                lookingFor = labels
            }

            override fun onFlagChanged(revenue: Boolean) {
                userBean.hide_intention = revenue
            }

            override fun onGenderHiddenChanged(revenue: Boolean) {
                userBean.hide_gender = revenue
            }

            override fun onPartnerGenderHiddenChanged(revenue: Boolean) {
                userBean.hide_orientation = revenue
            }

            override fun onNicknameSelected(nickname: String) {
                userBean.nick_name = nickname
            }

            override fun onGenderSelected(gender: String) {
                userBean.gender = gender
            }

            override fun onBirthdaySelected(birthday: String) {
                userBean.birthday = birthday
            }

            override fun onPartnerGenderSelected(sexuality: String) {
                userBean.sexuality = sexuality
            }

            override fun onConversChanged(covers: ArrayList<String>) {
                userBean.covers = covers
            }

            // pos is the step number the calling page passes. Pages are built with 1 to 5, so with
            // five pages a value of 5 submits, and a value of 2 sets progress to 3 and moves the
            // pager one page forward.
            override fun onClick(pos: Int) {
                if (pos == getFragments().size) {
                    // 注册接口
                    submitRegistration()
                } else {
                    // Progress is one-based and the pager index is zero-based, which is why the
                    // progress uses pos + 1 while the pager adds 1 to its current item.
                    binding.progressView.setProgress(pos + 1, true)
                    binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() + 1, true)
                }
            }
        }

    /**
     * 完成结果跳转
     */

    private fun submitRegistration() {
        // The request is posted and the optional-info route is opened at once, without waiting for
        // the result, so the next screen appears even if registration later fails.
        val gson = Gson()

        // onFailure records the error as "message:code" in the failure event and shows the message
        // as a toast; network failures only reach the base handler.
        var sparklyPopupSource = object : ApiObserver<JSONObject?>() {
            override fun onFailure(code: Int, error: String?) {
                trackRegisterFail(error + ":" + code)
                ToastUtils.showToast(error)

                EventLogger.trackEvent(
                    SparklyLonglashes.getInstance()
                        .teInstance, "fb_launch_start_registerone_registererr", "err_code", code.toString(), "err_msg", error.toString()
                )
            }

            override fun onNetFailure() {
                super.onNetFailure()
            }

            // Saves the raw response as the user session and logs the analytics instance in under
            // the returned id before reading privileges.
            override fun onSuccess(data: JSONObject?, msg: String?) {
                val response = JsonBeanUtil.parseObject(data, SparklyExcelBean::class.java)
                UserSession.getInstance()
                    .saveUser(data)
                SparklyLonglashes.getInstance().teInstance.login(data?.getString("id"))

                val apiUserBean = response
                // The boolean is stored explicitly in both branches so a value left from an
                // earlier session is overwritten.
                if (apiUserBean.privileges.isVip) {
                    UserSession.getInstance()
                        .put("vip", true)
                } else {
                    UserSession.getInstance()
                        .put("vip", false)
                }
                // The four privilege counters are kept in static fields of the main activity, so
                // they persist for the life of the process, not only this screen.
                SparklyWordActivity.likeCount = apiUserBean.privileges.like_count
                SparklyWordActivity.matchCount = apiUserBean.privileges.match_count
                SparklyWordActivity.flashChatCount = apiUserBean.privileges.flash_chat_count
                SparklyWordActivity.unlockWlmCount = apiUserBean.privileges.unlock_wlm_count

                trackRegisterSuccess()
                val ess2 = ImTokenCallback()

                // The IM token is fetched only after registration succeeds, because the request
                // presumably needs the new session saved above.
                ApiClient.get("v1/imtoken", ess2)

                // 注册成功 通知 注册埋点

                EventLogger.trackEvent(
                    SparklyLonglashes.getInstance()
                        .teInstance, "fb_launch_start_registerone_registersuccess"
                )

                // Copies the analytics device and distinct ids into preferences after login so
                // they can be read later.
                PreferenceStore.getInstance()
                    .put(
                        "te_device_id", SparklyLonglashes.getInstance()
                            .teInstance.getDeviceId()
                    )
                PreferenceStore.getInstance()
                    .put(
                        "te_distinct_id", SparklyLonglashes.getInstance()
                            .teInstance.getDistinctId()
                    )


                // Closes every activity on the stack except ZODSnapActivity, including this one
                // and the screens opened before it.
                SparklyLonglashes.getInstance().activityStack.finishActivitiesExcept(ZODSnapActivity::class.java)

                EventLogger.trackEvent(
                    SparklyLonglashes.getInstance()
                        .teInstance, "fb_launch_start_registertwo"
                )

            }
        }

        // Body is the Gson JSON of userBean with every field the pages have set so far.
        ApiClient.postByJson(
            "v2/registrations",
            sparklyPopupSource,
            GsonInstrumentation.toJson(gson, userBean)
        )

        // Passes the chosen gender as an extra; it is read from userBean at this moment, before
        // any response arrives.
        ARouter.getInstance()
            .build("/register/register_optional_activity")
            .withString("gender", userBean.gender)
            .navigation()
    }

    /**
     * Connects to the IM service with the returned token; every connect callback is empty, so
     * success and errors are not handled here.
     */
    class ImTokenCallback : DefaultApiObserver<JSONObject?>() {
        override fun onSuccess(data: JSONObject?, msg: String?) {
            super.onSuccess(data, msg)
            // 链接融云服务
            val token: String? = data?.getString("token")
            SparklyValuate.connect(token, object : RongIMClient.ConnectCallback() {
                override fun onDatabaseOpened(databaseOpenStatus: RongIMClient.DatabaseOpenStatus?) {}
                override fun onError(errorCode: RongIMClient.ConnectionErrorCode?) {}
                override fun onSuccess(s: String?) {}
            })
        }
    }



    /**
     * login_type "1" (also the default when missing) maps to google, "2" to facebook and anything
     * else to phone; each case sends a register_success and a login_success event with the same
     * properties.
     */
    private fun trackRegisterSuccess() {
        // 注册方式（google, facebook, phone num）
        if (PreferenceStore.getInstance().getString("login_type", "1") == "1") {
            //google
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance()
                    .teInstance, "register_success", "register_source", "google", "register_method", "google", "looking_for",
                lookingFor
            )

            EventLogger.trackEvent(
                SparklyLonglashes.getInstance()
                    .teInstance, "login_success", "register_source", "google", "register_method", "google", "looking_for",
                lookingFor
            )
        } else if (PreferenceStore.getInstance().getString("login_type", "1") == "2") {
            //facebook
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance()
                    .teInstance, "register_success", "register_source", "google", "register_method", "facebook", "looking_for",
                lookingFor
            )


            EventLogger.trackEvent(
                SparklyLonglashes.getInstance()
                    .teInstance, "login_success", "register_source", "google", "register_method", "facebook", "looking_for",
                lookingFor
            )
        } else {
            //phone
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance()
                    .teInstance, "register_success", "register_source", "google", "register_method", "phone", "looking_for",
                lookingFor
            )


            EventLogger.trackEvent(
                SparklyLonglashes.getInstance()
                    .teInstance, "login_success", "register_source", "google", "register_method", "phone", "looking_for",
                lookingFor
            )
        }
    }

    /**
     * Uses the same login_type mapping as trackRegisterSuccess and sends one register_fail event
     * carrying the cause string.
     */
    private fun trackRegisterFail(cause: String) {
        // 注册方式（google, facebook, phone num）
        if (PreferenceStore.getInstance().getString("login_type", "1") == "1") {
            //google
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance()
                    .teInstance, "register_fail", "register_source", "google", "register_method", "google", "register_fail_cause",
                cause
            )
        } else if (PreferenceStore.getInstance().getString("login_type", "1") == "2") {
            //facebook
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance()
                    .teInstance,
                "register_fail",
                "register_source",
                "google",
                "register_method",
                "facebook",
                "register_fail_cause",
                cause
            )
        } else {
            //phone
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance()
                    .teInstance,
                "register_fail",
                "register_source",
                "google",
                "register_method",
                "phone",
                "register_fail_cause",
                cause
            )
        }
    }

    /**
     * Builds the five pages in order, configures the pager and progress bar, then starts fetching
     * option lists; requestOptions must be set before loadProfileOptions.
     */
    private fun initView() {

        // The second argument is the page's step number, and it lines up with the size check in
        // onClick.
        fragmentsLazy.value.add(
            RegisterNicknameFragment(
                genderSelectListener,
                1
            )
        )

        fragmentsLazy.value.add(
            GenderSelectFragment(
                genderSelectListener,
                2
            )
        )
        fragmentsLazy.value.add(
            RegisterDetailsFragment(genderSelectListener, 3)
        )

        // Kept in a field so refreshInterests can reach this page later.
        interestsFragment = IntentionFragment(
            genderSelectListener,
            4
        )
        getFragments().add(interestsFragment!!)
        // Kept in a field so onActivityResult can pass picked images to it.
        extraFragment = RegisterPhotosFragment(
            genderSelectListener,
            5, 2
        )
        getFragments().add(extraFragment!!)
        binding.viewPager.setAdapter(
            FragmentPageAdapter(
                this, getFragments()
            )
        )

        // Swiping is disabled, so the only way forward is the listener's onClick.
        binding.viewPager.setUserInputEnabled(false)
        binding.progressView.setBackgroundColor(
            ContextCompat.getColor(
                this,
                io.rong.imkit.R.color.disabledSureOptions
            )
        )

        binding.progressView.setGradientColors(
            ContextCompat.getColor(this, com.sparkly.passionwaves.R.color.starCheckedAnticipate),
            ContextCompat.getColor(this, com.sparkly.passionwaves.R.color.starCheckedAnticipate)
        )

        //onGlobalLayout方法可能会被调用多次
        binding.viewPager.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // The listener removes itself on the first call, so this setup runs only once even
                // though global layout fires repeatedly.
                override fun onGlobalLayout() {
                    binding.viewPager.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this)
                    val params = binding.progressView.getLayoutParams()
                    // The cast assumes the progress bar's parent is a LinearLayout; with another
                    // parent type it would throw.
                    val lll = params as LinearLayout.LayoutParams
                    lll.width =
                        getResources().getDimensionPixelOffset(io.rong.imkit.R.dimen.mainSheetItem)
                    binding.progressView.setLayoutParams(lll)
                    // Maximum progress equals the page count (5), and progress starts at 1 for the
                    // first page.
                    binding.progressView.setMaxProgress(getFragments().size)
                    binding.progressView.setProgress(1, false)
                }
            })


        binding.viewPager.setCurrentItem(0)
        // The pager saves and restores no state, so after recreation the flow starts again at the
        // first page.
        binding.viewPager.setSaveEnabled(false)
        binding.viewPager.setSaveFromParentEnabled(false)
        // The limit equals the page count, so all five pages stay alive and keep their input while
        // the user moves through them.
        binding.viewPager.setOffscreenPageLimit(getFragments().size)

        requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
        // 获取配置项

        loadProfileOptions()
    }


    /**
     * Sends three independent requests; each stores its raw JSON array under its own preference
     * key and preloads every item's icon. An empty array stores nothing.
     */
    private fun loadProfileOptions() {

        ApiClient.get(
            "v2/profile_field_options/interests",
            object : DefaultApiObserver<JSONArray>() {
                override fun onSuccess(data: JSONArray, msg: String) {
                    super.onSuccess(data, msg)
                    // Only a non-empty list overwrites the saved one, so a previously stored list
                    // survives an empty response.
                    if (data.size > 0) {
                        PreferenceStore.getInstance()
                            .put("register_interests", data.toJSONString())
                        // Each element is parsed only to read its icon URL for preloading into
                        // Glide's cache.
                        for (i in 0 until data.size) {
                            val interestsBean = ADeletePriceBean()
                            interestsBean.parse(data.getJSONObject(i))
                            ImageLoader2.preload(
                                this@XKInstrumentedFeaturesActivity,
                                interestsBean.icon,
                                requestOptions
                            )
                        }
                    }
                }

                override fun onFailure(code: Int, error: String?) {
                    super.onFailure(code, error)
                }
            })

        ApiClient.get(
            "v2/profile_field_options/profession",
            object : DefaultApiObserver<JSONArray>() {
                override fun onSuccess(data: JSONArray, msg: String) {
                    super.onSuccess(data, msg)
                    if (data.size > 0) {
                        PreferenceStore.getInstance()
                            .put("register_profession", data.toJSONString())

                        for (i in 0 until data.size) {
                            val interestsBean =
                                ADeletePriceBean()
                            interestsBean.parse(data.getJSONObject(i))
                            ImageLoader2.preload(
                                this@XKInstrumentedFeaturesActivity,
                                interestsBean.icon,
                                requestOptions
                            )
                        }
                    }
                }

                override fun onFailure(code: Int, error: String?) {
                    super.onFailure(code, error)

                }
            })

        ApiClient.get(
            "v2/profile_field_options/life_style",
            object : DefaultApiObserver<JSONArray>() {
                override fun onSuccess(data: JSONArray, msg: String) {
                    super.onSuccess(data, msg)
                    if (data.size > 0) {
                        PreferenceStore.getInstance()
                            .put("register_life_style", data.toJSONString())
                        for (i in 0 until data.size) {
                            val interestsBean =
                                ADeletePriceBean()
                            interestsBean.parse(data.getJSONObject(i))
                            ImageLoader2.preload(
                                this@XKInstrumentedFeaturesActivity,
                                interestsBean.icon,
                                requestOptions
                            )
                        }
                    }
                }

                override fun onFailure(code: Int, error: String?) {
                    super.onFailure(code, error)

                }
            })
    }

    //需要刷新
    private var interestsFragment: IntentionFragment? = null

    /**
     * Tells the intention page to reload its view; it does nothing before initView has created
     * that page.
     */
    fun refreshInterests() {
        if (interestsFragment != null) {
            interestsFragment!!.onViewReady()
        }
    }

    private fun getFragments(): ArrayList<SparklyMediumFragment> {
        return fragmentsLazy.value
    }


    /**
     * No thread mode is given, so the handler runs on whatever thread posted the event.
     */
    @Subscribe
    fun apiRequestRemindEvent(expelEvent: ApiRequestRemindEvent) {

        EventLogger.trackEvent(
            SparklyLonglashes.getInstance()
                .teInstance, "fb_launch_login_intercept"
        )

        throw NullPointerException()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bannedEvent(expelEvent: BannedEvent) {

        EventLogger.trackEvent(
            SparklyLonglashes.getInstance()
                .teInstance, "fb_launch_code_20110"
        )

        throw NullPointerException()
    }

    /**
     * Request 909 with RESULT_OK is handled as a multi-image pick, and the list goes to the photos
     * page. Any exception from that page is only printed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (requestCode == 909 && resultCode == Activity.RESULT_OK) {
            // 多图选择
            val selectList: ArrayList<LocalMedia> =
                PictureSelector.obtainSelectorList(data)

            try {


                if (extraFragment != null) {
                    extraFragment!!.handlePickedImages(selectList)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the location updates started in requestGpsLocation; the callback is non-null here
        // because it was created together with the client.
        if (fusedLocationClient != null) {
            fusedLocationClient!!.removeLocationUpdates(locationCallback!!)
        }

        // Matches the register call in onCreate so the bus stops delivering events to the
        // destroyed activity.
        EventBusHelper.getInstance().unregister(this)
    }

    /**
     * Set only in initView; onActivityResult uses it as the receiver of picked images.
     */
    private var extraFragment: RegisterPhotosFragment? = null
}
