/*
 * Shows one category of match-filter options, chosen by the routed option_type, lets the user pick
 * any number of them along with an on/off toggle, and writes the result into
 * MatchFragment.sharedFilter when confirmed. On create, routed extras are injected first. initView
 * then sets the texts and the toggle from the shared filter, builds one of two adapters, records
 * the bitmasks already chosen, and fills the list from options cached in PreferenceStore.
 * fetchOptions loads the same category from the server, fills the list only if it is still empty,
 * and refreshes the cache. selectedItems is the shared working set: preselection and adapter
 * callbacks add to it, and saveToSession stores it.
 */
package com.norrero.moon.match

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import adapter.SelectableListAdapter
import app.databinding.ActivityZjCodeSpacingBinding
import app.match.MatchFragment
import app.util.ClickGuard
import app.util.MessageDialog
import app.util.PreferenceStore
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.norrero.moon.register.adapter.BeanSelectAdapter
import com.norrero.moon.register.bean.ADeletePriceBean
import com.norrero.moon.register.bean.RWZLoginBean
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.SingleApiObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.rong.imkit.R
import com.alibaba.android.arouter.launcher.ARouter
import app.util.AppUtils

/**
 * 搜索条件选择页面
 */
@Route(path = "/match/filter_select_activity")
class ZJCodeSpacingActivity : SparklyFlashchatbgActivity() {

    /**
     * Selects the category. interests, intention and fantasies each have their own cache key and
     * filter fields; any other value falls back to the intention fields and has no cached options.
     */
    @JvmField
    @Autowired(name = "option_type")
    var optionType: String = ""

    /**
     * Age bounds and distance are not edited here, only copied into the shared filter on confirm.
     * The caller must pass the current values, or the defaults 18, 45 and 100 overwrite them.
     */
    @JvmField
    @Autowired(name = "minAge")
    var minAge: Int = 18

    @JvmField
    @Autowired(name = "maxAge")
    var maxAge: Int = 45

    @JvmField
    @Autowired(name = "distanceMax")
    var distanceMax: Int = 100

    /**
     * Whether this category is applied. It starts true, is replaced by the shared filter's status
     * for the category when a filter exists, and is then flipped by the toggle button.
     */
    private var toggleState: Boolean = true
    /**
     * Beans currently chosen. Preselection in populateAdapter and the adapter callbacks fill it,
     * and it is handed to the shared filter on confirm.
     */
    private val selectedItems = mutableListOf<ADeletePriceBean>()
    /**
     * Subscription of the options request, kept so onDestroy can dispose it.
     */
    private var disposable: Disposable? = null
    /**
     * Only one of the two adapters is created: choiceAdapter for intention and selectAdapter for
     * every other type, so the other one stays null.
     */
    private var choiceAdapter: SelectableListAdapter<ADeletePriceBean>? = null
    private var selectAdapter: BeanSelectAdapter<ADeletePriceBean>? = null
    /**
     * Bitmasks of the options already saved in the shared filter, used to mark matching beans as
     * selected.
     */
    private val selectedBitmasks = mutableListOf<Long>()

