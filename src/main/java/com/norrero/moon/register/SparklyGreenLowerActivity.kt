/*
 * Runs the location-permission step of registration and always ends by routing to
 * "/register/register_contain_activity" and finishing itself. The abandon button starts an
 * IP-based geocoding request and leaves at once. The other button asks for location permission. If
 * permission is granted, it reads the last known fix, saves it and sends it for GPS geocoding. If
 * the fix is null, it falls back to IP geocoding. If permission is denied, it uses IP geocoding
 * and then opens the app settings. Both geocoding paths write the same two MmkvStore keys, so
 * whichever response arrives last wins. fusedLocationClient must be set in onCreate before
 * onDestroy reads it.
 */
package com.norrero.moon.register

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.fastjson.JSONObject
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.gson.Gson
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.galrafen.you.libs.base.SparklyLonglashes
import com.galrafen.you.libs.bean.KFPAlmostSlimBean
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import databinding.TabSelectListener
import io.reactivex.rxjava3.disposables.Disposable
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices
import com.alibaba.android.arouter.launcher.ARouter
import ui.ViewClickUtils
import app.util.AppUtils
import app.util.EventLogger
import app.util.JsonBeanUtil
import app.util.MessageDialog
import app.util.MmkvStore
import app.util.PreferenceStore

/**
 * ARouter opens this screen by this path, and the inject call in onCreate fills any routed fields.
 */
@Route(path = "/register/nearby_activity")
class SparklyGreenLowerActivity : SparklyFlashchatbgActivity() {

    /**
     * Assigned in onCreate before initView and the listeners read any view from it.
     */
    private lateinit var binding: TabSelectListener
    /**
     * lateinit field set in initView; onDestroy dereferences it, so it depends on onCreate having
     * reached initView.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Kept as one field because removeLocationUpdates in onDestroy must receive the same instance
     * that requestLocationUpdates registered.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationAvailability(locationAvailability: LocationAvailability) {
            super.onLocationAvailability(locationAvailability)
        }

        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
        }
    }

    /**
     * Order matters: the layout must be inflated and set before initView and the click setup touch
     * binding views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TabSelectListener.inflate(layoutInflater)
        setContentView(binding.root)

        ARouter.getInstance().inject(this)
        initView()
        setupClickListeners()
        trackGeoEmpowerShow()
        setStatusMode()
        if (AppUtils.isVariantAa()) {
            binding.pagView.setPath("assets://address_near.pag")
            binding.pagView.setRepeatCount(-1)
            binding.pagView.play()
        }
        trackFbLaunchStartNearby()
    }

    /**
     * Sizes the placeholder view to the full screen width and the status-bar height so the layout
     * starts below the system bar.
     */
    fun initView() {
        val params = binding.statusBarView.layoutParams
        params.width = AppUtils.getScreenWidth()
        params.height = AppUtils.getStatusBarHeight()
        binding.statusBarView.layoutParams = params

        // 初始化Google Fused Location Provider
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
    }

    private fun setupClickListeners() {
        binding.btnAbandon.setOnClickListener {
            onAbandonClicked(this, it)
        }

        binding.btnFpn.setOnClickListener {
            onFpnClicked(this, it)
        }
    }

    /**
     * Sends a GET with no parameters. On success it parses the JSON into KFPAlmostSlimBean and
     * stores the country alone plus the whole bean as JSON. On failure it only delegates to super,
     * so previously stored values stay as they were.
     */
    private fun requestIpGeocoding() {

        ApiClient.get(
            "v4/register_address/ip_geocoding",
            object : DefaultApiObserver<JSONObject>() {

                override fun onSuccess(result: JSONObject, message: String) {
                    super.onSuccess(result, message)
                    val bean = JsonBeanUtil.parseObject(
                        result,
                        KFPAlmostSlimBean::class.java
                    )
                    MmkvStore.getInstance().putObject(
                        "geocoding_location_county",
                        bean.country
                    )
                    MmkvStore.getInstance().putObject(
                        "geocoding_location",
                        Gson().toJson(bean)
                    )
                }


                override fun onFailure(code: Int, message: String) {
                    super.onFailure(code, message)
                }
            }
        )
    }

    /**
     * Fires the IP request without waiting for its response, then navigates and finishes. Only
     * MmkvStore, not the view, receives the later result.
     */
    private fun onAbandonClicked(activity: SparklyGreenLowerActivity, it: View?) {
        trackGeoEmpowerClick("abandon")

        // 第一：立即尝试IP地理编码
        activity.requestIpGeocoding()

        // 第二：直接跳转到下一步
        ARouter.getInstance().build("/register/register_contain_activity").navigation()
        activity.finish()
    }

    /**
     * The click event is logged at once. The permission request itself goes through
     * ViewClickUtils.handleClick, and it runs only while the screen is neither destroyed nor
     * finishing.
     */
    private fun onFpnClicked(activity: SparklyGreenLowerActivity, it: View?) {
        trackGeoEmpowerClick("fpn")
        ViewClickUtils.handleClick(activity.binding.btnFpn, object : ViewClickUtils.ClickAction() {
            override fun onClick() {
                if (activity.activity != null && !activity.activity.isDestroyed && !activity.activity.isFinishing) {
                    activity.requestLocationPermission()
                }
            }
        })
    }

