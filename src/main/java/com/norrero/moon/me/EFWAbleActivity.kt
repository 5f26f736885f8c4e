/*
 * Runs a step-by-step profile completion flow: it builds one page for each missing profile
 * attribute passed in through the router extra, shows the pages in a pager that can't be swiped,
 * and closes once the last page reports back. All pages talk to the activity through one shared
 * JsonSubmitCallback. onClick advances the pager, submitJson saves the profile with a PUT and
 * stores the returned user, and onSubmit decides between leaving at once and showing a
 * DSBoardFragment. Page numbers are 1-based positions in fragmentList, so the callback handlers
 * spot the final page by comparing a page number with the list size. onCreate must inject the
 * router extras before initView builds the pages and starts three option downloads.
 */
package com.norrero.moon.me

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import adapter.FragmentPageAdapter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.norrero.moon.register.bean.ADeletePriceBean
import com.calvemex.register.fragment.AboutMeFragment
import com.calvemex.register.fragment.HeightPickerFragment
import com.calvemex.register.fragment.IntentionFragment
import com.calvemex.register.fragment.LifeStyleFragment
import com.calvemex.register.fragment.LocationFragment
import com.calvemex.register.fragment.RegisterHometownFragment
import com.calvemex.register.fragment.RegisterInterestsFragment
import com.calvemex.register.fragment.RegisterPhotosFragment
import com.calvemex.register.fragment.RegisterProfessionFragment
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.entity.LocalMedia
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.galrafen.you.libs.base.SparklyMediumFragment
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import com.galrafen.you.libs.widget.SparklyActiviy
import io.rong.imkit.R
import app.databinding.EditProfileBinding
import app.util.ClickGuard
import app.util.KeyboardUtils
import app.util.LoadingDialogHelper
import app.util.PreferenceStore
import app.util.ImageLoader2
import app.util.ToastUtils
import core.AppInfo
import core.UserSession
import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.basic.PictureSelector
import callback.JsonSubmitCallback

@Route(path = "/me/edit_profile_activity")
class EFWAbleActivity : SparklyFlashchatbgActivity() {

    @JvmField
    @Autowired(name = "incomplete_attrs")
    var incompleteAttrs: ArrayList<String>? = null

    private lateinit var binding: EditProfileBinding
    private val tag = "EditProfileContainActivity"
    private var hometownFragment: RegisterHometownFragment? = null
    /**
     * Kept so specific pages can be reached later; coversFragment receives picked images in
     * onActivityResult and stays null when there is no covers page.
     */
    private var coversFragment: RegisterPhotosFragment? = null
    private var intentionFragment: IntentionFragment? = null


    /**
     * Page order is the insertion order in setupFragments, and a page's number is its index plus
     * one, so page == fragmentList.size marks the final page.
     */
    private val fragmentList by lazy { ArrayList<SparklyMediumFragment>() }
    /**
     * Written only while empty, so the first value stays: onSubmit stores the page's json and
     * goToNextPage stores an attribute name. Once it is non-empty, the end-of-flow paths show
     * DSBoardFragment before finishing.
     */
    private var currentValue: String = ""
    /**
     * DATA keeps the fetched source bytes in the disk cache; it is built in initView before
     * loadFieldOptions so the icon preloads use it.
     */
    private var requestOptions: RequestOptions? = null

    /**
     * Debounced by ClickGuard. The dialog's right button ends the screen, and no code here runs
     * for the left one.
     */
    private fun onCloseClicked(view: View) {
        if (ClickGuard.isFastClick()) {
            return
        }
        SparklyActiviy.showPlainChoiceDialog(this@EFWAbleActivity, false,
            object : SparklyActiviy.SparklySpinnerEmoji() {
                override fun onLeftBack() {
                }

                override fun onRightBack() {
                    finish()
                }
            })

    }

