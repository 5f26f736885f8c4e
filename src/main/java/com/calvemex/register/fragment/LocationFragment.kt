/*
 * Asks the user for location permission and reports the outcome to the host through a
 * ClickCallback, which may also be a JsonSubmitCallback. initData sets up the view and wires the
 * skip and allow buttons, and the allow button runs requestLocation. That method requests coarse
 * and fine permission through RxPermissions and then reads the fused provider's last known
 * location. With a fix, it stores the coordinates in PreferenceStore, posts them to v1/location
 * and caches the parsed reply in MmkvStore; with no fix, it starts an IP geocoding request
 * instead. Each branch of the permission result ends with onClick(resultCode or 0), usually
 * preceded by onSubmit when the callback is a JsonSubmitCallback.
 */
package com.calvemex.register.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.alibaba.fastjson.JSONObject
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.gson.Gson
import com.galrafen.you.libs.base.SparklyMediumFragment
import com.galrafen.you.libs.bean.KFPAlmostSlimBean
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import com.sparkly.passionwaves.R
import databinding.SparklyMsguserBinding
import io.reactivex.rxjava3.disposables.Disposable
import app.util.AppUtils
import app.util.JsonBeanUtil
import app.util.KeyboardUtils
import app.util.MessageDialog
import app.util.MmkvStore
import app.util.PreferenceStore
import callback.ClickCallback
import callback.JsonSubmitCallback

/**
 * callback receives the outcome and resultCode is echoed back to it unchanged; a null resultCode
 * is sent as 0, and a null callback means nothing is notified.
 */
