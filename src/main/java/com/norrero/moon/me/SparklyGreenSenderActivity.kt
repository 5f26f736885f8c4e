/*
 * Shows an editor for the about-me text, filled from ARouter intent extras. onCreate injects those
 * extras. initView then fills the editor, wires the buttons and starts a keyboard height watcher.
 * Typing updates the next button and a remaining-character counter. Tapping next sends the trimmed
 * text to a check endpoint, and only a passing audit leads on. In match mode the text is then
 * posted and the activity finishes with result 103 plus gift extras. Otherwise it finishes at once
 * with result 105 and the text.
 */
package com.norrero.moon.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import app.databinding.AboutMeBinding
import com.alibaba.android.arouter.launcher.ARouter
import app.util.AppUtils
import app.util.ClickGuard
import app.util.KeyboardHeightWatcher
import app.util.LoadingDialogHelper
import app.util.MessageDialog
import app.util.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import com.sparkly.passionwaves.R

@Route(path = "/me/editaboutme_activity")
class SparklyGreenSenderActivity : SparklyFlashchatbgActivity(), TextWatcher, KeyboardHeightWatcher.KeyboardListener {

    /**
     * Starting text from the "name" extra; if it stays null the editor starts empty.
     */
    @Autowired(name = "name")
    @JvmField
    var aboutMe: String? = null

    /**
     * When true, the check request sends save=true and a loading dialog covers the check.
     */
    @Autowired(name = "save")
    @JvmField
    var saveRequested: Boolean = false

    /**
     * Match mode swaps in the write_at_least_30 hint, and after a passing check it posts the text
     * instead of returning it.
     */
    @Autowired(name = "comeFromMatch")
    @JvmField
    var fromMatch: Boolean = false