    private fun initView() {
        // Pages must exist before the adapter is built, since FragmentPageAdapter receives the
        // list as it was filled here.
        setupFragments()
        binding.viewPager.adapter = FragmentPageAdapter(this, fragmentList)
        // Swiping is off, so pages change only through currentItem += 1 in the callback or in
        // goToNextPage.
        binding.viewPager.isUserInputEnabled = false
        // A single page gets no progress bar; with two or more pages, the bar counts pages as
        // steps starting at 1.
        if (fragmentList.size > 1) {
            binding.progressBar.setBackgroundColor(ContextCompat.getColor(this, R.color.disabledSureOptions))
            binding.progressBar.setGradientColors(
                ContextCompat.getColor(this, com.sparkly.passionwaves.R.color.starCheckedAnticipate),
                ContextCompat.getColor(this, com.sparkly.passionwaves.R.color.starCheckedAnticipate)
            )
            // Sizing waits for the first layout pass, and the listener removes itself first so
            // later layouts don't reset the width or drop progress back to step 1.
            binding.viewPager.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.viewPager.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val params = binding.progressBar.layoutParams as LinearLayout.LayoutParams
                    params.width = resources.getDimensionPixelOffset(R.dimen.mainSheetItem)
                    binding.progressBar.layoutParams = params
                    binding.progressBar.setMaxProgress(fragmentList.size)
                    binding.progressBar.setProgress(1, false)
                }
            })
        } else {
            binding.progressBar.visibility = View.GONE
        }
        // Also catches attributes that matched no page; for example, a list holding only unknown
        // names leaves fragmentList empty.
        if (fragmentList.size <= 0) {
            finish()
            return
        }
        binding.viewPager.currentItem = 0
        binding.viewPager.isSaveEnabled = false
        binding.viewPager.isSaveFromParentEnabled = false
        // With the limit equal to the page count, every page stays within the retained range, so
        // none is dropped while moving forward.
        binding.viewPager.offscreenPageLimit = fragmentList.size
        requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
        // Must follow the requestOptions assignment above, since the preload callbacks read that
        // field.
        loadFieldOptions()
        binding.tvNext.setOnClickListener {
            onNextClicked(it)
        }
        binding.ivClose.setOnClickListener {
            onCloseClicked(it)
        }
    }

    /**
     * Adds pages in a fixed order that doesn't depend on the order of incompleteAttrs; for
     * example, [covers, height] makes height page 1 and covers page 2.
     */
    private fun setupFragments() {
        val callback: JsonSubmitCallback = object : JsonSubmitCallback {

            // Moves forward unless the sender is the last page; with 3 pages, page 2 sets the
            // progress to 3 and moves the pager from index 1 to 2.
            override fun onClick(page: Int) {
                if (page != fragmentList.size) {
                    binding.progressBar.setProgress(page + 1, true)
                    binding.viewPager.currentItem += 1
                }
            }

            override fun submitJson(json: String, page: Int) {
                // Empty json means there is nothing to send: only the last page then closes the
                // screen, and only when currentValue is set.
                if (json.isEmpty()) {
                    if (page == fragmentList.size) {
                        if (currentValue.isNotEmpty()) {
                            DSBoardFragment(false, currentValue) {
                                finish()
                            }.show(supportFragmentManager, "")
                        }
                    }
                } else {
                    // The loading dialog is tied to the last page only, so earlier pages save
                    // silently, and each result handler dismisses it under the same condition.
                    if (page == fragmentList.size) {
                        LoadingDialogHelper.showLoading()
                    }
                    ApiClient.putNormalBody("v2/profile",
                        object : DefaultApiObserver<JSONObject>() {
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                if (page == fragmentList.size) {
                                    LoadingDialogHelper.dismiss()
                                }
                            }

                            override fun onFailure(code: Int, msg: String) {
                                super.onFailure(code, msg)
                                ToastUtils.showToast(msg)
                                if (page == fragmentList.size) {
                                    LoadingDialogHelper.dismiss()
                                }
                            }

                            @SuppressLint("SetTextI18n")
                            override fun onSuccess(data: JSONObject?, message: String?) {
                                super.onSuccess(data, message)
                                // The returned profile replaces the session user on every
                                // successful save, not only the last one.
                                UserSession.getInstance().saveUser(data)
                                if (page == fragmentList.size) {
                                    LoadingDialogHelper.dismiss()
                                    // A stored currentValue wins. Otherwise send_completion_reward
                                    // true sets exitAllowed and finishes, false shows
                                    // DSBoardFragment with false, and a response without the key
                                    // just finishes.
                                    if (currentValue.isNotEmpty()) {
                                        DSBoardFragment(false, currentValue) {
                                            finish()
                                        }.show(supportFragmentManager, "")
                                    } else if (data != null && data.containsKey("send_completion_reward")) {
                                        val loadDone = data.getBoolean("send_completion_reward")
                                        if (loadDone) {
                                            AppInfo.exitAllowed = true
                                            finish()
                                        } else {
                                            DSBoardFragment(
                                                loadDone, currentValue
                                            ) {
                                                finish()
                                            }.show(supportFragmentManager, "")
                                        }
                                    } else {
                                        finish()
                                    }
                                }
                            }

                        }, json)
                }
            }

            // Only the last page's report acts. Completion with nothing stored exits directly;
            // otherwise the first json reported becomes currentValue and is kept for later calls.
            override fun onSubmit(completion: Boolean, page: Int, json: String) {
                if (page == fragmentList.size) {
                    if (completion && currentValue.isEmpty()) {
                        AppInfo.exitAllowed = true
                        finish()
                    } else {
                        if (currentValue.isEmpty()) {
                            currentValue = json
                        }
                        DSBoardFragment(completion, currentValue) {
                            finish()
                        }.show(supportFragmentManager, "")
                    }
                }
            }

        }

        // let runs even when the value is null, so the empty check covers both cases; the return
        // leaves setupFragments, and initView then stops on the empty list.
        incompleteAttrs.let {
            if (it.isNullOrEmpty()) {
                finish()
                return
            }
            if (it.contains("intention")) {
                // Intention is always added first when present, so page becomes 1 after the
                // increment. The last argument is true only when intention is the sole attribute:
                // [intention] gives true and [intention, height] gives false.
                var page = fragmentList.size
                intentionFragment = IntentionFragment(callback, ++page, null, it.size == page)
                fragmentList.add(intentionFragment!!)
            }
            if (it.contains("height")) {
                // Gender falls back to "other" when the session has none.
                fragmentList.add(
                    HeightPickerFragment(
                        callback,
                        fragmentList.size + 1,
                        UserSession.getInstance().gender ?: "other"
                    )
                )
            }
            if (it.contains("interests")) {
                fragmentList.add(RegisterInterestsFragment(callback, fragmentList.size + 1))
            }
            if (it.contains("profession")) {
                fragmentList.add(RegisterProfessionFragment(callback, fragmentList.size + 1))
            }
            if (it.contains("life_style")) {
                fragmentList.add(LifeStyleFragment(callback, fragmentList.size + 1))
            }
            if (it.contains("hometown")) {
                hometownFragment = RegisterHometownFragment(callback, fragmentList.size + 1)
                fragmentList.add(hometownFragment!!)
            }
            if (it.contains("about_me")) {
                fragmentList.add(
                    AboutMeFragment(
                        callback,
                        fragmentList.size + 1,
                        1
                    )
                )
            }
            if (it.contains("address")) {
                fragmentList.add(LocationFragment(callback, fragmentList.size + 1))
            }
            if (it.contains("covers")) {
                coversFragment =
                    RegisterPhotosFragment(callback, fragmentList.size + 1, 1)
                fragmentList.add(coversFragment!!)
            }
        }

    }

    /**
     * Starts three independent GETs for the interests, profession and life style options. Each
     * non-empty array is cached as a JSON string under its register_ key, and each item's icon is
     * preloaded; an empty array or a failure leaves any earlier cached value untouched.
     */
    private fun loadFieldOptions() {
        ApiClient.get(
            "v2/profile_field_options/interests",
            object :
                DefaultApiObserver<JSONArray>() {
                override fun onSuccess(data: JSONArray, message: String) {
                    super.onSuccess(data, message)
                    if (data.size > 0) {
                        PreferenceStore.getInstance()
                            .putString("register_interests", data.toJSONString())
                        // One bean per item, parsed here only to read its icon.
                        var model: ADeletePriceBean
                        for (i in 0 until data.size) {
                            model = ADeletePriceBean()
                            model.parse(data.getJSONObject(i))
                            ImageLoader2.loadGif(
                                this@EFWAbleActivity,
                                model.icon,
                                requestOptions
                            )
                        }

                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)

                }
            })
        ApiClient.get(
            "v2/profile_field_options/profession",
            object : DefaultApiObserver<JSONArray>() {
                override fun onSuccess(data: JSONArray, message: String) {
                    super.onSuccess(data, message)
                    if (data.size > 0) {
                        PreferenceStore.getInstance()
                            .putString("register_profession", data.toJSONString())
                        var model: ADeletePriceBean
                        for (i in 0 until data.size) {
                            model = ADeletePriceBean()
                            model.parse(data.getJSONObject(i))
                            ImageLoader2.loadGif(
                                this@EFWAbleActivity,
                                model.icon,
                                requestOptions
                            )
                        }

                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)

                }

            })
        ApiClient.get(
            "v2/profile_field_options/life_style",
            object : DefaultApiObserver<JSONArray>() {
                override fun onSuccess(data: JSONArray, message: String) {
                    super.onSuccess(data, message)
                    if (data.size > 0) {
                        PreferenceStore.getInstance()
                            .putString("register_life_style", data.toJSONString())
                        var model: ADeletePriceBean
                        for (i in 0 until data.size) {
                            model = ADeletePriceBean()
                            model.parse(data.getJSONObject(i))
                            ImageLoader2.loadGif(
                                this@EFWAbleActivity,
                                model.icon,
                                requestOptions
                            )
                        }

                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)

                }

            })
    }

    /**
     * Progress goes to currentItem + 2 because items are 0-based and steps are 1-based; on index 0
     * (step 1), the bar moves to step 2.
     */
    private fun goToNextPage() {
        val currentItem = binding.viewPager.currentItem
        binding.progressBar.setProgress(currentItem + 2, true)
        // The first time through, this records the attribute name at the same index in
        // incompleteAttrs, or an empty string when the list is null.
        if (currentValue.isEmpty()) {
            currentValue = incompleteAttrs?.get(currentItem).orEmpty()
        }
        // On the last index, the screen closes only through DSBoardFragment and only when
        // currentValue is non-empty; otherwise the tap does nothing more.
        if (currentItem == fragmentList.size - 1) {
            if (currentValue.isNotEmpty()) {
                DSBoardFragment(false, currentValue) {
                    onExitClicked(it)
                }.show(supportFragmentManager, "")
            }
        } else {
            // Hides the soft keyboard before moving on so it doesn't stay up over the next page.
            KeyboardUtils.toggleSoftInput(this@EFWAbleActivity, false)
            binding.viewPager.currentItem += 1
        }
    }

    private fun onExitClicked(view: View) {
        finish()
    }

    private fun onNextClicked(view: View) {
        if (ClickGuard.isFastClick()) {
            return
        }
        goToNextPage()
    }

    // Key presses, including back, are swallowed on this screen
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pictures picked for the covers page
        if (requestCode == 909) {
            // Only a successful pick is forwarded. With no covers page, coversFragment is null and
            // the list is dropped, and any exception thrown while handling it is printed rather
            // than propagated.
            if (resultCode == RESULT_OK) {
                val images: ArrayList<LocalMedia> = PictureSelector.obtainSelectorList(data)
                try {
                    coversFragment?.handlePickedImages(images)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Lays content under the system bars with dark icons; the translucent flags are cleared so
        // the bar colours set below take effect.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        window.statusBarColor = Color.TRANSPARENT
        // Injection fills incompleteAttrs and must run before initView, since setupFragments reads
        // it to build the pages.
        ARouter.getInstance().inject(this)
        window.navigationBarColor = ContextCompat.getColor(this, com.sparkly.passionwaves.R.color.listitemProfileMytags)
        initView()
    }


}
