/*
 * Runs the optional second registration flow: five profile pages in a ViewPager the user cannot
 * swipe, with a progress bar counting the steps. Pages advance either through the Next button or
 * through the ClickCallback each fragment receives, and both paths end by routing to
 * "/main/main_activity" and logging a completion event. onCreate must inflate the binding and
 * inject the gender extra before building the pages, because the first page is built with that
 * gender. A PAG intro animation plays over the screen and requests the profile score config as it
 * starts. The first back press shows a dialog, and the second closes the activity.
 */
package com.norrero.moon.register

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.calvemex.register.fragment.AboutMeFragment
import com.calvemex.register.fragment.HeightPickerFragment
import com.calvemex.register.fragment.LifeStyleFragment
import com.calvemex.register.fragment.RegisterInterestsFragment
import com.calvemex.register.fragment.RegisterProfessionFragment
import com.google.android.libraries.places.api.Places
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.galrafen.you.libs.base.SparklyLonglashes
import com.galrafen.you.libs.base.SparklyMediumFragment
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import com.galrafen.you.libs.widget.SparklyActiviy
import adapter.FragmentPageAdapter
import databinding.RegisterOptionalBinding
import app.util.EventLogger
import app.util.KeyboardUtils
import io.rong.imkit.R
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.libpag.PAGView
import event.BannedEvent
import remind.ApiRequestRemindEvent
import callback.ClickCallback
import core.UserSession

@Route(path = "/register/register_optional_activity")
class ZODSnapActivity : SparklyFlashchatbgActivity() {

    /**
     * Set by the first back press; once true, the next back press finishes the activity instead of
     * showing the dialog again.
     */
    private var backPressedOnce = false

    /**
     * Filled by ARouter inject in onCreate from the "gender" extra; if it stays null, the height
     * page gets "other".
     */
    @Autowired(name = "gender")
    @JvmField
    var gender: String? = null

    private val logTag = "RegisterOptionalActivity"

    private lateinit var binding: RegisterOptionalBinding

    /**
     * One list is shared by the adapter, the progress bar's maximum and both navigation paths, and
     * its size of five decides when the flow ends.
     */
    private val fragments by lazy {
        ArrayList<SparklyMediumFragment>(5)
    }

    private fun initView() {
        val clickCallback = object : ClickCallback {
            override fun onClick(position: Int) {
                Log.e(
                    logTag,
                    "clickTab: $position" + "currentItem" + binding.viewPager.currentItem
                )
                // The fragments are given positions 1 to 5, so a callback reporting 5
                // (fragments.size) ends the flow. For example, position 2 sets progress to 3 and
                // moves one page past the current item, not to the reported position.
                if (position == fragments.size) {
                    ARouter.getInstance().build("/main/main_activity").navigation()
                    EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_registertwo_done")
                } else {
                    binding.progressView.setProgress(position + 1, true)
                    binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1, true)
                }
            }
        }

        fragments.add(
            HeightPickerFragment(
                clickCallback,
                1,
                gender ?: "other"
            )
        )
        fragments.add(
            RegisterInterestsFragment(
                clickCallback,
                2
            )
        )
        fragments.add(RegisterProfessionFragment(clickCallback, 3))
        fragments.add(LifeStyleFragment(clickCallback, 4))
        fragments.add(AboutMeFragment(clickCallback, 5, 0))

        binding.viewPager.adapter = FragmentPageAdapter(this, fragments)
        // With swiping off, pages change only through Next and the fragment callbacks.
        binding.viewPager.isUserInputEnabled = false