class LocationFragment(
    val callback: ClickCallback?,
    val resultCode: Int?
) :
    SparklyMediumFragment() {
    /**
     * The no-argument constructor gives a do-nothing callback and resultCode 0, so the fragment
     * can be created without arguments.
     */
    constructor() : this(object : ClickCallback {
        override fun onClick(resultCode: Int) {

        }
    }, 0)

    /**
     * Assigned in onCreateView; initView and the button listeners read it, so they must not run
     * before the view is inflated.
     */
    private lateinit var binding: SparklyMsguserBinding
    /**
     * The same instance is passed to requestLocationUpdates and to removeLocationUpdates, which is
     * how the provider matches the removal. Both overrides only call super, so updates delivered
     * here are not used by this class.
     */
    private val locationCallback = object :
        com.google.android.gms.location.LocationCallback() {

        override fun onLocationAvailability(locationAvailability: LocationAvailability) {
            super.onLocationAvailability(locationAvailability)
        }

        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
        }


    }
    /**
     * Null until initView runs; the safe calls in requestLocation and onDestroy skip it while it
     * is null.
     */
    private var locationClient: FusedLocationProviderClient? = null

    /**
     * Hides hiddenView, builds the fused client from the host activity and closes the soft
     * keyboard.
     */
    fun initView() {

        binding.hiddenView.visibility = View.GONE
        locationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(requireActivity())
        KeyboardUtils.toggleSoftInput(requireActivity(), false)


        // The PAG animation is loaded and started only when AppUtils reports variant Aa, with a
        // repeat count of -1.
        if (AppUtils.isVariantAa()) {
            binding.pagView.setPath("assets://address_near.pag")
            binding.pagView.setRepeatCount(-1)
            binding.pagView.play()
        }

    }

    /**
     * Inflates through data binding, then moves contentLayout down by a dimension from the
     * io.rong.imkit resources. The cast requires contentLayout's parent to be a ConstraintLayout,
     * and the params are assigned back so the new margin is applied.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.sparkly_msguser,
                container,
                false
            )
        val msguser =
            binding.contentLayout.layoutParams as ConstraintLayout.LayoutParams
        msguser.topMargin =
            resources.getDimension(io.rong.imkit.R.dimen.size_wNearEncoder).toInt()
        binding.contentLayout.layoutParams = msguser
        return binding.root
    }

    /**
     * Updates are removed only here, in onDestroy, so they keep arriving while the fragment is
     * stopped but not yet destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationClient?.removeLocationUpdates(locationCallback)
    }


    /**
     * initView runs first, so the client and views are ready before any button can be pressed. The
     * loaded font is discarded, and a load error is only printed.
     */
    override fun initData() {
        initView()
        AppUtils.loadBeaFontAsync(requireContext())
            .subscribe(object : io.reactivex.rxjava3.functions.Consumer<Typeface> {
                override fun accept(t: Typeface) {

                }
            }, object : io.reactivex.rxjava3.functions.Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    t.printStackTrace()
                }
            })
        // Skipping is reported as onSubmit(false, ...) followed by onClick, the same pair the
        // denied-permission path sends.
        binding.skipButton.setOnClickListener {
            if (callback is JsonSubmitCallback) {
                callback.onSubmit(false, resultCode ?: 0, "address")
            }
            callback?.onClick(resultCode ?: 0)
        }

        binding.allowButton.setOnClickListener {
            requestLocation()
        }

    }

    /**
     * Both permissions are requested in a single call, so onNext receives one combined answer.
     */
    private fun requestLocation() {
        com.tbruyelle.rxpermissions3.RxPermissions(this)
            .request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ).subscribe(object : io.reactivex.rxjava3.core.Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {

                }

                @SuppressLint("MissingPermission")
                override fun onNext(t: Boolean) {
                    // RxPermissions emits true only when every requested permission was granted.
                    if (t) {
                        // lastLocation completes without a fix when the provider has no cached
                        // location, so the success listener must handle null. A failed Task
                        // notifies the host first and then shows the error dialog.
                        locationClient?.lastLocation
                            ?.addOnFailureListener {
                                if (callback is JsonSubmitCallback) {
                                    callback.onSubmit(false, resultCode ?: 0, "address")
                                }
                                callback?.onClick(resultCode ?: 0)
                                MessageDialog(
                                    context,
                                    "Failed to obtain location, please check the system location service.",
                                    2
                                )
                                    .show()
                            }
                            ?.addOnSuccessListener {
                                // With a fix, the stored value has longitude first: longitude 12.5
                                // and latitude 41.9 give "12.5,41.9".
                                if (it != null) {
                                    PreferenceStore.getInstance()
                                        .putString(
                                            "gps_location",
                                            "${it.longitude},${it.latitude}"
                                        )
                                    // The coordinates are sent as the name-value pairs that follow
                                    // the observer, formatted as strings.
                                    ApiClient.post("v1/location",
                                        object :
                                            DefaultApiObserver<JSONObject>() {
                                            // A failed post reports false and then onClick, so the
                                            // host still moves on.
                                            override fun onFailure(code: Int, message: String?) {
                                                super.onFailure(code, message)
                                                if (callback is JsonSubmitCallback) {
                                                    callback.onSubmit(false, resultCode ?: 0, "address")
                                                }
                                                callback?.onClick(resultCode ?: 0)
                                            }

                                            override fun onSuccess(
                                                result: JSONObject?, message: String?
                                            ) {
                                                super.onSuccess(result, message)
                                                // A null result skips caching and onSubmit, but
                                                // onClick below still runs.
                                                if (result != null) {
                                                    if (callback is JsonSubmitCallback) {

                                                        // A missing key yields false; otherwise the stored
                                                        // boolean becomes the first argument to onSubmit.
                                                        val boolean: Boolean =
                                                            if (result.containsKey("send_completion_reward")) {
                                                                result.getBoolean("send_completion_reward")
                                                            } else {
                                                                false
                                                            }
                                                        val jsonBean = JsonBeanUtil.parseObject(
                                                            result,
                                                            KFPAlmostSlimBean::class.java
                                                        )
                                                        // The country is cached by itself, and then the
                                                        // whole bean is cached as Gson JSON, both under the
                                                        // same keys the IP fallback writes.
                                                        MmkvStore.getInstance()
                                                            .putObject(
                                                                "geocoding_location_county",
                                                                jsonBean.country
                                                            )

                                                        MmkvStore.getInstance()
                                                            .putObject(
                                                                "geocoding_location",
                                                                Gson().toJson(jsonBean)
                                                            )

                                                        callback.onSubmit(
                                                            boolean,
                                                            resultCode ?: 0,
                                                            "address"
                                                        )
                                                    }
                                                }
                                                // Runs for every successful response, after onSubmit
                                                // when that applies, whatever the callback's type.
                                                callback?.onClick(resultCode ?: 0)

                                            }
                                        },
                                        "longitude", "${it.longitude}",
                                        "latitude", "${it.latitude}"
                                    )
                                } else {

                                    // No last known location: fall back to IP-based geocoding
                                    ApiClient.get("v1/location/ip_geocoding",
                                        object : DefaultApiObserver<JSONObject>() {
                                            // Caches the IP-derived bean in the same way the
                                            // coordinate post does, but does not notify the
                                            // callback; the host is notified below instead.
                                            override fun onSuccess(t: JSONObject, r: String) {
                                                super.onSuccess(t, r)
                                                val jsonBean = JsonBeanUtil.parseObject(
                                                    t,
                                                    KFPAlmostSlimBean::class.java
                                                )
                                                MmkvStore.getInstance()
                                                    .putObject(
                                                        "geocoding_location_county",
                                                        jsonBean.country
                                                    )
                                                MmkvStore.getInstance()
                                                    .putObject(
                                                        "geocoding_location",
                                                        Gson().toJson(jsonBean)
                                                    )
                                            }

                                            override fun onFailure(code: Int, message: String) {
                                                super.onFailure(code, message)

                                            }
                                        })

                                    // This runs right after the get is started, so the host hears
                                    // false before the IP lookup has finished.
                                    if (callback is JsonSubmitCallback) {
                                        callback.onSubmit(false, resultCode ?: 0, "address")
                                    }
                                    callback?.onClick(resultCode ?: 0)
                                    MessageDialog(
                                        context,
                                        "Failed to obtain location, please check the system location service.",
                                        2
                                    )
                                        .show()
                                }
                            }
                        // Called straight after the lastLocation listeners are attached, whatever
                        // they later report, using the default LocationRequest settings.
                        locationClient?.requestLocationUpdates(
                            LocationRequest.create(),
                            locationCallback,
                            Looper.getMainLooper()
                        )
                    } else {
                        // With permission denied, the host receives false and onClick and no
                        // dialog is shown.
                        if (callback is JsonSubmitCallback) {
                            callback.onSubmit(false, resultCode ?: 0, "address")
                        }
                        callback?.onClick(resultCode ?: 0)
                    }
                }

                // An error from the permission request is ignored, so the host gets no callback in
                // that case.
                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Returns the same layout that onCreateView inflates through data binding.
     */
    override fun getContentView(): Int {
        return R.layout.sparkly_msguser
    }
}
