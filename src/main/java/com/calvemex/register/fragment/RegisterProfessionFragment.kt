/*
 * Shows a selectable list of professions, lets the user choose at most two, and hands the choice
 * on when Done is tapped. Options come from the cached "register_profession" JSON array if one
 * exists, or else from the server. Entries whose bitmask is in selectedIds start out selected. The
 * selectedBeans list is changed both by the adapter's select listener and by showProfessions, and
 * it drives the Done button's label and enabled state. What Done does depends on the type of the
 * click callback: it delivers a list, delivers a JSON string, or sends a PUT to v2/profile, and it
 * then always calls click.onClick(requestCode).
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
import app.databinding.RecyclerNextBinding
import app.util.ClickGuard
import app.util.EventLogger
import app.util.MessageDialog
import app.util.PreferenceStore
import app.util.ToastUtils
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
import callback.ClickCallback
import callback.JsonSubmitCallback
import callback.ListSubmitCallback

/**
 * 注册选择职业
 */
@Instrumented
class RegisterProfessionFragment(private val click: ClickCallback, private val requestCode: Int, private val selectedIds: java.util.ArrayList<Long>? = null): SparklyMediumFragment() {

    /**
     * initView reads this, so it must not run before onCreateView has assigned it.
     */
    private lateinit var binding: RecyclerNextBinding
    private var adapter: BeanSelectAdapter<ADeletePriceBean>? = null
    /**
     * Chosen beans in the order they were picked; the select listener keeps this at two entries or
     * fewer.
     */
    private val selectedBeans: ArrayList<ADeletePriceBean> = arrayListOf()

