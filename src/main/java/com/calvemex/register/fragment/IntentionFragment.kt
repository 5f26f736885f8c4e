/*
 * Shows a list of intention options fetched from the server, lets the user pick up to three and
 * toggle whether the choice is shown on their profile, then hands the result to the callback given
 * at construction. initView wires the listeners and adapter and starts loadIntentionOptions, which
 * fills the list and pre-marks beans whose bitmask is in selectedIds. The adapter callback and the
 * loader both write into selectedItems, and that list decides whether Next is enabled. On Next,
 * IntentionNextClick picks the output format from the callback's runtime interface type, then
 * always calls target.onClick(source).
 */
package com.calvemex.register.fragment

import adapter.SelectableListAdapter
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.databinding.IntentionLayoutBinding
import app.util.ClickGuard
import app.util.EventLogger
import app.util.MessageDialog
import com.norrero.moon.register.bean.ADeletePriceBean
import com.google.gson.Gson
import com.galrafen.you.libs.base.SparklyLonglashes
import com.galrafen.you.libs.base.SparklyMediumFragment
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import io.rong.imkit.R
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import ui.ViewClickUtils
import callback.ClickCallback
import callback.GenderSelectListener
import callback.JsonSubmitCallback
import callback.ListSubmitCallback

class IntentionFragment : SparklyMediumFragment {

    private lateinit var binding: IntentionLayoutBinding
    /**
     * Holds the currently selected beans in selection order; canSelect keeps it at no more than
     * three entries through user taps.
     */
    private val selectedItems: MutableList<ADeletePriceBean> = mutableListOf()
    private var adapter: SelectableListAdapter<ADeletePriceBean>? = null
    val source: Int
    /**
     * Starts true; listeners are always given the inverse, meaning "hidden".
     */
    var showOnProfile = true
    /**
     * Bitmasks to mark as selected once options load; null means nothing is preselected.
     */
    val selectedIds: ArrayList<Long>?
    val target : ClickCallback
    private val isPreSelected: Boolean?

    constructor() : this(object : ClickCallback {
        override fun onClick(source: Int) {
        }
    }, 0)

    constructor(click: ClickCallback, source: Int, selectedIds: ArrayList<Long>? = null, preSelected: Boolean? = false) : super () {
        this.target = click
        this.source = source
        this.selectedIds = selectedIds
        this.isPreSelected = preSelected
    }

    private fun onToggleProfileVisibility(v: View) {
        // Flips the flag and redraws the icon and label from it, so the UI always matches
        // showOnProfile.
        showOnProfile = !showOnProfile
        binding.visibilityIcon.setImageResource(if (showOnProfile) R.drawable.skia_over else R.drawable.hacky_event_options)
        binding.visibilityText.text = if (showOnProfile) "Shown on my profile" else "Hidden on my profile"
        
        // Use stored target
        val status = target
        // Only these two listener types hear the change at once; a JsonSubmitCallback reads
        // showOnProfile later, inside sendIntentions.
        if (status is GenderSelectListener) {
            status.onFlagChanged(!showOnProfile)
        }
        else if (status is ListSubmitCallback) {
            status.onShowOnProfile(!showOnProfile)
        }
    }

    private fun onNextClicked(v : View) {
        // Taps that ClickGuard reports as too fast are dropped before any callback runs.
        if (ClickGuard.isFastClick()) {
            return
        }
        ViewClickUtils.handleClick(binding.nextButton, IntentionNextClick(this))
    }