    private lateinit var binding: AboutMeBinding
    private lateinit var keyBoardListener: KeyboardHeightWatcher

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = AboutMeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run before initView, which reads aboutMe and fromMatch; each field keeps its
        // default when its extra is missing.
        ARouter.getInstance().inject(this)
        // Clear the translucent status bar and navigation bar flags
        window.clearFlags(201326592)
        setStatusMode()
        focusEditText(binding.etEdAboutme)
        initView()
    }

    /**
     * Gives the editor focus and keeps the soft keyboard shown, so typing can start at once.
     */
    private fun focusEditText(text: EditText) {
        text.isFocusable = true
        text.showSoftInputOnFocus = true
        text.requestFocus()
        // Keep the soft keyboard visible
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }


    private fun initView() {
        val layoutParams = binding.viewBackground.layoutParams
        // Makes the background view a square whose sides equal the screen width.
        layoutParams.height = AppUtils.getScreenWidth()
        layoutParams.width = AppUtils.getScreenWidth()
        binding.viewBackground.layoutParams = layoutParams
        // The watcher is added before setText, so the starting text already passes through
        // afterTextChanged and sets the counter and button state.
        binding.etEdAboutme.addTextChangedListener(this)
        binding.etEdAboutme.setText(aboutMe)
        if (TextUtils.isEmpty(aboutMe)) {
            binding.tvAboutNext.setTextColor(resources.getColor(R.color.womanLocal_f4Editbox))
            binding.tvAboutNext.setBackgroundResource(R.drawable.sparkly_message)
            binding.tvAboutNext.setEnabled(false)
        }
        if (fromMatch) {
            binding.etEdAboutme.setHint(resources.getString(R.string.write_at_least_30))
        }
        binding.tvAboutNext.setOnClickListener { onSaveClick(it) }

        binding.ivClose.setOnClickListener { onCloseClick(it) }
        // Created here and released in onDestroy; its callbacks arrive in onKeyboardChanged.
        keyBoardListener = KeyboardHeightWatcher(this)
        keyBoardListener.setListener(this)
        binding.tvAboutNext.setBackgroundResource(io.rong.imkit.R.drawable.sparkly_timer_legs)
        binding.tvAboutNext.setTextColor(-1)
        binding.tvAboutNext.setEnabled(true)
        // Puts the cursor after any prefilled text.
        binding.etEdAboutme.setSelection(binding.etEdAboutme.length())
    }

    private fun onSaveClick(view: View) {
        if (ClickGuard.isFastClick()) return
        val trim = binding.etEdAboutme.text.toString().trim()
        // Empty or whitespace-only text sends nothing; the loading dialog appears only in save or
        // match mode.
        if ((saveRequested || fromMatch) && trim.isNotEmpty()) {
            LoadingDialogHelper.showLoading()
        }
        if (trim.isNotEmpty()) {
            // The save parameter is true only when saveRequested; otherwise null is passed for it.
            ApiClient.get("v1/profile/check_about_me", object : DefaultApiObserver<JSONObject>() {
                override fun onSuccess(result: JSONObject, message: String) {
                    super.onSuccess(result, message)
                    // Save mode closes the loading dialog here. Match mode closes it here only on
                    // a failed audit. On a passing audit it stays up until submitAboutMe's
                    // callbacks close it. Example: fromMatch=true, save=false, audit_passed=true
                    // skips this dismiss.
                    if (saveRequested || (fromMatch && !result.getBooleanValue("audit_passed"))) {
                        LoadingDialogHelper.dismiss()
                    }
                    // Without an audit_passed key nothing more happens and the screen stays open.
                    if (result.containsKey("audit_passed")) {
                        if (result.getBoolean("audit_passed")) {
                            if (fromMatch) {
                                submitAboutMe(trim)
                                return
                            } else {
                                // Outside match mode the trimmed text goes back to the caller with
                                // result 105. The keyboard is hidden before finishing.
                                intent.putExtra("about_me", binding.etEdAboutme.text.toString().trim())
                                setResult(105, intent)
                                (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                                    binding.etEdAboutme.windowToken,
                                    0
                                )
                                finish()
                            }
                        } else if (result.containsKey("message") && result.getString("message").isNotEmpty()) {
                            // A failed audit with a non-empty message shows it in a dialog and
                            // leaves the text open for editing.
                            MessageDialog(this@SparklyGreenSenderActivity, result.getString("message"), 2).show()
                            LoadingDialogHelper.dismiss()
                        }
                    }
                }

                override fun onFailure(i: Int, str: String) {
                    super.onFailure(i, str)
                    ToastUtils.showToast(str)
                    // Failure and error dismiss only in save or match mode, the same condition
                    // under which onSaveClick showed the dialog.
                    if (saveRequested || fromMatch) {
                        LoadingDialogHelper.dismiss()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (saveRequested || fromMatch) {
                        LoadingDialogHelper.dismiss()
                    }
                }
            }, "about_me", trim, "save", if (saveRequested) saveRequested else null)
        }

    }

    /**
     * Posts the already checked text in match mode. On success it returns result 103 with the two
     * gift values read from the reply. Failure or error closes the loading dialog and shows a
     * toast, but the screen stays open.
     */
    private fun submitAboutMe(str: String) {
        ApiClient.post("v1/profile/about_me", object : DefaultApiObserver<JSONObject>() {
            override fun onSuccess(result: JSONObject, message: String) {
                super.onSuccess(result, message)
                LoadingDialogHelper.dismiss()
                intent.putExtra("giftTag", result.getBooleanValue("gift_about_me_view"))
                intent.putExtra("giftCount", result.getBooleanValue("gift_about_me_view_count"))
                setResult(103, intent)
                (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                    binding.etEdAboutme.windowToken,
                    0
                )
                finish()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                LoadingDialogHelper.dismiss()
                ToastUtils.showToast(e.message)
            }

            override fun onFailure(i: Int, str: String) {
                super.onFailure(i, str)
                LoadingDialogHelper.dismiss()
                ToastUtils.showToast(str)
            }

        }, "about_me", str)
    }

    /**
     * Closes without setting a result, hiding the keyboard first.
     */
    private fun onCloseClick(view: View?) {
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            binding.etEdAboutme.windowToken,
            0
        )
        finish()
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

    @SuppressLint("ResourceAsColor", "SetTextI18n")
    override fun afterTextChanged(editable: Editable?) {
        // Non-empty text enables the next button with the active style, and empty text disables
        // it. The counter shows 500 minus the length: 120 characters shows 380.
        editable?.let {
            if (editable.isNotEmpty()) {
                binding.tvAboutNext.setBackgroundResource(io.rong.imkit.R.drawable.sparkly_timer_legs)
                binding.tvAboutNext.setTextColor(-1)
                binding.tvAboutNext.setEnabled(true)
            } else {
                binding.tvAboutNext.setTextColor(resources.getColor(R.color.womanLocal_f4Editbox))
                binding.tvAboutNext.setBackgroundResource(R.drawable.sparkly_message)
                binding.tvAboutNext.setEnabled(false)
            }
            binding.tvEditNum.setText(((500 - editable.length).toString()))
        }
    }

    override fun onKeyboardChanged(show: Boolean, height: Int) {
        // Heights above 200 count as an open keyboard and set the outer layout height to
        // cycleName. Smaller values, including a closed keyboard, restore float_szUfda.
        if (height > 200) {
            val linearLayout =
                binding.llOutView.layoutParams as LinearLayout.LayoutParams
            linearLayout.height = AppUtils.getDimenPixelOffsetDefault(io.rong.imkit.R.dimen.cycleName)
            binding.llOutView.layoutParams = linearLayout
        } else {
            val linearLayout = binding.llOutView.layoutParams as LinearLayout.LayoutParams
            linearLayout.height = AppUtils.getDimenPixelOffsetDefault(io.rong.imkit.R.dimen.float_szUfda)
            binding.llOutView.layoutParams = linearLayout
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the watcher created in initView.
        keyBoardListener.release()
    }

}
