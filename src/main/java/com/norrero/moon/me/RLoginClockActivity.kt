/*
 * Shows one profile-editing fragment, chosen by the injected actions value, and hands the picked
 * values back to the caller as result extras. onCreate inflates the binding and styles the window.
 * It then lets ARouter fill the @Autowired fields from the intent and builds the fragment in
 * initView, which reads those fields for both the choice and the initial values. Fragment
 * callbacks write into the same fields, put them on the activity's own intent and return it
 * through setResult before finish. Gender, height and hometown have their own callbacks, while the
 * list-style screens share one ListSubmitCallback.
 */
package com.norrero.moon.me

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.norrero.moon.register.bean.ADeletePriceBean
import com.calvemex.register.fragment.GenderSelectFragment
import com.calvemex.register.fragment.HeightPickerFragment
import com.calvemex.register.fragment.IntentionFragment
import com.calvemex.register.fragment.LifeStyleFragment
import com.calvemex.register.fragment.RegisterHometownFragment
import com.calvemex.register.fragment.RegisterInterestsFragment
import com.calvemex.register.fragment.RegisterProfessionFragment
import com.google.android.libraries.places.api.Places
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.galrafen.you.libs.base.SparklyMediumFragment
import io.rong.imkit.R
import java.util.Locale
import com.alibaba.android.arouter.launcher.ARouter
import core.UserSession
import app.databinding.StylesBinding
import app.util.AppUtils
import callback.CitySelectionCallback
import callback.GenderSelectListener
import callback.HeightCallback
import callback.ListSubmitCallback
import app.util.ToastUtils

@Route(path = "/me/option_contain_activity")
class RLoginClockActivity : SparklyFlashchatbgActivity() {


    @JvmField
    @Autowired(name = "actions")
    var actions: String? = null

    /**
     * Holds the current picks for list screens: set from the caller, replaced by the fragment's
     * submitted list, and returned under the same "options" key.
     */
    @JvmField
    @Autowired(name = "options")
    var options: ArrayList<ADeletePriceBean>? = null

    @JvmField
    @Autowired(name = "gender")
    var gender: String? = null

    @JvmField
    @Autowired(name = "sexual")
    var sexual: String? = null

    @JvmField
    @Autowired(name = "hide_gender")
    var hideGender: Boolean = false

    @JvmField
    @Autowired(name = "hide_orientation")
    var hideOrientation: Boolean = false

    @JvmField
    @Autowired(name = "hide_intention")
    var hideIntention: Boolean = false

    @JvmField
    @Autowired(name = "height")
    var height: Int = 0

    /**
     * Starts as an empty string rather than null, and the injector keeps it when no hometown extra
     * arrives.
     */
    @JvmField
    @Autowired(name = "hometown")
    var hometown: String? = ""

    private val TAG = "OptionsFragmentContainActivity"

    private lateinit var binding: StylesBinding