    /**
     * Turns selectedItems into the shape each callback type expects; the branches are checked in
     * order, so the first matching interface wins.
     */
    class IntentionNextClick (val fragment : IntentionFragment) : ViewClickUtils.ClickAction() {
        override fun onClick () {
            val status = fragment.target
            if (status is GenderSelectListener) {
                // Build bitmask list
                val bitmasks = ArrayList<Long>()
                val names = ArrayList<String>()
                for (bean in fragment.selectedItems) {
                    bitmasks.add(bean.bitmask)
                    names.add(bean.name)
                }
                // Build JSON array of names
                val intentionJson = Gson().toJson(names)
                status.onIntentionSelected(bitmasks, intentionJson)
                // Track looking for next click with selected items
                fragment.sendLookingForEvent(intentionJson)
                // Report register event
                EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "register_Intention_next")
                EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_register_Intention_next")
            } else if (status is ListSubmitCallback) {
                // Copy selected beans
                val selecteds: MutableList<ADeletePriceBean> = ArrayList<ADeletePriceBean>()
                for (i in fragment.selectedItems.indices) {
                    val selected: ADeletePriceBean = fragment.selectedItems[i]
                    selecteds.add(selected)
                }
                status.onListSubmit(selecteds)
            } else if (status is JsonSubmitCallback) {
                // Build bitmask list
                val selecteds = ArrayList<Long>()
                for (bean in fragment.selectedItems) {
                    selecteds.add(bean.bitmask)
                }
                fragment.sendIntentions(selecteds)
            }
            // Use stored target
            fragment.target.onClick(fragment.source)
        }
    }
    private fun sendIntentions(selecteds : List<Long>) {
        val jsonObject = JSONObject()
        // With showOnProfile false and bitmasks 1 and 4 selected, the object holds hide_intention
        // true and intention [1, 4].
        jsonObject["hide_intention"] = !showOnProfile
        jsonObject["intention"] = selecteds
        // Use stored target
        val jsonStatus = target as JsonSubmitCallback
        jsonStatus.submitJson(jsonObject.toJSONString(), source)
    }


    private fun initView() {
        // Next stays disabled until a selection exists, either from a tap or from preselected ids
        // after loading.
        binding.nextButton.isEnabled = false
        
        binding.visibilityLayout.setOnClickListener { v -> onToggleProfileVisibility(v) }
        binding.nextButton.setOnClickListener { v -> onNextClicked(v) }
        
        // Initialize adapter with selection callback
        val callback = object : SelectableListAdapter.SelectCallback {
            override fun onSelect(item: ADeletePriceBean) {
                // Keeps selectedItems in step with the item's isSelect flag; removal matches by
                // the bean's equality.
                if (item.isSelect) {
                    // Add if selected
                    selectedItems.add(item)
                } else {
                    // Remove if deselected
                    selectedItems.remove(item)
                }
                applyNextState(selectedItems.size > 0)
            }

            override fun canSelect(item: ADeletePriceBean): Boolean {
                // Blocks only new selections: with three already chosen, tapping a fourth
                // unselected item shows the dialog and returns false, while tapping a selected one
                // returns true so it can be cleared.
                return if (!item.isSelect && selectedItems.size >= 3) {
                    MessageDialog(context, "Supports selecting up to 3 items.", 0).show()
                    false
                } else {
                    true
                }
            }
        }
        
        adapter = SelectableListAdapter<ADeletePriceBean>(binding.recycler, callback)

        loadIntentionOptions()
    }

    private fun loadIntentionOptions() {
        ApiClient.get("v2/profile_field_options/intention", object : DefaultApiObserver<JSONArray>() {
            override fun onSuccess(result: JSONArray, message: String) {
                super.onSuccess(result, message)
                // An empty array leaves the adapter without data and Next disabled.
                if (result.size > 0) {
                    val list: MutableList<ADeletePriceBean?> = ArrayList<ADeletePriceBean?>()
                    for (i in 0..<result.size) {
                        val jsonObject: JSONObject = result.getJSONObject(i)
                        val bean = ADeletePriceBean()
                        bean.parse(jsonObject)
                        // Preselects a bean when its bitmask appears in selectedIds, for example
                        // bitmask 4 with selectedIds [4, 8].
                        bean.isSelect = if (selectedIds != null) selectedIds!!.contains(bean.bitmask) else false
                        if (bean.isSelect) {
                            selectedItems.add(bean)
                        }
                        list.add(bean)
                    }
                    adapter?.setData(list)
                    // Enables Next straight away when any bean was preselected.
                    applyNextState(selectedItems.size > 0)
                }
            }

            override fun onFailure(code: Int, message: String?) {
                // Failure only goes to the base observer, so the list stays empty and Next stays
                // disabled.
                super.onFailure(code, message)
            }
        })
    }

    /**
     * Sets the button's background, text color and enabled flag together, so the look always
     * matches whether it can be tapped.
     */
    private fun applyNextState(active: Boolean) {
        if (active) {
            binding.nextButton.setBackgroundResource(R.drawable.pf_code)
            binding.nextButton.setTextColor(Color.WHITE)
            binding.nextButton.isEnabled = true
        } else {
            binding.nextButton.setTextColor(ContextCompat.getColor(requireContext(), com.sparkly.passionwaves.R.color.lifecycleCancelPromotion))
            binding.nextButton.setBackgroundResource(R.drawable.r_chatroom)
            binding.nextButton.isEnabled = false
        }
    }

    private fun sendLookingForEvent(intention: String?) {
        // A null or empty value logs the page-shown event; anything else logs the next event
        // carrying the value as looking_for.
        if (intention == null || intention.isEmpty()) {
            EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "register_looking_for_show", "register_source", "google", "register_method", "google")
        } else {
            EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "register_looking_for_next", "register_source", "google", "register_method", "google", "looking_for", intention)
        }
    }

    /**
     * initView has no guard of its own, so each call here builds a new adapter and fetches the
     * options again.
     */
    fun onViewReady() {
        initView()
    }

    ///---- override
    override fun getContentView(): Int = com.sparkly.passionwaves.R.layout.m_magical

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates the same layout that getContentView returns, through data binding so binding is
        // set before initData uses it.
        binding = DataBindingUtil.inflate(inflater, com.sparkly.passionwaves.R.layout.m_magical, container, false)
        return binding.root
    }

    override fun initData() {
        // Runs initView only when no adapter exists yet, so a repeat initData does not reload the
        // options.
        if (adapter == null) {
            initView()
        }
        binding.visibilityIcon.setImageResource(if (showOnProfile) R.drawable.skia_over else R.drawable.hacky_event_options)
        binding.visibilityText.text = if (showOnProfile) "Shown on my profile" else "Hidden on my profile"
        
        // Track register_looking_for_show when page appears
        val status = target
        if (status is GenderSelectListener) {
            // The empty string sends sendLookingForEvent down its page-shown branch.
            sendLookingForEvent("")
        }
    }
}
