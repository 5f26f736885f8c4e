/*
 * Shows a logout notice whose text can come from the "content" extra. When an "email" extra is
 * present, a button copies that email to the clipboard and closes the screen. onCreate binds the
 * layout, fills the content, applies the status-bar mode and logs a launch event.
 */
package com.norrero.moon.main

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.TextUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.newrelic.agent.android.tracing.Trace
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.galrafen.you.libs.base.SparklyLonglashes

import app.databinding.LoginAttentionBinding

import app.util.EventLogger
import app.util.ToastUtils

/**
 *
 * @ClassName: SparklyModeSpeedActivity
 *
 */
@Route(path = "/main/main_logout_activity")
class SparklyModeSpeedActivity : SparklyFlashchatbgActivity() {

    private lateinit var mActivityLoginOutBinding: LoginAttentionBinding

    @Trace
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivityLoginOutBinding = LoginAttentionBinding.inflate(layoutInflater)
        setContentView(mActivityLoginOutBinding.root)
        initContent()
        setStatusMode()
        EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance,"fb_launch_start_logout")
    }

    private fun initContent() {
        // Empty or missing content keeps the layout's default text.
        if (!TextUtils.isEmpty(intent.getStringExtra("content"))) {
            mActivityLoginOutBinding.tvLoginAttentionContent.text = intent.getStringExtra("content")
        }
        // Without an email the copy button gets no listener, so tapping it does nothing.
        if (TextUtils.isEmpty(intent.getStringExtra("email"))){
            return
        }
        mActivityLoginOutBinding.tvLoginEmailBtn.setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // The email is read from the intent again at click time and stored under the clip
            // label "uid".
            val clipData = ClipData.newPlainText("uid", intent.getStringExtra("email"))
            clipboard.setPrimaryClip(clipData)
            ToastUtils.showToast("Copied to clipbboard")
            finish()
        }
    }

}
