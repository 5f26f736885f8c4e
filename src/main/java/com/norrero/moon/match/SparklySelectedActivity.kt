/*
 * Shows the screen that follows a match, with both users' avatars and a way to send a first
 * message to the matched user. ARouter fills the uid and avatar fields, and initView then loads
 * the images and wires the controls. A tap on the send icon sends a fixed greeting as a private
 * text message. A tap on the message field opens an InputDialog for custom text instead. Either
 * successful send shows a confirmation and closes the screen. A global AppInfo.inMatchedPage flag
 * is set while the screen exists, and onDestroy clears it and releases the animation and dialog
 * resources.
 */
package com.norrero.moon.match

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import app.databinding.BintrayElectBinding
import app.util.ClickGuard
import app.util.ImageLoader2
import app.util.MessageDialog
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import core.AppInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import io.rong.imkit.R
import io.rong.imkit.SparklyFalse
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

@Route(path = "/match/matched_activity")
class SparklySelectedActivity : SparklyFlashchatbgActivity() {

    private lateinit var binding: BintrayElectBinding

    private var animatorSet: AnimatorSet? = null

    private var inputDialog: InputDialog? = null

    @JvmField
    @Autowired(name = "uid")
    var userId: String? = null

    @JvmField
    @Autowired(name = "avatar")
    var avatarUrl: String? = null

    @JvmField
    @Autowired(name = "target_avatar")
    var targetAvatarUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Flag that the matched screen is currently open
        AppInfo.inMatchedPage = true

        binding = BintrayElectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Injection must happen before initView, because initView reads userId and both avatar
        // URLs from these fields.
        ARouter.getInstance().inject(this)

        showWLMMatched = true
        setStatusMode()

        initView()
    }

    fun initView() {

        // A null or empty URL leaves the image view with whatever the layout already shows.
        if (!avatarUrl.isNullOrEmpty()) {
            ImageLoader2.loadUrl(binding.ivMatchLeftavatar, avatarUrl!!)
        }

        if (!targetAvatarUrl.isNullOrEmpty()) {
            ImageLoader2.loadUrl(binding.ivMatchRightavatar, targetAvatarUrl!!)
        }

        binding.tvFinish.setOnClickListener { finish() }

        binding.ivMatchSend.setOnClickListener { sendTextMessage("Hello 👋") }

        // ClickGuard.isFastClick drops taps that come too close together, so a double tap opens
        // only one dialog.
        binding.etMatchMessage.setOnClickListener {
            if (!ClickGuard.isFastClick()) {

                // Destroying and dropping any earlier dialog first means only one instance is ever
                // held, and that is the one onDestroy cleans up.
                inputDialog?.onDestroy()
                inputDialog = null

                inputDialog = InputDialog(userId, object : InputDialog.InputDialogListener {
                    override fun showProgress() {
                        binding.llMsg.visibility = View.VISIBLE
                    }

                    override fun hideProgress() {
                        binding.llMsg.visibility = View.GONE
                    }

                    override fun onSuccess() {
                        // The callback may arrive after the user has left, so no dialog is shown
                        // on a window that is finishing or destroyed.
                        if (isFinishing || isDestroyed) return
                        MessageDialog(this@SparklySelectedActivity, getString(io.rong.imkit.R.string.msg_sent_success), 1).show()
                        finish()
                    }
                })
                inputDialog?.show(supportFragmentManager, "inputDialog")
            }
        }

        startEntryAnimation()
    }

    private fun sendTextMessage(content: String) {
        val textMessage = TextMessage.obtain(content)
        val rongIMClient = SparklyFalse.getInstance()
        val message = Message.obtain(userId, Conversation.ConversationType.PRIVATE, textMessage)
        // The two nulls are the push content and push data arguments; only onSuccess reacts to the
        // result.
        rongIMClient.sendMessage(message, null, null, object : IRongCallback.ISendMessageCallback {
            override fun onAttached(message: Message) {}

            override fun onSuccess(message: Message) {
                if (isFinishing || isDestroyed) return
                MessageDialog(this@SparklySelectedActivity, getString(io.rong.imkit.R.string.msg_sent_success), 1).show()
                finish()
            }

            override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {}
        })
    }

    private fun startEntryAnimation() {
        val screenWidth = resources.displayMetrics.widthPixels.toFloat()

        // The containers start swapped: on a 1080 px wide screen the left one sits at +540 and the
        // right one at −540. Both then animate to 0 over 1000 ms, so each crosses the other and
        // overshoots slightly before settling.
        binding.rlLeft.translationX = screenWidth / 2f
        binding.rlRight.translationX = -screenWidth / 2f

        val leftAnimator = ObjectAnimator.ofFloat(binding.rlLeft, "translationX", 0f)
        val rightAnimator = ObjectAnimator.ofFloat(binding.rlRight, "translationX", 0f)

        leftAnimator.duration = 1000
        leftAnimator.interpolator = OvershootInterpolator()

        rightAnimator.duration = 1000
        rightAnimator.interpolator = OvershootInterpolator()

        animatorSet = AnimatorSet().apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }
        animatorSet?.playTogether(leftAnimator, rightAnimator)
        animatorSet?.start()

        if (binding.pagBackground != null) {
            binding.pagBackground.setPath("assets://matched_bmp.pag")
            // A repeat count of 1 plays the background animation a single time rather than
            // looping.
            binding.pagBackground.setRepeatCount(1)
            binding.pagBackground.play()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        // Only the back press gets this exit transition; the finish button and the send paths
        // close the screen without it.
        overridePendingTransition(0, R.anim.sparkly_holders_bridge)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The flag stays true until destruction, so it also stays true while the screen is paused
        // or covered.
        AppInfo.inMatchedPage = false

        if (binding.pagBackground != null) {
            binding.pagBackground.freeCache()
        }
        animatorSet?.cancel()
        inputDialog?.onDestroy()
    }
}
