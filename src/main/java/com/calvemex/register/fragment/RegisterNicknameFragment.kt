/*
 * Shows a nickname input screen whose Next button stays disabled until the field holds at least
 * one non-space character. initData wires up the view, stores the Adjust advertising id, logs a
 * page-show event keyed by the saved login type, and opens the keyboard once the field is laid
 * out. One TextWatcher capitalizes words as they are typed, caps the input at 30 characters, and
 * updates the button and the tip line. A tap on Next, filtered by ClickGuard, runs
 * NicknameNextAction, which reads binding, callback and choice from this fragment. binding must be
 * set in onCreateView before initData runs.
 */
package com.calvemex.register.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import app.databinding.NameInputBinding

import com.adjust.sdk.Adjust
import com.galrafen.you.libs.base.SparklyLonglashes
import com.galrafen.you.libs.base.SparklyMediumFragment
import com.sparkly.passionwaves.R

import app.util.StringUtils
import app.util.EventLogger
import app.util.ClickGuard
import app.util.PreferenceStore

import ui.ViewClickUtils

import callback.GenderSelectListener

class RegisterNicknameFragment(
    val callback: GenderSelectListener,
    val choice: Int
) : SparklyMediumFragment() {

    /**
     * This single watcher on etName is re-entered by its own setText and delete calls, so each
     * handler has to settle once the text stops changing.
     */
    private lateinit var capitalizeTW: TextWatcher

    /**
     * Android recreates fragments through a no-argument constructor. This one supplies a callback
     * whose methods all do nothing and a choice of 0, so a recreated instance sends the Next tap
     * nowhere.
     */
    constructor() : this(object : GenderSelectListener {
        override fun onFlagChanged(type: Boolean) {

        }

        override fun onClick(index: Int) {

        }

        override fun onNicknameSelected(nickName: String) {

        }

        override fun onGenderSelected(gender: String) {

        }

        override fun onPartnerGenderSelected(sexuality: String) {

        }

        override fun onConversChanged(convers: ArrayList<String>) {

        }

        override fun onIntentionSelected(intention: MutableList<Long>, labels: String) {

        }

        override fun onBirthdaySelected(birthday: String) {

        }

        override fun onGenderHiddenChanged(isSelected: Boolean) {

        }

        override fun onPartnerGenderHiddenChanged(isChecked: Boolean) {

        }
    }, 0)

    lateinit var binding: NameInputBinding

    private fun initView() {
        // The button starts disabled; only the last branch of afterTextChanged enables it.
        binding.tvNext.isEnabled = false
        binding.tvNext.setOnClickListener {
            // Taps that ClickGuard.isFastClick rejects are ignored, so a quick double tap does not
            // run the next action twice.
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            ViewClickUtils.handleClick(binding.tvNext, NicknameNextAction(this))
        }

        capitalizeTW = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    val inputText =
                        StringUtils.capitalizeWords("" + binding.etName.text)
                    // Write the capitalized text back only when it differs, keeping the cursor at the end
                    if (inputText != "" + binding.etName.text) {

                        // setText re-enters this watcher; the inequality check above ends that
                        // recursion once the text no longer changes.
                        binding.etName.setText("" + inputText)
                        // setText moves the cursor to the start; this puts it back at the end so
                        // typing continues in place.
                        binding.etName.setSelection(binding.etName.text.length)
                    }
                    // A length of 31 or more is past the 30-character cap that afterTextChanged
                    // enforces; here only the tip colour is changed.
                    if (s.length >= 31) {

                        binding.tvNameTip.text = getString(R.string.txt_empty_name)
                        binding.tvNameTip.setTextColor(
                            ContextCompat.getColor(
                                context!!, io.rong.imkit.R.color.lineMutedUnresolved
                            )
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun afterTextChanged(s: Editable) {
                val editable = s.length
                // Example: typing a 31st character deletes from index 30 onward. That delete
                // re-enters the watcher with 30 characters, which takes the last branch and
                // enables Next. This outer pass then switches the tip to lineMutedUnresolved.
                if (editable > 30) {
                    s.delete(30, s.length)

                    binding.tvNameTip.text = getString(R.string.txt_empty_name)
                    binding.tvNameTip.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            io.rong.imkit.R.color.lineMutedUnresolved
                        )
                    )
                } else if (s.isEmpty()) {
                    // An empty field disables Next and gives it the inactive background and text
                    // colour.
                    binding.tvNext.setBackgroundResource(io.rong.imkit.R.drawable.r_chatroom)
                    binding.tvNext.isEnabled = false
                    binding.tvNext.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.lifecycleCancelPromotion
                        )
                    )
                    binding.tvNameTip.text = getString(R.string.txt_empty_name)
                    binding.tvNameTip.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.lowerBackgroundApear
                        )
                    )
                } else if (s.trim().isEmpty()) {
                    // Text made only of spaces, such as three spaces, keeps Next disabled and
                    // switches the tip to the space_only message.
                    binding.tvNext.setBackgroundResource(io.rong.imkit.R.drawable.r_chatroom)
                    binding.tvNext.isEnabled = false
                    binding.tvNext.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.lifecycleCancelPromotion
                        )
                    )
                    binding.tvNameTip.text = getString(R.string.space_only)
                    binding.tvNameTip.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            io.rong.imkit.R.color.lineMutedUnresolved
                        )
                    )
                } else {
                    // Any other text of 1 to 30 characters enables Next with the pf_code
                    // background and white text.
                    binding.tvNext.setBackgroundResource(io.rong.imkit.R.drawable.pf_code)
                    binding.tvNext.setTextColor(Color.WHITE)
                    binding.tvNext.isEnabled = true
                    binding.tvNameTip.text = getString(R.string.txt_empty_name)
                    binding.tvNameTip.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.lowerBackgroundApear
                        )
                    )
                }
            }
        }

        // Each initView call adds another watcher; in this code initView runs only from initData.
        binding.etName.addTextChangedListener(capitalizeTW)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates through DataBinding so binding is ready before initData uses it; getContentView
        // returns the same layout.
        binding = DataBindingUtil.inflate(inflater, R.layout.iea_quick_fantasies, container, false)
        return binding.root
    }

    override fun getContentView(): Int {

        return R.layout.iea_quick_fantasies
    }

    override fun initData() {
        initView()
        // Saves the current Adjust advertising id under adjust_adid every time the page is set up.
        PreferenceStore.getInstance().putString("adjust_adid", Adjust.getAdid())
        trackPageShow()

        // Open the keyboard once, after the input field has been laid out
        binding.etName.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed first, so later layout passes do not call showInputTips
                // again.
                binding.etName.viewTreeObserver.removeOnGlobalLayoutListener(this)
                showInputTips()
            }
        })
    }

    private fun trackPageShow() {
        // A login_type of "1", which is also the default when unset, logs the method google; "2"
        // logs facebook, and any other value logs phone. register_source is google in all three
        // cases.
        if (PreferenceStore.getInstance().getString("login_type", "1") == "1") {
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance().teInstance,
                "register_nickname_page_show",
                "register_source",
                "google",
                "register_method",
                "google"
            )
        } else if (PreferenceStore.getInstance().getString("login_type", "1") == "2") {
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance().teInstance,
                "register_nickname_page_show",
                "register_source",
                "google",
                "register_method",
                "facebook"
            )
        } else {
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance().teInstance,
                "register_nickname_page_show",
                "register_source",
                "google",
                "register_method",
                "phone"
            )
        }
    }

    private fun showInputTips() {
        Log.e("TAG===", "showInputTips: " + binding.etName.isFocusable)
        // Makes the field focusable and focused, and asks the window to keep the soft keyboard
        // visible; NicknameNextAction hides it again.
        binding.etName.isFocusable = true
        binding.etName.setShowSoftInputOnFocus(true)
        binding.etName.requestFocus()
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )
    }
}
