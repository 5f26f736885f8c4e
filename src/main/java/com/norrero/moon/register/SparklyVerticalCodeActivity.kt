/*
 * Collects a phone number, preselects a country dialing code and requests a verification code
 * before routing to the next registration screen. onCreate injects the routed "type" extra,
 * subscribes to the event bus and builds the view. initView shows a cached country list at once
 * and fetches a fresh one; a country match, or a choice in the picker dialog, overwrites the
 * shared phoneCode. On submit, the "authbind" type first checks the number with the server and
 * sends the code only when that check passes, while other types send it directly. Any
 * SparklySelector event closes the screen.
 */
package com.norrero.moon.register

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import app.databinding.ActivityVerticalCodeBinding
import app.util.AppUtils
import app.util.ClickGuard
import app.util.EventLogger
import app.util.JsonBeanUtil
import app.util.MessageDialog
import app.util.MmkvStore
import app.util.PreferenceStore

import cn.thinkingdata.android.ThinkingAnalyticsSDK

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.norrero.moon.me.bean.SparklyMaleToolbarBean
import com.norrero.moon.me.event.SparklySelector
import com.norrero.moon.me.model.SparklyPrivateDefaultsFragment
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.galrafen.you.libs.base.SparklyLonglashes
import com.galrafen.you.libs.bean.SparklyGradualBean
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.SparklyFeaturesAudio
import com.galrafen.you.libs.http.api.DefaultApiObserver
import com.galrafen.you.libs.widget.SparklyActiviy

import io.rong.imkit.R

import java.util.Locale

import com.alibaba.android.arouter.launcher.ARouter

import core.EventBusHelper

import org.greenrobot.eventbus.Subscribe

import org.greenrobot.eventbus.ThreadMode

import ui.ViewClickUtils

@Route(path = "/register/register_phonenumber_activity")
class SparklyVerticalCodeActivity : SparklyFlashchatbgActivity() {

    /**
     * Filled by ARouter injection from the "type" extra. "authbind" hides the optional layout and
     * sends submit through the phone check. The value is also posted as "purpose" and forwarded to
     * the next screen.
     */
    @Autowired(name = "type")
    @JvmField
    var registerType: String? = null

    private lateinit var binding: ActivityVerticalCodeBinding

    /**
     * Dialing code without the plus sign, put in front of the typed number in every request; it is
     * replaced by a country match or a picker choice.
     */
    private lateinit var phoneCode: String
    private lateinit var phoneTextWatcher: TextWatcher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVerticalCodeBinding.inflate(
            layoutInflater
        )
        // Must run before initView, which reads registerType to decide the layout.
        ARouter.getInstance().inject(this)

        // Paired with unregister in onDestroy so the subscriber below stops receiving events once
        // the activity is gone.
        EventBusHelper.getInstance().register(this)
        setContentView(binding.root)
        setStatusMode()
        showKeyboard(binding.etPhone)
        // Set before initView, because a cached country list is matched during initView and may
        // overwrite this default at once; setting it afterwards would discard that match.
        phoneCode = "1"
        initView()

