/*
 * Collects free-text report details and submits them for the user and report type passed in
 * through ARouter. The activity watches its own text field: each change switches the submit button
 * between enabled and disabled styles and updates a remaining-character counter. Submitting posts
 * the trimmed text to v1/reportings and keeps a loading dialog up until the observer answers. The
 * outcome is shown in a MessageDialog, and on success the screen finishes and a ReportSuccessEvent
 * goes out on the default EventBus.
 */
package com.norrero.moon.me

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.norrero.moon.register.ReportSuccessEvent
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import app.databinding.SparklyFffaBinding
import io.rong.imkit.R
import org.greenrobot.eventbus.EventBus
import app.util.AppUtils
import ui.ViewClickUtils
import app.util.LoadingDialogHelper
import app.util.MessageDialog

@Route(path = "/me/report_activity")
class SparklyFffaActivity : SparklyFlashchatbgActivity(), TextWatcher {
    companion object {
        private fun onConfirmClick(activity: SparklyFffaActivity, view: View){
            ViewClickUtils.handleClick(activity.binding.btnSubmit, object : ViewClickUtils.ClickAction() {
                override fun onClick() {
                    // afterTextChanged enables the button for any non-empty text, spaces included.
                    // The trimmed length is therefore checked again here, and blank input gets the
                    // input_not_empty dialog instead of a request.
                    if (activity.binding.etReport.text.toString().trim().length>0){
                        LoadingDialogHelper.showLoading()
                        // The trailing arguments are key-value pairs: the trimmed text as detail,
                        // the injected uid as id and the report type as type.
                        ApiClient.post(
                            "v1/reportings",
                            object : DefaultApiObserver<JSONObject>(){
                                // Both onError and onFailure close the loading dialog and show the
                                // error text in a MessageDialog with style 2, the same style used
                                // for empty input.
                                override fun onError(e: Throwable?) {
                                    super.onError(e)
                                    val dialog =  MessageDialog(
                                        activity,
                                        e?.localizedMessage,
                                        2)
                                    dialog.show()
                                    LoadingDialogHelper.dismiss()
                                }

                                override fun onFailure(statusCode: Int, message: String?) {
                                    super.onFailure(statusCode, message)
                                    LoadingDialogHelper.dismiss()
                                    val dialog =  MessageDialog(
                                        activity,
                                        message,
                                        2)
                                    dialog.show()
                                }

                                override fun onSuccess(result: JSONObject?, message: String?) {
                                    super.onSuccess(result, message)
                                    LoadingDialogHelper.dismiss()
                                    // The success dialog uses the activity as context just before
                                    // finish(); ReportSuccessEvent is posted afterwards for
                                    // subscribers elsewhere.
                                    MessageDialog(
                                        activity,
                                        activity.getString(com.sparkly.passionwaves.R.string.success_report),
                                        1).show()
                                    activity.finish()
                                    EventBus.getDefault().post(ReportSuccessEvent())
                                }
                            },
                            "detail", activity.binding.etReport.text.trim(),
                            "id", activity.userId,
                            "type", activity.reportType
                        )
                    }else{
                        val dialog =  MessageDialog(
                            activity,
                            activity.getString(com.sparkly.passionwaves.R.string.input_not_empty),
                            2)
                        dialog.show()
                    }

                }
            })
        }


        private fun onBackClick(activity: SparklyFffaActivity, view: View){
            activity.finish()
        }

    }



    /**
     * Injected by ARouter in onCreate from the type and uid extras, then sent unchanged with the
     * report.
     */
    @Autowired(name = "type")
    @JvmField
    var reportType: String? = null

    @Autowired(name = "uid")
    @JvmField
    var userId: String? = null

    private lateinit var binding: SparklyFffaBinding

    private fun initView(){
        // Makes the background image a square as wide as the screen.
        var params = binding.ivBg.layoutParams
        params.height = AppUtils.getScreenWidth()
        params.width = AppUtils.getScreenWidth()
        binding.ivBg.layoutParams = params
        // Registers this activity as the field's TextWatcher; only afterTextChanged does anything.
        binding.etReport.addTextChangedListener(this)
        binding.etReport.isFocusable = true
        binding.etReport.setShowSoftInputOnFocus(true)
        // Focusing the field and forcing the soft input visible opens the keyboard as soon as the
        // screen appears.
        binding.etReport.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        binding.btnSubmit.setOnClickListener { onConfirmClick(this,it) }
        binding.ivBack.setOnClickListener { onBackClick(this,it) }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SparklyFffaBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Injection runs before initView and before any click can read reportType or userId.
        ARouter.getInstance().inject(this)
        setStatusMode()
        initView()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    @SuppressLint("ResourceAsColor", "SetTextI18n")
    override fun afterTextChanged(s: Editable?) {
        // Runs after every edit: with text, the button gets the active style and is enabled; when
        // emptied, it is greyed and disabled again.
        if (s!=null){
            if (s.length>0){
                binding.btnSubmit.setBackgroundResource(R.drawable.sparkly_timer_legs)
                binding.btnSubmit.setTextColor(Color.WHITE)
                binding.btnSubmit.setEnabled(true)
            }else{
                binding.btnSubmit.setTextColor(Color.parseColor("#3DFFFFFF"))
                binding.btnSubmit.setBackgroundResource(com.sparkly.passionwaves.R.drawable.sparkly_message)
                binding.btnSubmit.setEnabled(false)
            }
            // Remaining characters of the 500 allowed
            binding.tvCount.text = "${500-s.length}"
        }
    }
}
