/*
 * Lets the user pick fantasies from a list fetched from the server, toggle whether they are shown
 * on the profile, and then either return the picks or save them. onCreate styles the window and
 * lets ARouter fill the fields before initView wires the buttons and adapter. getData then fetches
 * the options and marks those whose bitmask was passed in. The state shared by the adapter
 * callback, the fetch, updateDoneButton and onDoneClick is selectedItems. With fromEdit the picks
 * go back as result extras; otherwise their bitmasks and the hidden flag are sent to "v2/profile".
 */
package com.norrero.moon.me

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.norrero.moon.register.adapter.BeanSelectAdapter
import com.norrero.moon.register.bean.ADeletePriceBean
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import io.rong.imkit.R
import com.alibaba.android.arouter.launcher.ARouter
import app.databinding.LazyBinding
import app.util.AppUtils
import app.util.ClickGuard
import app.util.LoadingDialogHelper
import app.util.ToastUtils

@Instrumented
@Route(path = "/me/fantasies_activity")
class RNLMoprofileActivity : SparklyFlashchatbgActivity() {


    private val TAG = "FantasiesAddActivity"

    // 编辑模式下由上页透传的数据与开关
    @JvmField
    @Autowired(name = "actions")
    var actions: String? = null

    @JvmField
    @Autowired(name = "options")
    var options: ArrayList<ADeletePriceBean>? = null

    @JvmField
    @Autowired(name = "hide_fantasies")
    var hideFantasies: Boolean = false

    @JvmField
    @Autowired(name = "from_edit")
    var fromEdit: Boolean = false

    private lateinit var binding: LazyBinding

    // 适配器
    private var adapter: BeanSelectAdapter<ADeletePriceBean>? = null

    // 当前已选数据（用于 Done(n) 显示）
    private val selectedItems: ArrayList<ADeletePriceBean> = arrayListOf()


    private fun initView() {

        // 背景视图尺寸
        val layoutParams = binding.viewBackground.layoutParams
        layoutParams.height = AppUtils.getScreenWidth()
        layoutParams.width = AppUtils.getScreenWidth()
        binding.viewBackground.layoutParams = layoutParams

        // Tapping llContent flips hideFantasies and updates the icon and label together.
        binding.llContent.setOnClickListener { view: View? ->
            onToggleHiddenClick(
                this,
                view
            )
        }

        // 顶部按钮
        binding.ivFirst.setOnClickListener { view: View? ->
            onBackClick(
                this,
                view
            )
        }
        // tvTitle is the Done button; updateDoneButton sets its label and enabled state.
        binding.tvTitle.setOnClickListener { view: View? ->
            onDoneClick(
                this,
                view
            )
        }

        // 列表与数据加载
        val recyclerView: RecyclerView = binding.recyclerList
        adapter = BeanSelectAdapter<ADeletePriceBean>(
            recyclerView,
            object : BeanSelectAdapter.SelectListener {
                override fun onSelect(bean: ADeletePriceBean): Boolean {
                    // isSelect is read before the adapter changes it, so an unselected bean is
                    // being added and a selected one removed. Done stays on after an add, and
                    // after a remove only while picks remain.
                    if (!bean.isSelect) {
                        selectedItems.add(bean)
                        refreshDoneButton(this@RNLMoprofileActivity, true)
                    } else {
                        selectedItems.remove(bean)
                        refreshDoneButton(
                            this@RNLMoprofileActivity, selectedItems.size > 0
                        )
                    }
                    return true
                }
            },
            false
        )

        // The Done button gets its first state only when this fetch returns a non-empty list.
        getData()

        binding.ivSecond.setImageResource(if (!hideFantasies) R.drawable.skia_over else R.drawable.hacky_event_options)
        binding.tvNext.text =
            if (!hideFantasies) "Shown on my profile" else "Hidden on my profile"

    }

    /**
     * The label shows the count of selectedItems, e.g. three picks give the done string followed
     * by " (3)"; z alone sets the colors and enabled state.
     */
    private fun updateDoneButton(z: Boolean) {
        if (selectedItems.size <= 0) {
            binding.tvTitle.text =
                getString(com.sparkly.passionwaves.R.string.done)
        } else {
            binding.tvTitle.text =
                (getString(com.sparkly.passionwaves.R.string.done)
                        + " ("
                        + selectedItems.size
                        + ")")
        }
        if (z) {
            binding.tvTitle.setBackgroundResource(R.drawable.pf_code)
            binding.tvTitle.setTextColor(-0x1)
            binding.tvTitle.isEnabled = true
        } else {
            binding.tvTitle.setTextColor(ContextCompat.getColor(this, R.color.black_3d))
            binding.tvTitle.setBackgroundResource(R.drawable.r_chatroom)
            binding.tvTitle.isEnabled = false
        }
    }

