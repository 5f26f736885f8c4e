/*
 * Lets the user edit a nickname and submit it for a server check. The field is prefilled from the
 * routed "name" extra or from the session nickname. A TextWatcher re-cases the input, caps it at
 * 30 characters and restyles the save button and the hint line. ARouter injection must run before
 * initView, because initView reads name and onSaveClicked reads save. When the server passes the
 * name, the activity returns result code 104 with the name in its intent, and if save is set it
 * also stores the name in UserSession.
 */
package com.norrero.moon.me

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import app.databinding.EditNameBinding
import app.util.ClickGuard
import app.util.LoadingDialogHelper
import app.util.MessageDialog
import app.util.AppUtils
import app.util.StringUtils
import app.util.ToastUtils
import io.rong.imkit.R
import com.alibaba.android.arouter.launcher.ARouter
import core.UserSession

@Route(path = "/me/editname_activity")
class SparklyInterLangActivity : SparklyFlashchatbgActivity() {

    private lateinit var binding: EditNameBinding
    /**
     * Filled from the "name" intent extra by ARouter injection. If it is still null or empty,
     * initView replaces it with the session nickname.
     */
    @JvmField
    @Autowired(name = "name")
    var name: String? = null

    /**
     * When true, a loading dialog is shown, the check request carries save=true, and a passed name
     * is also written to UserSession.
     */
    @JvmField
    @Autowired(name = "save")
    var save = false

    private lateinit var textWatcher: TextWatcher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditNameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must come before initView so that name and save already hold the routed extras when the
        // field is filled.
        ARouter.getInstance().inject(this@SparklyInterLangActivity)
        setStatusMode()
        initView()
        // The button starts in its enabled styling. The watcher is attached only after the
        // prefilled text is set, so it restyles the button only once the user edits.
        binding.nextButton.setBackgroundResource(R.drawable.sparkly_timer_legs)
        binding.nextButton.setTextColor(Color.WHITE)

