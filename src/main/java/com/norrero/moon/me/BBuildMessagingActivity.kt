/*
 * Shows a full-window, dialog-styled prompt that asks the user to complete their profile, opened
 * through the route "/me/edit_profile_dialog". onCreate inflates the binding, styles the window,
 * injects route arguments and then lets initView wire three buttons and log a show event. The
 * complete button passes the injected attribute list on to the edit-profile route and closes the
 * prompt. The close and later buttons only close it.
 */
package com.norrero.moon.me

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrafen.you.libs.base.SparklyFolderActivity
import com.galrafen.you.libs.base.SparklyLonglashes

import io.rong.imkit.R

import java.util.ArrayList

import app.util.EventLogger
import app.databinding.MatrixBinding
import com.alibaba.android.arouter.launcher.ARouter

@Route(path = "/me/edit_profile_dialog")
class BBuildMessagingActivity : SparklyFolderActivity() {

    @JvmField
    @Autowired(name = "incomplete_attrs")
    var incompleteAttrs: ArrayList<String>? = null

    private lateinit var binding: MatrixBinding

    override fun createDialogParams(): SparklyFolderActivity.DialogParams =
        SparklyFolderActivity.DialogParams(1.0f, 1.0f, 1)

    override fun isDialogWindow(): Boolean = true

    /**
     * Clearing the translucent flags lets the statusBarColor and navigationBarColor set below take
     * effect, and the light-bar flags ask for dark icons on those bars.
     */
    private fun applyWindowStyle() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        resources?.let { window.statusBarColor = it.getColor(R.color.refuseEmptyLifecycle) }
        window.navigationBarColor = ContextCompat.getColor(this, com.sparkly.passionwaves.R.color.preminumSmooth)

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    }

    private fun initView() {
        binding.root.findViewById<View>(com.sparkly.passionwaves.R.id.tv_welfare_love_to).setOnClickListener {
            val sdkInstance = SparklyLonglashes.getInstance().teInstance
            EventLogger.trackEvent(sdkInstance, "click_profile_popup_complete", "page_source", "match")

            // Builds a fresh non-null list so the target always gets one: a null extra sends an
            // empty list, and ["a", null] sends ["a"].
            val remainingAttrs = ArrayList<String>()
            incompleteAttrs?.let {
                remainingAttrs.addAll(it.filterNotNull())
            }

            ARouter.getInstance().build("/me/edit_profile_activity")
                .withStringArrayList("incomplete_attrs", remainingAttrs)
                .navigation()
            // Closing after navigating keeps this prompt from staying underneath the edit screen.
            finish()
        }


        binding.root.findViewById<View>(R.id.iv_close).setOnClickListener {
            finish()
        }

        binding.root.findViewById<View>(com.sparkly.passionwaves.R.id.tv_welfare_later).setOnClickListener {
            finish()
        }
        // Logged once per onCreate, after every listener is attached.
        val sdkInstance = SparklyLonglashes.getInstance().teInstance
        EventLogger.trackEvent(sdkInstance, "complete_profile_popup_show", "page_source", "match")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MatrixBinding.inflate(layoutInflater)
        applyWindowStyle()
        setContentView(binding.root)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        // Runs after setContentView and before initView, and the click handler reads
        // incompleteAttrs only when it is tapped.
        ARouter.getInstance().inject(this)
        applyDialogWindow(true)

        initView()
    }

    // The back key is ignored; the dialog closes only through its buttons
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only this key skips super, and every other key keeps its default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }


}
