/*
 * Shows a selectable list of interest options, lets the user pick up to 10, and passes the picks
 * on. Options come from a cached JSON array in PreferenceStore or from the server, and any option
 * whose bitmask is in the preselected list starts out selected. The adapter's select listener,
 * bindOptions and onDoneClick all share selectedItems, which also drives the done button's label
 * and enabled state. On done, the runtime type of the click callback chooses between handing over
 * a list, handing over a JSON string, or saving the profile directly.
 */
package com.calvemex.register.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.norrero.moon.register.adapter.BeanSelectAdapter
import com.norrero.moon.register.bean.ADeletePriceBean
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.galrafen.you.libs.base.SparklyLonglashes
import com.galrafen.you.libs.base.SparklyMediumFragment
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import com.sparkly.passionwaves.R
import app.databinding.RecyclerTextBinding
import app.util.ClickGuard
import app.util.EventLogger
import app.util.MessageDialog
import app.util.PreferenceStore
import app.util.ToastUtils
import callback.ClickCallback
import callback.JsonSubmitCallback
import callback.ListSubmitCallback

/**
 * The click callback's runtime type picks the submit path in onDoneClick, and position is passed
 * back to it unchanged.
 */
@Instrumented
class RegisterInterestsFragment(
    private val click: ClickCallback = object : ClickCallback {
        override fun onClick(position: Int) {
            // do nothing
        }
    },
    private val position: Int = 0,
    private val preselectedBitmasks: ArrayList<Long>? = null
) : SparklyMediumFragment() {

    private lateinit var binding: RecyclerTextBinding

    private var adapter: BeanSelectAdapter<ADeletePriceBean>? = null
    // Holds the picks in the order they were made. bindOptions adds preselected items and the
    // select listener adds or removes items, capped at 10.
    private val selectedItems = ArrayList<ADeletePriceBean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates the same layout id that getContentView returns.
        binding = DataBindingUtil.inflate(inflater, R.layout.wqh_scale_control, container, false)
        return binding.root
    }

    override fun initData() {
        // initView runs first because it creates the adapter, which bindOptions needs before the
        // cached list can be shown.
        initView()
        trackProfileEvent(false)
    }

    override fun getContentView(): Int {
        return R.layout.wqh_scale_control
    }

    @SuppressLint("ResourceAsColor")
    private fun updateDoneButton(enabled: Boolean) {
        val size = selectedItems.size
        // The count is appended only when something is selected, so with 3 picks the label is the
        // done string followed by " (3)".
        binding.tvNext.text = if (size <= 0) getString(R.string.done) else getString(R.string.done) + " (" + size + ")"
        if (enabled) {
            binding.tvNext.setBackgroundResource(io.rong.imkit.R.drawable.pf_code)
            binding.tvNext.setTextColor(Color.WHITE)
            binding.tvNext.isEnabled = true
        } else {
            binding.tvNext.setTextColor(ContextCompat.getColor(requireContext(), R.color.lifecycleCancelPromotion))
            binding.tvNext.setBackgroundResource(io.rong.imkit.R.drawable.r_chatroom)
            binding.tvNext.isEnabled = false
        }
    }

    private fun trackProfileEvent(isDone: Boolean) {
        // No events are sent when the result goes back as JSON, on show or on done.
        if (click is JsonSubmitCallback) return
        if (isDone) {
            val app = SparklyLonglashes.getInstance().teInstance
            // On done, the same event is sent twice, once under a name with an fb_ prefix.
            EventLogger.trackEvent(app, "additional_profile_done", "page_type", "interests")
            EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_additional_profile_done", "page_type", "interests")
        } else {
            EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "additional_profile_show", "page_type", "interests")
        }
    }

    private fun fetchOptions() {
        ApiClient.get("v2/profile_field_options/interests", object : DefaultApiObserver<JSONArray>() {
            override fun onSuccess(jsonObject: JSONArray, message: String) {
                super.onSuccess(jsonObject, message)
                // On failure nothing is bound, so the list stays empty and the button stays
                // disabled.
                bindOptions(jsonObject)
            }

            override fun onFailure(code: Int, message: String) {
                super.onFailure(code, message)
            }
        })
    }

    private fun bindOptions(result: JSONArray?) {
        // A null or empty array leaves the list and the done button as they were.
        if (result == null || result.size <= 0) return

        val list = ArrayList<ADeletePriceBean>()
        for (i in 0 until result.size) {
            val item = ADeletePriceBean()
            item.parse(result.getJSONObject(i))
            val preSelected = preselectedBitmasks
            // With preselected [4, 16], an option whose bitmask is 16 starts selected and counts
            // toward the limit of 10.
            item.isSelect = preSelected != null && preSelected.contains(item.bitmask)
            if (item.isSelect) {
                selectedItems.add(item)
            }
            list.add(item)
        }
        adapter?.setData(list)
        // Enables done right away when at least one option was preselected.
        updateDoneButton(selectedItems.size > 0)
    }

    private fun onDoneClick(v: View) {
        // Ignores taps that come in too quickly after the last one, so a double tap can't submit
        // twice.
        if (ClickGuard.isFastClick()) return

        when (click) {
            is ListSubmitCallback -> {
                // Passes a copy, so the receiver's list is not affected when selectedItems changes
                // later.
                val copy = ArrayList(selectedItems)
                click.onListSubmit(copy)
                click.onClick(position)
            }
            is JsonSubmitCallback -> {
                val json = HashMap<String, Any>()
                val bitmasks = ArrayList<Long>()
                for (item in selectedItems) {
                    bitmasks.add(item.bitmask)
                }
                val gson = Gson()
                // Produces {"interests":[...]} with bitmasks in selection order.
                json["interests"] = bitmasks
                click.submitJson(GsonInstrumentation.toJson(gson, json), position)
                click.onClick(position)
            }
            else -> {
                val json = HashMap<String, Any>()
                val bitmasks = ArrayList<Long>()
                for (item in selectedItems) {
                    bitmasks.add(item.bitmask)
                }
                json["interests"] = bitmasks
                // The PUT runs in the background, so onClick and the done event fire without
                // waiting for the response.
                ApiClient.putNormalBody("v2/profile", ProfileSaveCallback(), GsonInstrumentation.toJson(Gson(), json))
                click.onClick(position)
                trackProfileEvent(true)
            }
        }
    }

    private fun initView() {
        // Stays disabled until bindOptions or a selection enables it.
        binding.tvNext.isEnabled = false
        binding.tvNext.setOnClickListener { v -> onDoneClick(v) }

        val selectListener = object : BeanSelectAdapter.SelectListener {
            // Refuses a new pick once 10 are selected by showing a dialog and returning false with
            // selectedItems unchanged. Otherwise it toggles the bean in selectedItems and returns
            // true.
            override fun onSelect(bean: ADeletePriceBean): Boolean {
                var isLimit = false
                if (!bean.isSelect) {
                    if (selectedItems.size >= 10) {
                        MessageDialog(context, "Supports selecting up to 10 items.", 0).show()
                        return isLimit
                    }
                    selectedItems.add(bean)
                    updateDoneButton(true)
                } else {
                    selectedItems.remove(bean)
                    updateDoneButton(selectedItems.size > 0)
                }
                return true
            }
        }

        adapter = BeanSelectAdapter(binding.recyclerList, selectListener)

        // Use the cached interest options when present, otherwise load them from the server
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getString("register_interests"))) {
            fetchOptions()
        } else {
            // The cached value is parsed as a JSON array of option objects, the same shape the
            // server call returns.
            val result = JSON.parseArray(PreferenceStore.getInstance().getString("register_interests"))
            bindOptions(result)
        }
    }

    // Handles the result of the profile save, adding only a toast of the server's message on
    // failure.
    class ProfileSaveCallback : DefaultApiObserver<JSONObject>() {
        override fun onError(t: Throwable) {
            super.onError(t)
        }

        override fun onFailure(code: Int, message: String) {
            super.onFailure(code, message)
            ToastUtils.showToast(message)
        }

        override fun onSuccess(result: JSONObject?, message: String?) {
            super.onSuccess(result, message)
        }
    }
}