        binding.progressView.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.disabledSureOptions
            )
        )
        binding.progressView.setGradientColors(
            ContextCompat.getColor(this, com.sparkly.passionwaves.R.color.starCheckedAnticipate),
            ContextCompat.getColor(this, com.sparkly.passionwaves.R.color.starCheckedAnticipate)
        )

        // Width and maximum are set after the first layout pass. The listener removes itself first
        // so this runs once, starting the bar at step 1.
        binding.viewPager.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.viewPager.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val lp = binding.progressView.layoutParams as LinearLayout.LayoutParams
                lp.width = resources.getDimensionPixelOffset(R.dimen.mainSheetItem)
                binding.progressView.layoutParams = lp
                binding.progressView.setMaxProgress(fragments.size)
                binding.progressView.setProgress(1, false)
            }
        })

        binding.viewPager.currentItem = 0
        // Keeps all five pages created rather than destroyed when off screen.
        binding.viewPager.offscreenPageLimit = fragments.size
        // Pager state is not saved, so a recreated activity starts again at page 0 with newly
        // built fragments.
        binding.viewPager.isSaveEnabled = false
        binding.viewPager.isSaveFromParentEnabled = false

        binding.nextButton.setOnClickListener {
            goNext()
        }

        // Skipping asks for confirmation, and only the right-hand dialog action leaves for the
        // main screen.
        binding.skipButton.setOnClickListener {
            SparklyActiviy.showDismissOnlyDialog(
                this,
                false,
                object : SparklyActiviy.SparklySpinnerEmoji() {
                    override fun onLeftBack() {

                    }

                    override fun onRightBack() {
                        navigateToMain()
                    }
                })
        }
    }

    /**
     * Shows the mask and the register_end.pag animation with one repeat. Both hide when the
     * animation ends, and its start triggers the score config request.
     */
    private fun playIntroAnimation() {
        binding.animationMask.visibility = View.VISIBLE
        binding.pagView.visibility = View.VISIBLE
        binding.pagView.setPath("assets://register_end.pag")
        binding.pagView.setRepeatCount(1)
        binding.pagView.play()

        binding.pagView.addListener(object : PAGView.PAGViewListener {
            override fun onAnimationRepeat(view: PAGView?) {
            }

            override fun onAnimationUpdate(view: PAGView?) {
            }

            override fun onAnimationEnd(view: PAGView?) {
                binding.pagView.visibility = View.GONE
                binding.animationMask.visibility = View.GONE
            }

            override fun onAnimationCancel(view: PAGView?) {
            }

            override fun onAnimationStart(view: PAGView?) {
                loadScoreConfig()
            }
        })
    }

    /**
     * Progress is currentItem + 2 because steps count from 1 and the pager is about to move
     * forward one page: on index 0 the bar goes to 2. On the last index, 4, the method routes to
     * main instead of advancing.
     */
    private fun goNext() {

        val currentItem = binding.viewPager.currentItem
        binding.progressView.setProgress(currentItem + 2, true)

        if (currentItem == fragments.size - 1) {
            navigateToMain()
        } else {
            binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1, true)
        }
    }

    /**
     * Sends a GET to v2/profile/score_config. ScoreConfigCallback only defers to
     * DefaultApiObserver, so the result is not used here.
     */
    private fun loadScoreConfig() {
        ApiClient.get(
            "v2/profile/score_config",
            ScoreConfigCallback()
        )
    }

    /**
     * Shared exit for Next on the last page and for the skip dialog. The fragment callback path
     * does the same routing and logging but does not hide the keyboard.
     */
    private fun navigateToMain() {
        KeyboardUtils.toggleSoftInput(this, false)
        ARouter.getInstance().build("/main/main_activity").navigation()
        EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_registertwo_done")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RegisterOptionalBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Draws under a transparent status bar, with dark icons on the status and navigation bars.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT // set status bar color transparent
        window.navigationBarColor =
            ContextCompat.getColor(this, com.sparkly.passionwaves.R.color.listitemProfileMytags)

        // This must come before initView, which reads gender for the height page.
        ARouter.getInstance().inject(this)
        // Paired with the unregister in onDestroy.
        // (SparklyFlashchatbgActivity.onCreate has registered this screen with EventBus already.)

        if (!TextUtils.isEmpty(UserSession.getInstance().placesApiKey)) {
            // Places is initialised only when UserSession holds a non-empty Places key.
            if (applicationContext != null) {
                Places.initialize(
                    activity.applicationContext,
                    UserSession.getInstance().placesApiKey,
                    Locale.US
                )
            }
        }

        // Both need the binding inflated above, and the animation covers the pages while initView
        // builds them.
        playIntroAnimation()
        initView()

        EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_start_registertwo")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The first back press only sets the flag and shows the exit dialog; the second finishes the
     * activity. Every path, including other keys, returns false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backPressedOnce) {
                finish()
                return false
            }
            backPressedOnce = true
            SparklyActiviy.showDismissOnlyDialog(
                this,
                false,
                ExitDialogListener()
            )
        }
        return false
    }

    /**
     * Both actions are empty, so the activity closes only on the next back press.
     */
    class ExitDialogListener : SparklyActiviy.SparklySpinnerEmoji() {
        override fun onLeftBack() {
        }

        override fun onRightBack() {
        }
    }

    class ScoreConfigCallback : DefaultApiObserver<JSONObject>() {
        override fun onFailure(code: Int, err: String?) {
            super.onFailure(code, err)
        }

        override fun onSuccess(data: JSONObject, msg: String) {
            super.onSuccess(data, msg)
        }
    }

    /**
     * Logs fb_launch_login_intercept when an ApiRequestRemindEvent is posted, then throws.
     */
    @Subscribe
    fun apiRequestRemindEvent(event: ApiRequestRemindEvent) {
        EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_login_intercept")
        throw NullPointerException()
    }

    /**
     * Runs on the main thread for a BannedEvent and logs fb_launch_code_20110 before throwing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bannedEvent(event: BannedEvent) {
        EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "fb_launch_code_20110")
        throw NullPointerException()
    }
}
