/*
 * Shows a wheel of 41 foot-and-inch labels, each mapped to a centimetre value, and lets the user
 * confirm a height. initView builds the label-to-cm map and preselects a row from initialHeight or
 * from a gender default. The wheel listener keeps the shared height field in step with the
 * selected row. The confirm button stays disabled until the wheel is dragged; on click the height
 * goes to a HeightCallback, to a JsonSubmitCallback as JSON, or otherwise to a PUT on v2/profile
 * followed by click.onClick. Analytics events are sent unless click is a JsonSubmitCallback.
 */
package com.calvemex.register.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import callback.ClickCallback
import callback.HeightCallback
import callback.JsonSubmitCallback
import app.databinding.WheelDateBinding
import app.util.ClickGuard
import app.util.EventLogger
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.galrafen.you.libs.base.SparklyLonglashes
import com.galrafen.you.libs.base.SparklyMediumFragment
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import com.galrafen.you.libs.widget.wheel.SparklyEditbg
import io.rong.imkit.R

class HeightPickerFragment(
    private val click: ClickCallback,
    private val flowId: Int,
    private val gender: String,
    private var initialHeight: Int? = 0
) : SparklyMediumFragment() {
    private lateinit var binding: WheelDateBinding
    /**
     * Centimetre value of the current selection; stays 0 if initialHeight maps to an index outside
     * the wheel.
     */
    private var height: Int = 0

    /**
     * The no-argument form passes a do-nothing callback and an empty gender, so the wheel falls
     * back to the non-male default index 24.
     */
    constructor() : this(object : ClickCallback {
        override fun onClick(flowId: Int) {}
    }, 0, "", 0)

    override fun getContentView(): Int = com.sparkly.passionwaves.R.layout.l_bind_thread

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates the same layout that getContentView reports; initView reads binding, so this
        // has to run before it.
        binding = DataBindingUtil.inflate<WheelDateBinding>(
            inflater,
            com.sparkly.passionwaves.R.layout.l_bind_thread,
            container,
            false
        )
        return binding.root
    }

    override fun initData() {
        initView()
        trackProfile(false)
    }

    private fun trackProfile(isDone: Boolean) {
        // Submitting through JSON skips both the show and the done events.
        if (click is JsonSubmitCallback) {
            return
        }
        if (isDone) {
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance().teInstance,
                "additional_profile_done",
                "page_type",
                "height"
            )
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance().teInstance,
                "fb_additional_profile_done",
                "page_type",
                "height"
            )
        } else {
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance().teInstance,
                "additional_profile_show",
                "page_type",
                "height"
            )
        }
    }

    private fun initView() {
        // Only updateConfirmButton enables it, and that runs on a drag over the wheel, so a
        // preselected value alone can't be confirmed.
        binding.tvNext.isEnabled = false

        binding.tvNext.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            // A HeightCallback gets the cm value only; onClick and tracking are skipped.
            if (click is HeightCallback) {
                click.onHeightPicked(height)
                return@setOnClickListener
            }
            val data: MutableMap<String, Any> = HashMap()
            data["height"] = height
            // Sends e.g. {"height":180} with flowId and advances the flow without the server call.
            if (click is JsonSubmitCallback) {
                click.submitJson(Gson().toJson(data), flowId)
                click.onClick(flowId)
                return@setOnClickListener
            }

            ApiClient.putNormalRequest(
                "v2/profile",
                HeightRequestCallback(),
                data
            )
            // The flow advances right after the request starts; HeightRequestCallback only
            // forwards results, so nothing waits for the PUT.
            click.onClick(flowId)
            trackProfile(true)
        }

        val heights: MutableList<String> = ArrayList()
        val data = fillHeightMap(LinkedHashMap())

        // LinkedHashMap keeps insertion order, so wheel index i is loop step i in fillHeightMap:
        // index 0 is 3'0'' at 92 cm.
        heights.addAll(data.keys)

        binding.wheelDate.setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_MOVE) {
                updateConfirmButton()
            }
            // Returning false leaves the event to the wheel's own scrolling.
            false
        }

        binding.wheelDate.setOnWheelChangeListener(object : SparklyEditbg.OnWheelChangeListener {
            override fun onWheelScrollStateChanged(index: Int) {}

            override fun onWheelScrolled(index: Int) {}

            override fun onWheelSelected(index: Int) {
                val heightFt = heights[index]
                binding.tvCm.text = "${data[heightFt]}cm"
                binding.tvTall.text = heightFt
                binding.tvTall.setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        com.sparkly.passionwaves.R.color.unableMuteSensor
                    )
                )

                height = data[heightFt]!!
            }
        })

        val hight: Int? = initialHeight

        if (hight != null && hight != 0) {
            if (hight > 0) {
                // Reverse of the cm values built in fillHeightMap
                val index = if (hight > 152) {
                    (hight - 93) / 3
                } else {
                    (hight - 92) / 3
                }
                // Example: 170 cm gives (170-93)/3 = 25, label 5'5'' at 168 cm; integer division
                // lands on the nearest lower entry.
                binding.wheelDate.setData(heights, index)

                // Labels and height are set only for an index inside the 41 entries. tvCm shows
                // the given cm, e.g. 170cm, while height takes the row's 168.
                if (index in 0..(heights.size - 1)) {
                    val heightFt = heights[index]
                    binding.tvCm.text = "${hight}cm"
                    binding.tvTall.text = heightFt
                    height = data[heightFt]!!
                }
            }
        } else {
            // Index 29 is 5'9'' (180 cm) and index 24 is 5'4'' (165 cm); any gender other than
            // "male" gets 24.
            val isBoy = gender == "male"
            val index = if (isBoy) {
                29
            } else {
                24
            }
            binding.wheelDate.setData(heights, index)
            val heightFt = heights[index]
            binding.tvCm.text = "${data[heightFt]}cm"
            binding.tvTall.text = heightFt

            height = data[heightFt]!!
        }
    }

    /**
     * Runs on every move event; it restyles and enables the button and sets the same label colour
     * as onWheelSelected.
     */
    private fun updateConfirmButton() {
        binding.tvNext.setBackgroundResource(R.drawable.pf_code)
        binding.tvNext.setTextColor(Color.WHITE)
        binding.tvNext.isEnabled = true
        binding.tvTall.setTextColor(
            ContextCompat.getColor(
                context!!,
                com.sparkly.passionwaves.R.color.unableMuteSensor
            )
        )
    }

    // Maps labels such as 3'0'' to their height in cm
    private fun fillHeightMap(data: MutableMap<String, Int>): MutableMap<String, Int> {
        var startCm = 92

        // Steps 0 to 20 (3'0'' to 5'0'') give 92 + 3i, from 92 to 152 cm. At step 21 one extra cm
        // is added, so 5'1'' is 156 cm, and later steps give 93 + 3i up to 7'0'' at 213 cm.
        for (i in 0..40) {
            val foot = 30 + i
            val key = "$foot''"
            val value: Int
            if (i + 30 >= 51) {
                startCm += 1
                value = startCm
                startCm += 2
            } else {
                value = startCm
                startCm += 3
            }
            data[insertQuote(key)] = value
        }

        return data
    }

    /**
     * Passes each result to DefaultApiObserver unchanged; the response body is not read here.
     */
    class HeightRequestCallback : DefaultApiObserver<JSONObject>() {
        override fun onFailure(code: Int, msg: String) {
            super.onFailure(code, msg)
        }

        @SuppressLint("SetTextI18n")
        override fun onSuccess(data: JSONObject?, msg: String) {
            super.onSuccess(data, msg)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
        }
    }

    /**
     * Puts a ' after the first character, so "59''" becomes "5'9''". Every key from fillHeightMap
     * has two digits (30 to 70), so the split always falls between them.
     */
    private fun insertQuote(input: String): String {
        val stringBuffer = StringBuffer(input)
        stringBuffer.insert(1, "'")
        return stringBuffer.toString()
    }
}
