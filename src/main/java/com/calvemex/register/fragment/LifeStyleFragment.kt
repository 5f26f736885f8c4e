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
import callback.ClickCallback
import callback.JsonSubmitCallback
import callback.ListSubmitCallback
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.norrero.moon.register.adapter.BeanSelectAdapter
import com.norrero.moon.register.adapter.GJPScrollableOption
import com.norrero.moon.register.bean.ADeletePriceBean
import com.norrero.moon.register.bean.ItemGroupBean
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.galrafen.you.libs.base.SparklyLonglashes
import com.galrafen.you.libs.base.SparklyMediumFragment
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import com.sparkly.passionwaves.R
import app.databinding.LifeStyleBinding
import app.util.ClickGuard
import app.util.EventLogger
import app.util.PreferenceStore

/**
 * Fragment that lists lifestyle options grouped under their label names, tracks which ones the
 * user picks, and on the done button hands the picks back in one of three ways chosen by the type
 * of clickListener: as a bean list, as a JSON string, or as a PUT to the profile endpoint. The
 * position is always passed back through clickListener.onClick after submission.
 */
@SuppressLint("NonConstantResourceId", "NotifyDataSetChanged")
@Instrumented
class LifeStyleFragment(
        private val clickListener: ClickCallback,
        private val position: Int,
        private val preselected: ArrayList<ADeletePriceBean>? = null
) : SparklyMediumFragment() {
    /**
     * Set in onCreateView, so every method that touches the views must run after inflation.
     */
    private lateinit var binding : LifeStyleBinding
    /**
     * Created in initView; bindOptions uses a safe call, so options bound before initView would be
     * silently dropped.
     */
    private var adapter : GJPScrollableOption<ItemGroupBean>? = null
    /**
     * Shared by bindOptions (preselected options), the select listener (taps) and onDoneClick,
     * which empties it on the JSON and profile paths but not on the list path.
     */
    private val selected = ArrayList<ADeletePriceBean>()
    /**
     * Lookup keys built from preselected on the first isPreselected call; null means not built
     * yet.
     */
    private var selectedKeys:ArrayList<String>? = null

    /**
     * No-argument constructor: a listener that ignores clicks, position 0 and no preselection.
     */
    constructor() : this(object : ClickCallback {
        override fun onClick(position: Int){
        }
    }, 0)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.qvi_checkbox_jump, container, false)
        return binding.root
    }

    override fun initData() {
        initView()
        trackPage(false)
    }

    /**
     * Returns the same layout that onCreateView inflates.
     */
    override fun getContentView(): Int {
        return R.layout.qvi_checkbox_jump
    }

    @SuppressLint("NonConstantResourceId")
    private fun updateDoneButton(enable: Boolean) {
        // The label carries the count, e.g. three picks give the done string followed by " (3)";
        // the count is refreshed even when the button is being disabled.
        binding.doneButton.text = if (selected.size <= 0) getString(R.string.done) else getString(R.string.done) + " (" + selected.size + ")"
        if (enable) {
            binding.doneButton.setBackgroundResource(io.rong.imkit.R.drawable.pf_code)
            binding.doneButton.setTextColor(Color.WHITE)
            binding.doneButton.isEnabled = true
        } else {
            binding.doneButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.lifecycleCancelPromotion))
            binding.doneButton.setBackgroundResource(io.rong.imkit.R.drawable.r_chatroom)
            binding.doneButton.isEnabled = false
        }
    }


    @SuppressLint("CheckResult")
    private fun fetchOptions() {
        // Only a success binds the options; a failure leaves the list empty and the done button
        // disabled.
        ApiClient.get("v2/profile_field_options/life_style", object : DefaultApiObserver<JSONArray>() {
            override fun onSuccess(result: JSONArray, message: String) {
                super.onSuccess(result, message)
                bindOptions(result)
            }

            override fun onFailure(errorCode: Int, error: String?) {
                super.onFailure(errorCode, error)
            }

        })
    }

    private fun bindOptions(array: JSONArray?) {
        // A null or empty array leaves the list and the button unchanged.
        if (array != null && array.size > 0) {
            val group = LinkedHashMap<String, ArrayList<ADeletePriceBean>>()
            val bl = ArrayList<ADeletePriceBean>()
            val groupList = ArrayList<ItemGroupBean>()
            for (i in 0 until array.size) {
                val bean = ADeletePriceBean()
                bean.parse((array.getJSONObject(i)))
                // Options matching the preselection start checked and go straight into selected,
                // so the done count includes them.
                bean.isSelect = isPreselected(bean)
                if (bean.isSelect) {
                    selected.add(bean)
                }
                bl.add(bean)
            }
            // Group the options by their label name, keeping the server order
            for (bean in bl) {
                if (!group.containsKey(bean.label_name)) {
                    val list = ArrayList<ADeletePriceBean>()
                    list.add(bean)
                    group[bean.label_name] = list
                } else {
                    // Within one label a bean equal to one already grouped is skipped.
                    if (!group[bean.label_name]!!.contains(bean)) {
                        group[bean.label_name]!!.add(bean)
                    }
                }
            }
            // LinkedHashMap keeps labels in first-seen order, e.g. labels A, B, A give group A
            // with two items, then group B with one.
            val iterator: Iterator<MutableMap.MutableEntry<String, ArrayList<ADeletePriceBean>>> = group.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                val itemGroupBean = ItemGroupBean()
                itemGroupBean.setTitle(next.key)
                itemGroupBean.setItems(next.value)
                groupList.add(itemGroupBean)
            }
            adapter?.setData(groupList)
            updateDoneButton(selected.size > 0)
        }
    }

    private fun onDoneClick(view: View) {
        // Repeated taps in quick succession are ignored.
        if (ClickGuard.isFastClick()) {
            return
        }
        if (clickListener is ListSubmitCallback){
            // A copy is handed over so the receiver does not hold the fragment's own list.
            val list = ArrayList<ADeletePriceBean>()
            list.addAll(selected)
            clickListener.onListSubmit(list)
            clickListener.onClick(position)
            return
        }
        // Collect the selected bitmasks per label; the selection is emptied on the way
        val group = HashMap<String?, ArrayList<Long?>?>()
        val gson = Gson()
        val iterator: MutableIterator<ADeletePriceBean> = selected.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (!group.containsKey(next.label)) {
                val list = ArrayList<Long?>()
                list.add(next.bitmask)
                group[next.label] = list
                // Every visited pick is removed, so after this loop selected is empty and another
                // done tap would serialise an empty map.
                iterator.remove()
                continue
            }
            if (!group[next.label]!!.contains(next.bitmask)) {
                group[next.label]!!.add(next.bitmask)
            }
            iterator.remove()
        }
        if (clickListener is JsonSubmitCallback){
            // The JSON path sends nothing to the server and logs no done event.
            clickListener.submitJson(GsonInstrumentation.toJson(gson, group),position)
            clickListener.onClick(position)
            return
        }
        // onClick fires right after the request is queued, without waiting for its result.
        ApiClient.putNormalBody("v2/profile", ProfileSubmitCallback(), GsonInstrumentation.toJson(gson, group))
        clickListener.onClick(position)
        trackPage(true)
    }

    /**
     * Each override only delegates to DefaultApiObserver; the response is not used by this
     * fragment.
     */
    class ProfileSubmitCallback : DefaultApiObserver<JSONObject?>() {
        override fun onError(e: Throwable) {
            super.onError(e)
        }

        override fun onFailure(errorCode: Int, error: String) {
            super.onFailure(errorCode, error)
        }

        @SuppressLint("SetTextI18n")
        override fun onSuccess(`object`: JSONObject?, message: String?) {
            super.onSuccess(`object`, message)
        }
    }

    private fun trackPage(done: Boolean){
        // Listeners that take JSON get no tracking events at all.
        if( clickListener is JsonSubmitCallback){
            return
        }
        if (done) {
            // Done sends two events with the same page parameters; otherwise a single show event
            // is sent.
            EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance,"additional_profile_done","page_type","lifestyle")
            EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance,"fb_additional_profile_done","page_type","lifestyle")
        }else{
            EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance,"additional_profile_show","page_type","lifestyle")
        }
    }

    // Preselected options are matched by "<bitmask>-?-<label>"
    private fun isPreselected(bean:ADeletePriceBean):Boolean{
        // With a null or empty preselection this returns false on every call and the keys are
        // never built.
        if(selectedKeys == null){
            preselected?.let {
                if(it.isEmpty()){
                    return false
                }
                selectedKeys = ArrayList()
                for (bean in it) {
                    selectedKeys?.add("${bean.bitmask}-?-${bean.label}")
                }
            } ?: return false

        }
        // Example: bitmask 4 with label x must appear as "4-?-x" among the keys.
        return selectedKeys!!.contains("${bean.bitmask}-?-${bean.label}")
    }

    /**
     * Treats element.isSelect as the state before this tap: false adds the element, true removes
     * it; it always returns true.
     */
    private val clickCallback = object : BeanSelectAdapter.SelectListener {
        override fun onSelect(element: ADeletePriceBean): Boolean {
            if(!element.isSelect){
                selected.add(element)
                updateDoneButton(true)
            }else{
                selected.remove(element)
                updateDoneButton(selected.size > 0)
            }
            return true
        }

    }

    private fun initView() {
        // Kept disabled until options are bound and something is selected.
        binding.doneButton.isEnabled = false
        binding.doneButton.setOnClickListener(this::onDoneClick)
        adapter = GJPScrollableOption(binding.recycler, clickCallback)
        // Options cached under "register_life_style" are parsed as a JSON array and used instead
        // of the network request when present.
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getString("register_life_style"))) {
            fetchOptions()
        }else{
            val parseArray = JSON.parseArray(PreferenceStore.getInstance().getString("register_life_style"))
            bindOptions(parseArray)
        }
    }

}