    private lateinit var binding: ActivityZjCodeSpacingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityZjCodeSpacingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Injection must run before initView, which reads optionType and the other routed fields.
        ARouter.getInstance().inject(this)
        setupSystemBars()
        initView()
    }

    fun initView() {
        // 按屏幕宽度设置为正方形
        val layoutParams = binding.topImage.layoutParams
        // Width and height both equal the screen width, so a screen width of 1080 gives a 1080 by
        // 1080 image.
        layoutParams.height = AppUtils.getScreenWidth()
        layoutParams.width = AppUtils.getScreenWidth()
        binding.topImage.layoutParams = layoutParams

        // 按类型配置
        var cachedJson: com.alibaba.fastjson.JSONArray? = null
        when (optionType) {
            "interests" -> {
                binding.subtitle.text = "   Are you looking for someone who is in common?"
                binding.title.text = "Interests"
                val sf = MatchFragment.sharedFilter
                if (sf != null) toggleState = sf.interestsStatus
                // populateAdapter ignores a null or empty array, which leaves the list for
                // fetchOptions to fill.
                cachedJson = com.alibaba.fastjson.JSON.parseArray(
                    PreferenceStore.getInstance().getString("register_interests")
                )
            }
            "intention" -> {
                binding.subtitle.text = "Choose as many options as you want."
                binding.title.text = "Relationship"
                val sf = MatchFragment.sharedFilter
                if (sf != null) toggleState = sf.intentionStatus
                cachedJson = com.alibaba.fastjson.JSON.parseArray(
                    PreferenceStore.getInstance().getString("register_intention")
                )
            }
            "fantasies" -> {
                binding.subtitle.text = "   Which fantasies are you looking for?"
                binding.title.text = "Fantasies"
                val sf = MatchFragment.sharedFilter
                if (sf != null) toggleState = sf.fantasiesStatus
                cachedJson = com.alibaba.fastjson.JSON.parseArray(
                    PreferenceStore.getInstance().getString("register_fantasies")
                )
            }
            else -> {
                // Unknown types reuse the intention status but load no cached options, so their
                // list depends only on the server response.
                binding.subtitle.text = "Choose as many as options as you want."
                binding.title.text = "Relationship"
                val sf = MatchFragment.sharedFilter
                if (sf != null) toggleState = sf.intentionStatus
            }
        }

        // 设置toggle状态
        binding.toggleIcon.setImageResource(
            if (toggleState) R.drawable.skia_over else R.drawable.hacky_event_options
        )

        // 设置confirm按钮状态
        binding.confirmButton.setBackgroundResource(R.drawable.pf_code)
        binding.confirmButton.setTextColor(Color.WHITE)
        binding.confirmButton.isEnabled = true

        // 事件绑定
        binding.backButton.setOnClickListener { onBackClick(it) }
        binding.toggleButton.setOnClickListener { onToggleClick(it) }
        binding.confirmButton.setOnClickListener { onConfirmClick(it) }

        // 根据optionType选择适配器
        if (optionType == "intention") {
            // For intention, the callback adds the bean when its isSelect is true and removes it
            // otherwise; canSelect never limits the choice.
            choiceAdapter = SelectableListAdapter(binding.recycler,
                object : SelectableListAdapter.SelectCallback {
                    override fun onSelect(bean: ADeletePriceBean) {
                        if (bean.isSelect) {
                            selectedItems.add(bean)
                        } else {
                            selectedItems.remove(bean)
                        }
                    }
                    override fun canSelect(bean: ADeletePriceBean): Boolean = true
                })
        } else {
            // For the other types the callback reverses the test, adding the bean when isSelect is
            // false, and always returns true. The last constructor argument is true for interests
            // and unknown types and false for fantasies.
            selectAdapter = BeanSelectAdapter(binding.recycler,
                object : BeanSelectAdapter.SelectListener {
                    override fun onSelect(bean: ADeletePriceBean): Boolean {
                        if (!bean.isSelect) {
                            selectedItems.add(bean)
                        } else {
                            selectedItems.remove(bean)
                        }
                        return true
                    }
                },
                optionType != "fantasies")
        }

        // 加载已选择的bitmask
        loadSelectedBitmasks()

        // 填充选项
        populateAdapter(cachedJson)

        // 从API获取选项
        fetchOptions()
    }

    private fun loadSelectedBitmasks() {
        val sf = MatchFragment.sharedFilter ?: return
        // Unknown types map to an empty list, so nothing starts selected.
        val items: List<ADeletePriceBean>? = when (optionType) {
            "interests" -> sf.interests
            "intention" -> sf.intention
            "fantasies" -> sf.fantasies
            else -> mutableListOf()
        }
        items?.let { list ->
            for (item in list) {
                selectedBitmasks.add(item.bitmask)
            }
        }
    }

    /**
     * Parses each JSON object into an ADeletePriceBean and marks it selected when its bitmask was
     * saved before. For example, saved bitmasks 4 and 16 preselect the options carrying those
     * bitmasks and add them to selectedItems.
     */
    private fun populateAdapter(options: com.alibaba.fastjson.JSONArray?) {
        // Returning early on null or empty input leaves any list already in the adapter untouched.
        if (options == null || options.size <= 0) return

        val list = mutableListOf<ADeletePriceBean>()
        val count = options.size
        for (i in 0 until count) {
            val dict = options.getJSONObject(i)
            val bean = ADeletePriceBean()
            bean.parse(dict)
            bean.isSelect = selectedBitmasks.contains(bean.bitmask)
            if (bean.isSelect) {
                selectedItems.add(bean)
            }
            list.add(bean)
        }

        // The data goes to whichever adapter initView created; a call on the other adapter would
        // be skipped because it is null.
        if (optionType == "intention") {
            choiceAdapter?.setData(list)
        } else {
            selectAdapter?.setData(list)
        }
    }

    private fun fetchOptions() {
        // Requests the options for the current type. optionType goes into the path as it is, so
        // unknown types are requested too.
        ApiClient.singleGet("v2/profile_field_options/$optionType",
            object : SingleApiObserver<com.alibaba.fastjson.JSONArray>() {
                override fun onSuccess(data: com.alibaba.fastjson.JSONArray?, message: String?) {
                    // A null or empty response changes neither the list nor the cache.
                    if (data != null && data.size > 0) {
                        // 列表为空时才用接口数据填充
                        val isEmpty = if (optionType == "intention") {
                            // Filling only an empty list keeps preselected beans from being added
                            // to selectedItems a second time when the cache already supplied the
                            // options. A changed server list therefore appears from the next
                            // opening, through the cache.
                            choiceAdapter?.data == null || choiceAdapter!!.data.isEmpty()
                        } else {
                            selectAdapter?.data == null || selectAdapter!!.data.isEmpty()
                        }
                        if (isEmpty) {
                            populateAdapter(data)
                        }
                        // Unknown types are not cached.
                        when (optionType) {
                            "interests" -> PreferenceStore.getInstance().putString("register_interests", data.toJSONString())
                            "intention" -> PreferenceStore.getInstance().putString("register_intention", data.toJSONString())
                            "fantasies" -> PreferenceStore.getInstance().putString("register_fantasies", data.toJSONString())
                        }
                    }
                }

                override fun onSubscribeOuter(d: Disposable) {
                    disposable = d
                }

                // A failure shows the server message in a dialog, and stays silent when there is
                // no message.
                override fun onFailure(code: Int, message: String?) {
                    if (!message.isNullOrEmpty()) MessageDialog(this@ZJCodeSpacingActivity, message, -1).show()
                }
            })
    }

    // region 事件处理

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onToggleClick(v: View) {
        // Only the local state and the icon change; nothing is saved until confirm.
        toggleState = !toggleState
        binding.toggleIcon.setImageResource(
            if (toggleState) R.drawable.skia_over else R.drawable.hacky_event_options
        )
    }

    private fun onConfirmClick(v: View) {
        // Returns early on a fast repeated tap, so the filter is not saved twice and the activity
        // is not finished twice.
        if (ClickGuard.isFastClick()) return

        saveToSession()
        // RESULT_OK is the caller's only signal; the data itself travels through
        // MatchFragment.sharedFilter.
        setResult(android.app.Activity.RESULT_OK)
        finish()
    }

    /**
     * 保存筛选条件
     */
    private fun saveToSession() {
        val sf = MatchFragment.sharedFilter
        // An existing filter keeps its other categories and only gets the age, the distance, and
        // this category's status and list. Without one, a new RWZLoginBean puts the chosen list in
        // this category's position with null for the other two, and toggleState in its status
        // position, with the statuses before it passed as true.
        if (sf != null) {
            // 更新已有的sharedFilter
            sf.minAge = minAge
            sf.maxAge = maxAge
            sf.distanceMax = distanceMax
            when (optionType) {
                "interests" -> {
                    sf.interestsStatus = toggleState
                    sf.interests = selectedItems
                }
                "intention" -> {
                    sf.intentionStatus = toggleState
                    sf.intention = selectedItems
                }
                "fantasies" -> {
                    sf.fantasiesStatus = toggleState
                    sf.fantasies = selectedItems
                }
                else -> {
                    sf.intentionStatus = toggleState
                    sf.intention = selectedItems
                }
            }
        } else {
            // 首次创建
            val filter = when (optionType) {
                "interests" -> RWZLoginBean(minAge, maxAge, distanceMax, 0,
                    null, null, selectedItems, true, true, toggleState)
                "intention" -> RWZLoginBean(minAge, maxAge, distanceMax, 0,
                    selectedItems, null, null, toggleState)
                "fantasies" -> RWZLoginBean(minAge, maxAge, distanceMax, 0,
                    null, selectedItems, null, true, toggleState)
                else -> RWZLoginBean(minAge, maxAge, distanceMax, 0,
                    selectedItems, null, null, toggleState)
            }
            MatchFragment.sharedFilter = filter
        }
    }

    // endregion

    private fun setupSystemBars() {
        val window = window
        // Translucent flags are cleared so the bar colours set below take effect; the light flags
        // ask for dark status and navigation bar icons.
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        window.statusBarColor = resources.getColor(R.color.refuseEmptyLifecycle)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        window.navigationBarColor = ContextCompat.getColor(this,
            com.sparkly.passionwaves.R.color.nextPictureDimension)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the request stops onSuccess and onFailure from running after the activity is
        // gone.
        disposable?.dispose()
    }
}