    private fun getData() {
        // Bitmasks of the beans passed in, used to pre-select the matching fetched beans.
        val selectedBeans: MutableList<Long> = ArrayList()
        options?.takeIf { it.isNotEmpty() }?.forEach { b ->
            selectedBeans.add(b.bitmask)
        }
        ApiClient.get("v2/profile_field_options/fantasies", object : DefaultApiObserver<JSONArray>() {
            override fun onSuccess(result: JSONArray, message: String) {
                super.onSuccess(result, message)
                // An empty response leaves the list empty and the Done button untouched.
                if (result.size > 0) {
                    val list: MutableList<ADeletePriceBean> = ArrayList<ADeletePriceBean>()
                    for (i in 0..<result.size) {
                        val bean: ADeletePriceBean = ADeletePriceBean()
                        bean.parse(result.getJSONObject(i))
                        // A bean is selected when its bitmask is among those passed in: with [4]
                        // passed and server beans 2, 4 and 8, only 4 is selected and Done shows
                        // (1).
                        bean.isSelect = selectedBeans.contains(bean.bitmask)
                        if (bean.isSelect) {
                            selectedItems.add(bean)
                        }
                        list.add(bean)
                    }
                    adapter?.setData(list)
                    refreshDoneButton(
                        this@RNLMoprofileActivity, selectedItems.size > 0
                    )
                }
            }

            override fun onFailure(code: Int, error: String?) {
                // Only the base observer handles a failure, and the list stays empty.
                super.onFailure(code, error)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LazyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // 状态栏 & 虚拟导航栏
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        window.statusBarColor = resources.getColor(R.color.refuseEmptyLifecycle)
        window.navigationBarColor = ContextCompat.getColor(
            this, com.sparkly.passionwaves.R.color.nextPictureDimension
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 浅色状态栏与导航栏，布局延伸到状态栏下
            window.decorView.systemUiVisibility = 9232
        } else {
            window.decorView.systemUiVisibility = 9216
        }
        // Runs after window setup and before initView, because initView and getData read
        // hideFantasies and options.
        ARouter.getInstance().inject(this)
        initView()
    }

    companion object {
        /**
         * These helpers take the activity explicitly and reach its private members, since the
         * companion belongs to the class.
         */
        private fun refreshDoneButton(activity: RNLMoprofileActivity, z: Boolean) {
            activity.updateDoneButton(z)
        }

        private fun onToggleHiddenClick(activity: RNLMoprofileActivity, view: View?) {
            activity.hideFantasies = !activity.hideFantasies
            activity.binding.ivSecond.setImageResource(if (!activity.hideFantasies) R.drawable.skia_over else R.drawable.hacky_event_options)
            activity.binding.tvNext.text =
                if (!activity.hideFantasies) "Shown on my profile" else "Hidden on my profile"
        }

        private fun onBackClick(activity: RNLMoprofileActivity, view: View?) {
            activity.finish()
        }

        private fun onDoneClick(activity: RNLMoprofileActivity, view: View?) {
            // Taps that ClickGuard reports as too fast are dropped, so a double tap does not send
            // two requests.
            if (ClickGuard.isFastClick()) {
                return
            }

            // 编辑模式：直接把结果透回上页
            if (activity.fromEdit) {
                activity.intent.putExtra("options", activity.selectedItems)
                activity.intent.putExtra("hide_fantasies", activity.hideFantasies)
                activity.setResult(Activity.RESULT_OK, activity.intent)
                activity.finish()
                return
            }

            // 非编辑模式：提交到 v2/profile
            LoadingDialogHelper.showLoading()
            val params = HashMap<String, Any?>()
            val fantasies: ArrayList<Long> =
                ArrayList<Long>()
            // Bitmasks are kept in selection order, e.g. picking 8 then 2 sends [8, 2].
            for (i in activity.selectedItems.indices) {
                fantasies.add(activity.selectedItems[i].bitmask)
            }
            // 提交
            val gson: Gson = Gson()
            params["fantasies"] = fantasies
            params["hide_fantasies"] = activity.hideFantasies
            // The body is params as Gson JSON, e.g. {"fantasies":[8,2],"hide_fantasies":false}.
            ApiClient.putNormalBody(
                "v2/profile", object : DefaultApiObserver<JSONObject>() {
                    override fun onSuccess(result: JSONObject?, error: String?) {
                        super.onSuccess(result, error)
                        LoadingDialogHelper.dismiss()
                        // Finishes without setResult, so in this mode the caller sees
                        // RESULT_CANCELED.
                        activity.finish()
                    }

                    override fun onError(t: Throwable) {
                        // On a thrown error the dialog closes and the screen stays open with no
                        // toast; only onFailure shows the message.
                        super.onError(t)
                        LoadingDialogHelper.dismiss()
                    }

                    override fun onFailure(code: Int, error: String) {
                        super.onFailure(code, error)
                        ToastUtils.showToast(error)
                        LoadingDialogHelper.dismiss()
                    }
                },
                GsonInstrumentation.toJson(gson, params)
            )

        }
    }
}