        // The field gets focus and the keyboard opens as soon as the screen is shown.
        requestEditFocus(binding.nameInput)
    }

    private fun initView() {
        // Sizes the divider as a square whose sides equal the screen width.
        var layoutParams = binding.divider.layoutParams as ViewGroup.LayoutParams
        layoutParams.height = AppUtils.getScreenWidth()
        layoutParams.width = AppUtils.getScreenWidth()
        binding.divider.layoutParams = layoutParams
        binding.nextButton.setOnClickListener { onSaveClicked(this@SparklyInterLangActivity, it) }
        binding.closeIcon.setOnClickListener { this@SparklyInterLangActivity.onCancelClicked(it) }

        // An empty routed name counts as missing, so "" also falls back to the session nickname.
        if (name.isNullOrEmpty()) {
            name = UserSession.getInstance().getNickname()
        }
        // Set before addTextChangedListener, so the prefilled name is not re-cased or checked
        // until the user edits it.
        binding.nameInput.setText(name)

        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    // Replacing the text calls this watcher again. The nested pass gets back the
                    // same string and changes nothing, so the recursion stops after one round. The
                    // selection is then moved to the end so typing continues after the last
                    // character.
                    val modifiedText = StringUtils.capitalizeWords("" + binding.nameInput.text)
                    if (modifiedText != ("" + binding.nameInput.text)) {
                        binding.nameInput.setText("" + modifiedText)
                        binding.nameInput.setSelection(binding.nameInput.text.length)
                    }
                    // Fires when one character over the limit is present, for example 31
                    // characters, before afterTextChanged trims the text back to 30.
                    if (s.length >= 31) {
                        binding.nameTipText.text = getString(com.sparkly.passionwaves.R.string.txt_empty_name)
                        binding.nameTipText.setTextColor(ContextCompat.getColor(this@SparklyInterLangActivity, R.color.lineMutedUnresolved))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun afterTextChanged(s: Editable) {
                // This block styles the button by whether the trimmed text is empty. The length
                // checks below run afterwards, and for empty or whitespace-only input they
                // overwrite both the button and the hint.
                if (binding.nameInput.text.trim().isNotEmpty()) {
                    binding.nextButton.setBackgroundResource(R.drawable.sparkly_timer_legs)
                    binding.nextButton.setTextColor(Color.WHITE)
                    binding.nextButton.isEnabled = true
                    binding.nameTipText.text = getString(com.sparkly.passionwaves.R.string.txt_empty_name)
                    binding.nameTipText.setTextColor(Color.parseColor("#CCFFFFFF"))
                } else {
                    binding.nextButton.setTextColor(resources.getColor(com.sparkly.passionwaves.R.color.womanLocal_f4Editbox))
                    binding.nextButton.setBackgroundResource(com.sparkly.passionwaves.R.drawable.sparkly_message)
                    binding.nextButton.isEnabled = false

                    if (binding.nameInput.text.isEmpty()) {
                        val text1 = getString(com.sparkly.passionwaves.R.string.txt_empty_name)
                        binding.nameTipText.text = text1
                        binding.nameTipText.setTextColor(Color.parseColor("#CCFFFFFF"))
                    } else {
                        val text2 = getString(com.sparkly.passionwaves.R.string.space_only)
                        binding.nameTipText.text = text2
                        binding.nameTipText.setTextColor(resources.getColor(R.color.lineMutedUnresolved))
                    }
                }
                // Names are limited to 30 characters
                if (s.length > 30) {
                    // Deleting from the Editable triggers this watcher again. For example, 33
                    // characters become 30, and the nested pass styles the button through the
                    // non-overflow branches. After that, the two lines below still set the hint to
                    // the space_only text.
                    s.delete(30, s.length)
                    binding.nameTipText.text = getString(com.sparkly.passionwaves.R.string.space_only)
                    binding.nameTipText.setTextColor(ContextCompat.getColor(this@SparklyInterLangActivity, R.color.lineMutedUnresolved))
                } else if (s.isEmpty()) {
                    // Empty text disables saving and shows the empty-name hint.
                    binding.nextButton.setBackgroundResource(R.drawable.r_chatroom)
                    binding.nextButton.isEnabled = false
                    binding.nextButton.setTextColor(ContextCompat.getColor(this@SparklyInterLangActivity, R.color.black_3d))
                    binding.nameTipText.text = getString(com.sparkly.passionwaves.R.string.txt_empty_name)
                    binding.nameTipText.setTextColor(ContextCompat.getColor(this@SparklyInterLangActivity, R.color.lineMutedUnresolved))
                } else {
                    // Whitespace-only text, such as three spaces, is not empty but is blank after
                    // trimming, so saving is disabled here as well.
                    if (s.trim().isEmpty()) {
                        binding.nextButton.setBackgroundResource(R.drawable.r_chatroom)
                        binding.nextButton.isEnabled = false
                        binding.nextButton.setTextColor(ContextCompat.getColor(this@SparklyInterLangActivity, com.sparkly.passionwaves.R.color.lifecycleCancelPromotion))
                        val text = getString(com.sparkly.passionwaves.R.string.space_only)
                        binding.nameTipText.text = text
                        binding.nameTipText.setTextColor(ContextCompat.getColor(this@SparklyInterLangActivity, R.color.lineMutedUnresolved))
                    } else {
                        binding.nextButton.setBackgroundResource(R.drawable.pf_code)
                        binding.nextButton.setTextColor(Color.WHITE)
                        binding.nextButton.isEnabled = true
                        val text = getString(com.sparkly.passionwaves.R.string.txt_empty_name)
                        binding.nameTipText.text = text
                        binding.nameTipText.setTextColor(ContextCompat.getColor(this@SparklyInterLangActivity, R.color.moduleEmojiComplet))
                    }
                }
            }
        }
        // Attached last, so every later edit goes through the capitalising and limit logic.
        binding.nameInput.addTextChangedListener(textWatcher)
        binding.nameInput.setSelection(binding.nameInput.length())
    }

    /**
     * Focuses the field and asks the window to keep the soft keyboard visible, so the user can
     * type right away.
     */
    private fun requestEditFocus(edit: EditText) {
        edit.isFocusable = true
        edit.setShowSoftInputOnFocus(true)
        edit.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    /**
     * Hides the keyboard using the field's window token before closing, so the keyboard does not
     * stay up after finish.
     */
    private fun onCancelClicked(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.nameInput.windowToken, 0)
        finish()
    }

    companion object {
        /**
         * Lives in the companion object, so it takes the activity as a parameter, and every field
         * and view access goes through that reference.
         */
        private fun onSaveClicked(activity: SparklyInterLangActivity, view: View) {
            // Rapid repeat taps return here, before any dialog or request.
            if (ClickGuard.isFastClick()) {
                return
            }

            // The loading dialog is shown under the same conditions in which the callbacks later
            // dismiss it: save is set and the input is non-blank.
            if (activity.save && activity.binding.nameInput.text.toString().trim().isNotEmpty()) {
                LoadingDialogHelper.showLoading()
            }

            val inputText = activity.binding.nameInput.text.toString().trim()
            if (inputText.isNotEmpty()) {
                // Blank input sends nothing. The request sends the trimmed nickname, and save is
                // true when the flag is set and null otherwise.
                ApiClient.get("v1/profile/check_nickname",
                    object : DefaultApiObserver<JSONObject>() {
                        // On a failure status, the server message is shown as a toast and the
                        // screen stays open.
                        override fun onFailure(statusCode: Int, message: String) {
                            super.onFailure(statusCode, message)
                            if (activity.save) {
                                LoadingDialogHelper.dismiss()
                            }
                            ToastUtils.showToast(message)
                        }

                        override fun onSuccess(data: JSONObject, message: String) {
                            super.onSuccess(data, message)
                            if (activity.save) {
                                LoadingDialogHelper.dismiss()
                            }

                            // A response without audit_passed leads to no further action, and the
                            // screen stays open.
                            if (data.containsKey("audit_passed")) {
                                val pass = data.getBoolean("audit_passed")
                                if (pass) {
                                    // The name is placed in the activity's own launch intent, and
                                    // that intent is returned as the result data with code 104.
                                    activity.intent.putExtra("name", inputText)
                                    if (activity.save) {
                                        UserSession.getInstance().setNickname(inputText)
                                    }
                                    activity.setResult(104, activity.intent)
                                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                    imm.hideSoftInputFromWindow(activity.binding.nameInput.windowToken, 0)
                                    activity.finish()
                                } else {
                                    // For a rejected name, the server's message is shown in a
                                    // dialog, but only if the key is present and the message is
                                    // non-empty.
                                    if (data.containsKey("message")) {
                                        val msg = data.getString("message")
                                        if (msg.isNotEmpty()) {
                                            MessageDialog(activity, data.getString("message"), 2).show()
                                        }
                                    }
                                }
                            }
                        }

                        // An error only closes the loading dialog; no message is shown to the
                        // user.
                        override fun onError(error: Throwable?) {
                            super.onError(error)
                            if (activity.save) {
                                LoadingDialogHelper.dismiss()
                            }
                        }
                    },
                    "nickname", inputText, "save", if (activity.save) true else null)
            }
        }
    }
}