    /**
     * 请求定位权限
     */
    private fun requestLocationPermission() {
        // RxPermissions emits a single combined Boolean for a multi-permission request. It is true
        // only when both coarse and fine location are granted.
        com.tbruyelle.rxpermissions3.RxPermissions(this).request(
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"
        ).subscribe(object : io.reactivex.rxjava3.core.Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onComplete() {

            }

            override fun onError(e: Throwable) {

            }

            // Each emission is forwarded. A single request yields one result, so navigation
            // happens once.
            override fun onNext(t: Boolean) {
                onPermissionResult(t)
            }

            @SuppressLint("MissingPermission")
            private fun onPermissionResult(t: Boolean) {
                // The SuppressLint on this method covers location calls that are reached only in
                // the granted branch.
                if (t) {
                    // 权限已授予，获取位置
                    fusedLocationClient.lastLocation
                        .addOnSuccessListener { location ->
                            if (location != null) {
                                // 获取到位置，存储并请求地理编码

                                val location_str = location.longitude.toString() + "," + location.latitude.toString()
                                // Stored as "longitude,latitude". For example, longitude 2.35 and
                                // latitude 48.85 give "2.35,48.85".
                                PreferenceStore.getInstance().putString("gps_location", location_str)
                                 // The trailing arguments are name/value pairs sent as the
                                 // longitude and latitude parameters. A success writes the same
                                 // keys as the IP path.
                                 ApiClient.get(
                                     "v4/register_address/gps_geocoding",
                                     object : DefaultApiObserver<JSONObject>() {
                                         override fun onSuccess(result: JSONObject, s: String) {
                                             super.onSuccess(result, s)
                                             val bean = JsonBeanUtil.parseObject(
                                                 result,
                                                 KFPAlmostSlimBean::class.java
                                             )
                                             MmkvStore.getInstance().putObject(
                                                 "geocoding_location_county",
                                                 bean.country
                                             )
                                             MmkvStore.getInstance().putObject(
                                                 "geocoding_location",
                                                 Gson().toJson(bean)
                                             )
                                         }

                                     },
                                     "longitude", location.longitude.toString(),
                                     "latitude", location.latitude.toString()
                                 )

                            } else {
                                // 位置为空，使用 IP 定位结果
                                MessageDialog(
                                    this@SparklyGreenLowerActivity ,
                                    "Failed to obtain location, please check the system location service.", 2
                                ).show()
                                // A null last location means no cached fix exists, so the IP-based
                                // result is requested instead.
                                requestIpGeocoding()
                            }
                            // 无论成功失败都跳转
                            ARouter.getInstance().build("/register/register_contain_activity")
                                .navigation()
                            // Reached after either branch above. Navigation does not wait for the
                            // GPS or IP geocoding response.
                            finish()
                        }
                        .addOnFailureListener { e ->
                            // 获取位置失败，直接跳转
                            ARouter.getInstance().build("/register/register_contain_activity")
                                .navigation()
                            // The dialog is shown on this activity just before it finishes.
                            MessageDialog(this@SparklyGreenLowerActivity,
                                "Failed to obtain location, please check the system location service.", 2
                            ).show()
                            finish()
                        }

                    // 开始定位更新
                    val request = LocationRequest.create()
                    // Starts updates with a default LocationRequest delivered on the main thread
                    // to the shared callback. onDestroy removes them.
                    fusedLocationClient.requestLocationUpdates(
                        request, locationCallback,
                        Looper.getMainLooper()
                    )
                } else {
                    // 权限被拒绝，使用IP定位结果，跳转
                    requestIpGeocoding()
                    // In the denied branch, the settings screen is opened only in onArrival, after
                    // the next route has been reached.
                    ARouter.getInstance().build("/register/register_contain_activity")
                        .navigation(this@SparklyGreenLowerActivity.activity, object : NavigationCallback {
                            override fun onFound(postcard: Postcard?) {

                            }

                            override fun onLost(postcard: Postcard?) {

                            }

                            override fun onArrival(postcard: Postcard?) {
                                // Checks that this activity is still alive before using it as the
                                // context for opening app settings.
                                if (AppUtils.isActivityAlive(this@SparklyGreenLowerActivity .activity)) {
                                    AppUtils.openAppSettings(this@SparklyGreenLowerActivity .activity)
                                }

                                // Finishes this screen whether or not settings were opened.
                                finish()
                            }

                            override fun onInterrupt(postcard: Postcard?) {

                            }
                        })
                }
            }
        })
    }


    // ==================== 生命周期 ====================

    override fun onDestroy() {
        // Unregisters the callback added in the granted branch. It is also called when updates
        // were never requested.
        super.onDestroy()
        // 移除位置更新监听
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }


    // ==================== 埋点事件 ====================

    /**
     * 跟踪 geo_empower_show 事件
     */
    private fun trackGeoEmpowerShow() {
        // Logs the screen-shown event once per onCreate.
        SparklyLonglashes.getInstance().teInstance.let { ta ->
            EventLogger.trackEvent(ta, "geo_empower_show")
        }
    }

    /**
     * 跟踪按钮点击事件
     * @param buttonType 点击的按钮类型，如 "fpn"
     */
    private fun trackGeoEmpowerClick(buttonType: String) {
        // The event name comes from the argument, so "fpn" gives "click_fpn" and "abandon" gives
        // "click_abandon".
        SparklyLonglashes.getInstance().teInstance.let { ta ->
            EventLogger.trackEvent(ta, "click_${buttonType}")
        }
    }

    /**
     * 跟踪 fb_launch_start_nearby 事件
     */
    private fun trackFbLaunchStartNearby() {
        // Logged at the end of onCreate, after the optional animation has started.
        SparklyLonglashes.getInstance().teInstance.let { ta ->
            EventLogger.trackEvent(ta, "fb_launch_start_nearby")
        }
    }

}
