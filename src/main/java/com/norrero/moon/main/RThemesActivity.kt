/*
 * Shows a full-window dialog built from routed extras: a title, body text, two button labels and a
 * gift list. The user can accept, decline or close it. onCreate inflates the layout and injects
 * the extras, then initView fills the text views and wires the three buttons. Accepting logs
 * analytics, posts tuId to the rewards endpoint, broadcasts a RewardEvent on the default EventBus
 * and finishes. Declining or closing only logs the click type and finishes.
 */
package com.norrero.moon.main

import android.os.Bundle

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.newrelic.agent.android.tracing.Trace
import com.galrafen.you.libs.base.SparklyFolderActivity
import com.galrafen.you.libs.base.SparklyLonglashes
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import com.sparkly.passionwaves.R

import java.util.ArrayList

import app.databinding.TypingActivityBinding

import com.alibaba.android.arouter.launcher.ARouter

import org.greenrobot.eventbus.EventBus

import event.RewardEvent

import app.util.EventLogger

/**
 *
 * @ClassName: RThemesActivity
 *
 */
@Route(path = "/main/welfare_activity")
class RThemesActivity : SparklyFolderActivity() {

    @JvmField
    @Autowired(name = "title")
    var title: String? = null

    @JvmField
    @Autowired(name = "content")
    var content: String? = null

    @JvmField
    @Autowired(name = "okButton")
    var okButton: String? = null

    @JvmField
    @Autowired(name = "cancelButton")
    var cancelButton: String? = null

    @JvmField
    @Autowired(name = "tu_id")
    var tuId: String? = null

    @JvmField
    @Autowired(name = "gifts")
    var gifts: ArrayList<String>? = null

    @JvmField
    @Autowired(name = "event")
    var event: String? = null

    /**
     * Holds the gift text, one gift per line. It is created in onCreate just before initView
     * appends to it.
     */
    lateinit var bottomContent: StringBuffer

    private lateinit var binding: TypingActivityBinding

    /**
     * Observer for the reward post; it adds nothing to DefaultApiObserver, so the response is
     * handled only by the base class.
     */
    class RewardsCallback : DefaultApiObserver<JSONObject?>()

    /**
     * Sends tuId under the key "tu_id" to v1/rewards. A null tuId is passed through unchanged.
     */
    private fun submitReward() {
        ApiClient.post(
            "v1/rewards",
            RewardsCallback(),
            "tu_id",
            tuId
        )
    }
    private fun initView() {
        binding.tvActionTitle.text = title
        binding.tvInputTitle.text = content
        // The ok label goes on tvInputInfo and the cancel label on tvInputHints. These are the
        // views that get the accept and decline listeners below.
        binding.tvInputInfo.text = okButton
        binding.tvInputHints.text = cancelButton
        // Each gift ends with a newline, so ["a", "b"] gives "a\nb\n". A null or empty list leaves
        // the text empty.
        gifts?.forEach {
            bottomContent.append("${it}\n")
        }
        binding.tvAckToAct.text = bottomContent.toString()

        binding.tvInputInfo.setOnClickListener { view ->
            // 记录用户点击类型为“是”的事件
            EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "reward_submit", "click_type", "yes")
            // 如果存在事件信息，则记录“tumbsup_show”事件
            event?.let {
                // Sent only when an event name was passed in the extras.
                EventLogger.trackEvent(
                    SparklyLonglashes.getInstance().teInstance,
                    "tumbsup_show",
                    "event",
                    it,
                    "tumbsup_type",
                    "normal"
                )
            }
            // 提交奖励信息
            submitReward()
            // 发送奖励事件
            EventBus.getDefault().post(RewardEvent())
            // 结束当前Activity
            finish()
        }
        // 取消按钮点击事件
        binding.tvInputHints.setOnClickListener { view ->
            // 记录用户点击类型为“否”的事件
            EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "reward_submit", "click_type", "no")
            // 结束当前Activity
            finish()
        }
        binding.ivLeft.setOnClickListener { view ->
            // 记录用户点击类型为“关闭”的事件
            EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "reward_submit", "click_type", "close")
            // 结束当前Activity
            finish()
        }

    }

    override fun isDialogWindow(): Boolean = true

    override fun createDialogParams(): DialogParams = DialogParams(1f, 1f, 1)

    @Trace
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TypingActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.glideVolumeBackup)
        // Injection must come before initView, which reads the injected fields.
        ARouter.getInstance().inject(this)
        applyDialogWindow(true)
        // Must be set before initView appends gifts; otherwise the lateinit access throws.
        bottomContent = StringBuffer()
        initView()
    }

}