    private fun initView() {
        // 调整背景布局尺寸
        val layoutParams = binding.view.layoutParams
        // Both sides take the screen width, so the background view is square, e.g. 1080 by 1080 on
        // a screen 1080 pixels wide.
        layoutParams.height = AppUtils.getScreenWidth()
        layoutParams.width = AppUtils.getScreenWidth()
        binding.view.layoutParams = layoutParams

        // 关闭按钮
        binding.ivBack.setOnClickListener { view: View? ->
            closeActivity(
                this,
                view
            )
        }

        // Setup goes on after the toast; a null or blank value reaches the else branch below and
        // shows the interests list.
        if (actions.isNullOrBlank()) {
            ToastUtils.showToast("some err happened")
        }

        val listener = object : ListSubmitCallback {
            override fun onListSubmit(options: List<ADeletePriceBean>) {
                @Suppress("UNCHECKED_CAST")
                this@RLoginClockActivity.options = options as ArrayList<ADeletePriceBean>
            }

            override fun onShowOnProfile(hide: Boolean) {
                hideIntention = hide
            }

            // The step value is ignored; options and hideIntention go onto this activity's intent
            // and return with RESULT_OK.
            override fun onClick(step: Int) {
                intent.putExtra("options", options)
                intent.putExtra("hide_intention", hideIntention)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // 选中项的 bitmask 列表
        val selectedBeans: ArrayList<Long>? = options
            ?.takeIf { it.isNotEmpty() }
            ?.map { it.bitmask }
            ?.let { ArrayList(it) }


        // Any value not listed, including null, falls through to the interests fragment.
        val hostFragment: SparklyMediumFragment = when (actions) {
            "gender" -> GenderSelectFragment(object : GenderSelectListener {
                override fun onPartnerGenderSelected(sexualitySelect: String) {
                    sexual = sexualitySelect
                }

                override fun onGenderSelected(genderSelcct: String) {
                    gender = genderSelcct
                }

                override fun onGenderHiddenChanged(g: Boolean) {
                    hideGender = g
                }

                override fun onPartnerGenderHiddenChanged(h: Boolean) {
                    hideOrientation = h
                }

                // The gender result puts the gender under "sex", not "gender", and uses result
                // code 108 instead of RESULT_OK, so the caller must match both.
                override fun onClick(step: Int) {
                    intent.putExtra("sex", gender)
                    intent.putExtra("sexual", sexual)
                    intent.putExtra("hide_gender", hideGender)
                    intent.putExtra("hide_orientation", hideOrientation)
                    setResult(108, intent)
                    finish()
                }

                // The remaining listener methods do nothing on this screen.
                override fun onFlagChanged(z: Boolean) {
                }

                override fun onNicknameSelected(nickName: String) {
                }

                override fun onConversChanged(convers: ArrayList<String>) {
                }

                override fun onIntentionSelected(intention: MutableList<Long>, labels: String) {
                }

                override fun onBirthdaySelected(birthday: String) {
                }
            }, 0, gender, sexual, hideGender, hideOrientation)

            "intention" -> IntentionFragment(listener, 0, selectedBeans)
            "interests" -> RegisterInterestsFragment(listener, 0, selectedBeans)
            "tall" -> HeightPickerFragment(object : HeightCallback {
                override fun onClick(step: Int) {

                }

                // The height is returned as soon as it is picked, since onClick does nothing.
                override fun onHeightPicked(i: Int) {
                    intent.putExtra("height", i)
                    setResult(RESULT_OK, intent)
                    finish()
                }

            }, 0, gender ?: "other", height)

            "home" -> {
                binding.tvTitle.text = "hometown"
                // Places is set up only when the session holds a non-empty key, and before
                // RegisterHometownFragment is built; with no key the fragment is created without
                // that setup.
                if (!TextUtils.isEmpty(UserSession.getInstance().getPlacesApiKey())) {
                        if (applicationContext != null) {
                            // 初始化 Places SDK
                            Places.initialize(applicationContext, UserSession.getInstance().getPlacesApiKey(), Locale.US)
                        }
                    }
                RegisterHometownFragment(object : CitySelectionCallback {
                    override fun onClick(step: Int) {

                    }

                    override fun onCitySelected(options: String) {
                        intent.putExtra("hometown", options)
                        setResult(RESULT_OK, intent)
                        finish()
                    }

                }, 0, hometown)
            }
            "life_style" -> LifeStyleFragment(listener, 0, options)
            "profession" -> RegisterProfessionFragment(listener, 0, selectedBeans)
            else -> RegisterInterestsFragment(listener, 0, selectedBeans)
        }
        if (hostFragment is IntentionFragment) {
            // showOnProfile is the inverse of the hidden flag, so hide_intention true starts the
            // switch as not shown.
            hostFragment.showOnProfile = !hideIntention
        }
        val ftx = supportFragmentManager.beginTransaction()
        ftx.add(R.id.fragment_container, hostFragment)
        // commit() is asynchronous, so the fragment attaches after onCreate returns.
        ftx.commit()

    }

    private fun closeActivity(activity: RLoginClockActivity, view: View?) {
        // Finishes without setResult, so the caller gets RESULT_CANCELED unless a callback already
        // set a result.
        activity.finish()
    }

    private fun setupWindow() {
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        window.statusBarColor = resources.getColor(R.color.refuseEmptyLifecycle)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 浅色状态栏与导航栏，布局延伸到状态栏下
            window.decorView.systemUiVisibility = 9232
        }

        // 设置导航栏颜色
        window.navigationBarColor = ContextCompat.getColor(
            this, com.sparkly.passionwaves.R.color.ratioCapricorn
        )
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 视图绑定
        binding = StylesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupWindow()
        // Must come before initView, which reads every injected field to pick and seed the
        // fragment.
        ARouter.getInstance().inject(this)
        // 初始化视图与逻辑
        initView()

    }
}