    /**
     * The no-argument form uses a callback that does nothing, requestCode 0 and null selectedIds,
     * so nothing starts out selected.
     */
    constructor(): this( object : ClickCallback {
        override fun onClick(requestCode: Int) {
        }

    }, 0)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with attachToRoot false because the fragment returns the root view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.xqa_take, container, false)
        return binding.root
    }

    override fun getContentView(): Int {
        // Returns the same layout that onCreateView inflates.
        return R.layout.xqa_take
    }

    override fun initData() {
        // initView runs first, so the list and button are set up before the show event is logged.
        initView()
        trackPageShow(false)
    }

    private fun trackPageShow(isClick: Boolean) {
        // No events are logged at all when the callback is a JsonSubmitCallback; otherwise isClick
        // true logs both done events and false logs the show event.
        if (this.click is JsonSubmitCallback) {
            return
        }
        if (isClick) {
            EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "additional_profile_done", "page_type", "profession")
            EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_additional_profile_done", "page_type", "profession")
        } else {
            EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "additional_profile_show", "page_type", "profession")
        }
    }

    /**
     * 初始化view
     */
    private fun initView() {
        // Stays disabled until applyDoneButtonStyle(true) runs after a selection.
        binding.tvNext.isEnabled = false
        binding.tvNext.setOnClickListener {
            // Ignores taps that ClickGuard reports as too fast, so one choice is not submitted
            // twice.
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            if (click is ListSubmitCallback) {
                val selectUserInfos = ArrayList<ADeletePriceBean>()
                // The receiver gets a copy, so later changes to selectedBeans do not alter it.
                selectUserInfos.addAll(selectedBeans)
                (click as ListSubmitCallback).onListSubmit(selectUserInfos)
                click.onClick(requestCode)
            } else {
                val params = HashMap<String, Any?>()
                val selectArray = ArrayList<Long>()
                val selectSize = selectedBeans.size
                // For example, picks with bitmask 4 then 16 give {"profession":[4,16]}.
                for (i in 0 until selectSize) {
                    selectArray.add(selectedBeans[i].bitmask)
                }
                val gson = Gson()
                params["profession"] = selectArray
                // This path returns early, so it neither sends the PUT nor logs the done events.
                if (this.click is JsonSubmitCallback) {
                    (click as JsonSubmitCallback).submitJson(GsonInstrumentation.toJson(gson, params), requestCode)
                    click.onClick(requestCode)
                    return@setOnClickListener
                }
                val path = "v2/profile"
                // onClick runs right after the request is queued and does not wait for the
                // response; only a failure is reported to the user, as a toast.
                ApiClient.putNormalBody(path, ProfileSubmitCallback(), GsonInstrumentation.toJson(gson, params))
                click.onClick(requestCode)
                trackPageShow(true)
            }
        }
        val binding2 = binding
        adapter = BeanSelectAdapter(binding2.recyclerList, object : BeanSelectAdapter.SelectListener {
            override fun onSelect(userInfo: ADeletePriceBean): Boolean {
                // isSelect still holds the state from before this tap, so false here means the
                // user is adding the item.
                if (!userInfo.isSelect) {
                    // With two already chosen, a third tap shows the dialog and returns false to
                    // refuse the change.
                    if (selectedBeans.size >= 2) {
                        MessageDialog(this@RegisterProfessionFragment.context, "Supports selecting up to 2 items.", 0).show()
                        return false
                    }
                    selectedBeans.add(userInfo)
                    applyDoneButtonStyle(true)
                } else {
                    selectedBeans.remove(userInfo)
                    // Done stays enabled while at least one pick remains.
                    applyDoneButtonStyle(selectedBeans.size > 0)
                }
                return true
            }

        }, false)

        // 有缓存的职业数据则直接使用，否则从网络获取
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getString("register_profession"))) {
            fetchProfessions()
        } else {
            val jsData = JSON.parseArray(PreferenceStore.getInstance().getString("register_profession"))
            showProfessions(jsData)
        }
    }

    private fun applyDoneButtonStyle(enabled: Boolean) {
        // With 2 picks the label reads the done string followed by " (2)"; with none it is the
        // done string alone.
        binding.tvNext.text = if (selectedBeans.size <= 0) getString(R.string.done) else getString(R.string.done) + " (" + selectedBeans.size + ")"

        // Background, text color and isEnabled are always switched together.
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


    private fun fetchProfessions() {
        // 获取职业选项
        val path = "v2/profile_field_options/profession"

        // On success the fetched array is shown; onFailure only hands off to the base class.
        ApiClient.get(path, object : DefaultApiObserver<JSONArray>() {

            override fun onSuccess(data: JSONArray, message: String) {
                super.onSuccess(data, message)

                showProfessions(data)
            }

            override fun onFailure(errorCode: Int, errorMessage: String) {
                super.onFailure(errorCode, errorMessage)
            }
        })
    }

    private fun showProfessions(jsData: JSONArray?){
        // A null or empty array leaves the list empty and the button unchanged.
        if (jsData != null && jsData.size > 0) {
            val professionBeans = ArrayList<ADeletePriceBean>()

            for (i in 0 until jsData.size) {
                val bean = ADeletePriceBean()
                bean.parse(jsData.getJSONObject(i))
                // Marks an entry selected when its bitmask is in selectedIds; a null selectedIds
                // selects nothing.
                bean.isSelect = selectedIds?.contains(bean.bitmask) ?: false
                if (bean.isSelect) {
                    selectedBeans.add(bean)
                }
                professionBeans.add(bean)
            }

            adapter?.setData(professionBeans)

            // Brings the button in line with any preselected entries.
            applyDoneButtonStyle(selectedBeans.size > 0)
        }
    }


    /**
     * 上传 Profile 请求的回调
     */
    class ProfileSubmitCallback: DefaultApiObserver<JSONObject>() {

        /**
         * Success needs no extra handling beyond the base observer.
         */
        @SuppressLint("SetTextI18n")
        override fun onSuccess(data: JSONObject, message: String) {
            super.onSuccess(data, message)
        }

        override fun onFailure(errorCode: Int, errorMessage: String) {
            super.onFailure(errorCode, errorMessage)

            // Shows the server's error message to the user after the base handling.
            ToastUtils.showToast(errorMessage)
        }

        override fun onError(e: Throwable) {
            // Only delegates, so thrown errors show no toast from this class.
            super.onError(e)
        }
    }

}