        val thinking: ThinkingAnalyticsSDK = SparklyLonglashes.getInstance().teInstance
        EventLogger.trackEvent(thinking, "fb_launch_start_phonenum")
    }

    /**
     * Focuses the phone input and keeps the soft keyboard visible.
     */
    private fun showKeyboard(text: EditText) {
        text.setFocusable(true)
        text.setShowSoftInputOnFocus(true)
        text.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBusHelper.getInstance().unregister(this)
    }

    /**
     * Any SparklySelector posted on the bus finishes this screen on the main thread, whatever the
     * event holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(Exception::class)
    fun pictureEvent(selector: SparklySelector) {
        finish()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        val tvLogin: TextView = binding.tvNext
        // Next starts disabled; the watcher below enables it once the trimmed input is non-empty.
        tvLogin.setEnabled(false)
        if (AppUtils.isVariantAa()) {
            binding.tvTitle.setTypeface(AppUtils.createBeaTypefaceSimple(this))
        }
        val ivClear = binding.headerView
        val params = ivClear.getLayoutParams()
        // The header view is made square, with both sides equal to the screen width.
        params.height = AppUtils.getScreenWidth()
        params.width = AppUtils.getScreenWidth()
        ivClear.setLayoutParams(params)
        when {
            registerType == "authbind" -> {
                binding.optionalLayout.setVisibility(View.GONE)
            }
        }

        binding.layoutCountry.setOnClickListener { v: View -> onResendClick(v) }
        phoneTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Resets the input colour that the error paths change, then toggles Next: "  " trims
            // to empty and keeps it disabled, while "5" enables it with white text.
            override fun afterTextChanged(s: Editable) {
                binding.etPhone.setTextColor(
                    getColor(com.sparkly.passionwaves.R.color.areaHintBoundary)
                )
                val str = binding.etPhone.getText()
                if (str.trim().length > 0) {
                    binding.tvNext.setBackgroundResource(
                        R.drawable.sparkly_timer_legs
                    )
                    binding.tvNext.setTextColor(
                        Color.WHITE
                    )
                    binding.tvNext.setEnabled(true)
                } else {
                    binding.tvNext.setBackgroundResource(
                        com.sparkly.passionwaves.R.drawable.sparkly_message
                    )
                    binding.tvNext.setTextColor(
                        getResources().getColor(com.sparkly.passionwaves.R.color.womanLocal_f4Editbox)
                    )
                    binding.tvNext.setEnabled(false)
                }
            }
        }
        binding.etPhone.addTextChangedListener(phoneTextWatcher)
        binding.ivBack.setOnClickListener { v: View -> onBackClick(v) }
        binding.tvNext.setOnClickListener { v: View -> onSubmitClick(v) }

        // When a cached JSON country list exists it is applied immediately and the network result
        // only refreshes the cache. With no cache, the fetched list is applied instead.
        val cache = PreferenceStore.getInstance().getString("countrys", "")
        if (!cache.isNullOrEmpty()) {
            applyCountryList(cache)
        }
        // Passes true only when there was no cache, so a list is never applied twice.
        loadCountries(cache.isNullOrEmpty())
    }

    private fun onResendClick(v: View) {
        if (ClickGuard.isFastClick()) return

        // Hides the keyboard before the picker is opened.
        if (binding.etPhone != null) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                binding.etPhone.windowToken, 0
            )
        }

        // Opens the country picker once the short timer has finished.
        object : CountDownTimer(250, 1000) {
            override fun onTick(l: Long) {}
            override fun onFinish() {
                // The timer fires 250 ms after the click, when the activity may already be
                // closing, so the picker is not shown then.
                if (isDestroyed || isFinishing) return
                SparklyPrivateDefaultsFragment(
                    this@SparklyVerticalCodeActivity,
                    object : SparklyPrivateDefaultsFragment.SparklySwitch {
                        // Restores the arrow image that was swapped when the picker was requested.
                        override fun onDismissed() {
                            binding.ivArrow.setImageResource(
                                R.drawable.black_unresolved_bean
                            )
                        }

                        override fun onCountrySelected(bean: SparklyGradualBean) {
                            binding.tvFlag.setText(bean.flag)
                            binding.tvCountryCode.setText("+" + bean.phone)
                            // Reads the code back from the label and drops the "+": phone "44"
                            // shows "+44" and stores "44" in phoneCode.
                            val countryCode = binding.tvCountryCode.getText().toString().substring(1)
                            phoneCode = countryCode
                        }
                    }).show(getFragmentManager(), "")
            }
        }.start()
        // The arrow changes right away, before the delayed picker opens; onDismissed reverts it.
        binding.ivArrow.setImageResource(R.drawable.free_heart)
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onSubmitClick(v: View) {
        if (ClickGuard.isFastClick()) return
        ViewClickUtils.handleClick(binding.tvNext, object : ViewClickUtils.ClickAction() {
            override fun onClick() {
                when {
                    // For "authbind" the number must pass the server check first; every other type
                    // goes straight to sending the code.
                    registerType == "authbind" -> {
                        startPhoneCheck()
                    }
                    else -> {
                        sendVerifyCode()
                    }
                }
            }
        })
    }

    private fun loadCountries(load: Boolean) {
        ApiClient.get("v1/countries", object : DefaultApiObserver<JSONArray>() {
            override fun onSuccess(result: JSONArray, message: String) {
                super.onSuccess(result, message)
                // Every success rewrites the "countrys" cache for the next launch. A failure
                // leaves the old cache and the current code in place.
                PreferenceStore.getInstance().putString("countrys", result.toString())
                if (load) applyCountryList(result.toString())
            }

            override fun onFailure(code: Int, error: String?) {
                super.onFailure(code, error)
            }
        })
    }

    private fun applyCountryList(json: String) {
        val beans = JSON.parseArray(json, SparklyGradualBean::class.java)
        matchCountryCode(beans)
    }

    private fun matchCountryCode(beans: List<SparklyGradualBean>) {
        // The locale country is only the fallback when no "geocoding_location_county" value is
        // stored.
        val language = getResources().getConfiguration().locale
        val country = language.country
        val locationCode =
            MmkvStore.getInstance().getString("geocoding_location_county", country)
        val size = beans.size
        for (i in 0 until size) {
            val bean = beans[i]
            // Case-insensitive containment with the first match winning: stored "US" matches bean
            // code "us". Empty strings on either side are skipped because contains would match
            // them.
            if (locationCode.length > 0 && bean.code.length > 0 && locationCode.lowercase(Locale.ROOT)
                    .contains(bean.code.lowercase(Locale.ROOT))
            ) {
                binding.tvFlag.setText(bean.flag)
                binding.tvCountryCode.setText("+" + bean.phone)
                val countryCode = binding.tvCountryCode.getText().toString().substring(1)
                phoneCode = countryCode
                // Stores the matched country code under "geocoding_location".
                MmkvStore.getInstance().putObject("geocoding_location", bean.code)
                break
            }
        }
    }

    private fun startPhoneCheck() {
        // The posted "phone" joins phoneCode and the trimmed input without a plus: "1" and
        // "5551234" give "15551234".
        ApiClient.post(
            "v1/authbind/phone/check", object : DefaultApiObserver<JSONObject?>() {
                override fun onSuccess(result: JSONObject?, message: String?) {
                    super.onSuccess(result, message)
                    val vo = JsonBeanUtil.parseObject(
                        result,
                        SparklyMaleToolbarBean::class.java
                    )
                    // Only a valid result goes on to send the code. Otherwise the number is
                    // recoloured and a failure dialog says it is already bound.
                    if (vo.isValid()) {
                        sendVerifyCode()
                    } else {
                        binding.etPhone.setTextColor(Color.parseColor("#FD441B"))
                        SparklyActiviy.showMessageDialog(
                            this@SparklyVerticalCodeActivity,
                            getString(com.sparkly.passionwaves.R.string.failed),
                            getString(R.string.Phone_number_has_been_bound), true
                        )
                    }
                }

                override fun onFailure(code: Int, error: String?) {
                    super.onFailure(code, error)
                    // The error colour stays until the next edit, when the watcher resets it.
                    binding.etPhone.setTextColor(Color.parseColor("#FD441B"))
                    MessageDialog(getActivity(), error, 2).show()
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                }
            },
            "phone",
            phoneCode + binding.etPhone.getText().toString().trim()
        )
    }

    private fun sendVerifyCode() {
        ApiClient.post(
            "v1/verifycodes",
            object : SparklyFeaturesAudio<JSONObject?>(false) {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(result: JSONObject?, message: String?) {
                    super.onSuccess(result, message)
                    // The response can arrive after the screen has closed; the success dialog and
                    // navigation are skipped then.
                    if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        MessageDialog(getActivity(), "Send successfully", 1)
                            .show()
                        // Forwards the same combined number and the type. This screen stays open
                        // until back is pressed or a SparklySelector event arrives.
                        ARouter.getInstance().build("/register/register_phonelogin_activity")
                            .withString(
                                "phone",
                                phoneCode + binding.etPhone.getText().toString().trim()
                            )
                            .withString("type", registerType)
                            .navigation()
                    }
                }

                override fun onFailure(code: Int, error: String?) {
                    // Unlike onError, this override does not call super and stops early once the
                    // activity is closing.
                    if (isDestroyed || isFinishing) return
                    // Code 20100 gets a fixed localized dialog and leaves the input colour alone.
                    // Other codes recolour the input and show the server's error text.
                    if (code == 20100) {
                        SparklyActiviy.showMessageDialog(
                            this@SparklyVerticalCodeActivity,
                            getString(R.string.error),
                            getString(R.string.failed_to_send_the_verification_code), true
                        )
                    } else {
                        binding.etPhone.setTextColor(Color.parseColor("#FD441B"))
                        MessageDialog(getActivity(), error, 2).show()
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    if (isDestroyed || isFinishing) return
                    // Shows the throwable's localized message, which may be null when e is null.
                    MessageDialog(
                        getActivity(), e?.localizedMessage,
                        2
                    ).show()
                }
            },
            "phone", phoneCode + binding.etPhone.getText().toString().trim(), "purpose", registerType
        )
    }
}
