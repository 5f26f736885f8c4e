/*
 * Edits the user's bio. The save button is enabled only while the trimmed text is non-empty, and a
 * counter shows how many of 500 characters remain. Saving hides the keyboard, shows a loading
 * dialog and sends the text to a check endpoint. AboutMeCheckCallback then notifies the listener
 * if the audit passes, or otherwise shows the server's message. Show and completion events are
 * logged unless the listener is a JsonSubmitCallback. Because binding is lateinit, onCreateView
 * must run before initData; reading binding earlier throws.
 */
package com.calvemex.register.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import callback.ClickCallback
import callback.JsonSubmitCallback
import com.alibaba.fastjson.JSONObject
import com.galrafen.you.libs.base.SparklyLonglashes
import com.galrafen.you.libs.base.SparklyMediumFragment
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import app.databinding.AboutEditBinding
import io.rong.imkit.R
import app.util.ClickGuard
import app.util.EventLogger
import app.util.KeyboardUtils
import app.util.LoadingDialogHelper
import app.util.MessageDialog
import app.util.ToastUtils

/**
 * position is passed back unchanged to the listener on success, and a mode of 1 only swaps the
 * input hint.
 */
class AboutMeFragment(
    val clickListener: ClickCallback,
    val position: Int,
    private val mode: Int
) : SparklyMediumFragment() {

    // 无参构造，使用空回调
    constructor() : this(object : ClickCallback {
        // Gives a listener that does nothing, with position 0 and mode 0, so success notifies no
        // one and the default hint stays.
        override fun onClick(position: Int) {}
    }, 0, 0)

    override fun initData() {

        // initView runs first so the watcher and the disabled button state exist before focus is
        // requested.
        initView()

        focusEditText(binding.aboutInput)

        trackProfileEvent(false) // 展示事件
    }

    /**
     * Returns the same layout that onCreateView inflates into the binding.
     */
    override fun  getContentView(): Int =  com.sparkly.passionwaves.R.layout.fh_external

    companion object Helpers {


        private fun showKeyboardDelayed(fragment: AboutMeFragment) {
            KeyboardUtils.toggleSoftInput(fragment.binding.aboutInput, true)
        }

        private fun onSaveClick(fragment: AboutMeFragment, view: View) {
            // Taps that ClickGuard reports as too fast return here, so duplicate check requests
            // are not sent.
            if (ClickGuard.isFastClick()) return
            val aboutMe = fragment.binding.aboutInput.text.toString().trim()

            KeyboardUtils.toggleSoftInput(fragment.binding.aboutInput, false)
            LoadingDialogHelper.showLoading()
            // The trailing strings are alternating key/value pairs, giving about_me=<trimmed text>
            // and save=true; the callback keeps the fragment to reach its listener.
            ApiClient.get("v1/profile/check_about_me",
                AboutMeCheckCallback(fragment), "about_me", aboutMe, "save", "true")
            // The completion event is logged when the request is sent, before the audit result is
            // known.
            fragment.trackProfileEvent(true)
        }
    }

    private fun initView() {

        if (mode == 1) {
            binding.aboutInput.hint = "Adding over 30 characters grants the full points."
        }

        // 输入监听
        binding.aboutInput.addTextChangedListener(object : TextWatcher {
            // Sets the same button state as afterTextChanged; both must be kept in step when the
            // styling changes.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 如果输入不为空，按钮背景改为pf_code，文字颜色设为白色
                if (s.toString().trim().isEmpty()) {
                    binding.nextButton.setBackgroundResource(R.drawable.r_chatroom)
                    binding.nextButton.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), com.sparkly.passionwaves.R.color.lifecycleCancelPromotion))
                    binding.nextButton.isEnabled = false
                } else {
                    binding.nextButton.setBackgroundResource(R.drawable.pf_code)
                    binding.nextButton.setTextColor(android.graphics.Color.WHITE)
                    binding.nextButton.isEnabled = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // 实时更新字数统计
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val currentLength = it.toString().trim().length
                    // The counter uses the untrimmed length while the button uses the trimmed one.
                    // For example, "   " shows 497 but leaves the button disabled.
                    val remainingChars = 500 - it.length
                    binding.editNumText.text = remainingChars.toString()

                    // 当文字为空时，按钮保持置灰背景
                    if (currentLength == 0) {
                        binding.nextButton.setBackgroundResource(R.drawable.r_chatroom)
                        binding.nextButton.setTextColor(ContextCompat.getColor(requireContext(), com.sparkly.passionwaves.R.color.lifecycleCancelPromotion))
                        binding.nextButton.isEnabled = false
                    } else {
                        binding.nextButton.setBackgroundResource(R.drawable.pf_code)
                        binding.nextButton.setTextColor(android.graphics.Color.WHITE)
                        binding.nextButton.isEnabled = true
                    }
                }
            }
        })

        // 保存按钮点击事件
        binding.nextButton.setOnClickListener {
            onSaveClick(this, it)
        }

        // 初始状态设置为置灰背景
        binding.nextButton.setBackgroundResource(R.drawable.r_chatroom)
        binding.nextButton.setTextColor(ContextCompat.getColor(requireContext(), com.sparkly.passionwaves.R.color.lifecycleCancelPromotion))
        binding.nextButton.isEnabled = false


        // Opens the keyboard 300 ms after setup, once the input is laid out, in addition to the
        // focus request in initData.
        binding.aboutInput.postDelayed({
            showKeyboardDelayed(
                this
            )
        }, 300)
    }

    /**
     * 埋点事件跟踪封装
     */
    private fun trackProfileEvent(isCompletion: Boolean) {
        // JsonSubmitCallback listeners skip both the show and the completion events.
        if (clickListener is JsonSubmitCallback ) {

            return
        }
        if (isCompletion) {

            // Completion sends two events with the same page_type=bio property.
            EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance,
                "additional_profile_done",
                "page_type", "bio")

            EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance,
                "fb_additional_profile_done",
                "page_type", "bio")

        } else {
            EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance,
                "additional_profile_show",
                "page_type", "bio")
        }
    }

    private lateinit var binding: AboutEditBinding


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<AboutEditBinding>(inflater, com.sparkly.passionwaves.R.layout.fh_external, container, false)
        return binding.root
    }

    private fun focusEditText(editText: EditText) {
        editText.isFocusable = true
        editText.setShowSoftInputOnFocus(true)

        editText.requestFocus()
        // Asks the hosting activity's window to keep the soft keyboard visible; nothing happens if
        // the fragment has no activity.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    // 简介校验结果回调
    class AboutMeCheckCallback(private val fragment: AboutMeFragment) :
        DefaultApiObserver<JSONObject>() {
        /**
         * If audit_passed is missing, the only effect is dismissing the loading dialog.
         */
        override fun onSuccess(jsonObject: JSONObject, msg: String) {
            super.onSuccess(jsonObject, msg)
            // 处理成功响应
            LoadingDialogHelper.dismiss()

            // 解析JSON响应
            if (jsonObject.containsKey("audit_passed")) {
                val auditPassed = jsonObject.getBoolean("audit_passed")
                if (auditPassed) {
                    if (fragment.clickListener is JsonSubmitCallback) {
                        // send_completion_reward defaults to false when absent.
                        val isCompletion = if (jsonObject.containsKey("send_completion_reward"))
                            jsonObject.getBoolean("send_completion_reward") else false
                        fragment.clickListener.onSubmit(
                            isCompletion,
                            fragment.position,
                            "about_me"
                        )
                    }

                    // onClick runs for every passed audit, after onSubmit when the listener also
                    // supports it.
                    fragment.clickListener.onClick(fragment.position)

                } else if (jsonObject.containsKey("message")) {
                    // 获取错误原因
                    val message = jsonObject.getString("message")
                    // A failed audit with an empty or missing message gives no feedback beyond
                    // dismissing the loading dialog.
                    if (message.isNotEmpty()) {

                        // context is null once the fragment is detached, and then no dialog is
                        // shown.
                        fragment.context?.let { MessageDialog(it, jsonObject.getString("message"), 2).show() }

                        LoadingDialogHelper.dismiss()
                    }
                }

            }
        }

        /**
         * Server-side failures show their message as a toast.
         */
        override fun onFailure(failureCode: Int, message: String) {
            super.onFailure(failureCode, message)
            // 处理失败响应
            ToastUtils.showToast(message)
            LoadingDialogHelper.dismiss()
        }

        /**
         * Network errors only dismiss the loading dialog, and the button stays usable for a retry.
         */
        override fun onError(throwable: Throwable?) {
            super.onError(throwable)
            // 处理网络错误
            LoadingDialogHelper.dismiss()
        }
    }
}
