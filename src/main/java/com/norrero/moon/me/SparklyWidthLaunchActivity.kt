/*
 * Settings screen that links to the account page and to four web pages (privacy, payment
 * agreement, terms, guide), all opened through /main/web_activity. onCreate inflates the binding
 * and lets ARouter inject the name extra. initView then sizes the header, shows the app version,
 * bolds the row titles and wires the click listeners. Each web link reads its URL from MmkvStore
 * under a fixed key and falls back to a string resource when no value is stored, so a stored value
 * replaces the built-in address.
 */
package com.norrero.moon.me

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.sparkly.passionwaves.R
import databinding.ActivitySettingsBinding
import com.alibaba.android.arouter.launcher.ARouter
import app.util.AppUtils
import app.util.MmkvStore

@Route(path = "/me/settings_activity")
class SparklyWidthLaunchActivity : SparklyFlashchatbgActivity() {


    private lateinit var binding: ActivitySettingsBinding
    /**
     * Filled from the "name" intent extra during onCreate; null when the extra is absent.
     */
    @JvmField
    @Autowired(name = "name")
    var name: String?=null

    private fun initView() {
        // header view is a square as wide as the screen
        val lp: ViewGroup.LayoutParams = binding.headerImage.getLayoutParams()
        lp.height = AppUtils.getScreenWidth()
        lp.width = AppUtils.getScreenWidth()
        binding.headerImage.setLayoutParams(lp)
        binding.versionText.setText(AppUtils.getVersionName(this))

        binding.accountItem.setOnClickListener { v: View -> onAccountClicked(v)}
        // stroke the titles slightly to make them look bold
        binding.accountTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE)
        // 0.7f is the stroke width in pixels drawn around each glyph; the same style and width are
        // applied to all six titles.
        binding.accountTitle.getPaint().setStrokeWidth(0.7f)
        binding.privacyTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE)
        binding.privacyTitle.getPaint().setStrokeWidth(0.7f)
        binding.paymentAgreementTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE)
        binding.paymentAgreementTitle.getPaint().setStrokeWidth(0.7f)
        binding.termsTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE)
        binding.termsTitle.getPaint().setStrokeWidth(0.7f)
        binding.guideTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE)
        binding.guideTitle.getPaint().setStrokeWidth(0.7f)
        binding.versionTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE)
        binding.versionTitle.getPaint().setStrokeWidth(0.7f)
        binding.backButton.setOnClickListener { v: View -> onBackClicked(v) }
        binding.privacyItem.setOnClickListener { v: View -> onPrivacyClicked(v) }
        binding.paymentAgreementItem.setOnClickListener { v: View -> onPaymentAgreementClicked(v) }
        binding.termsItem.setOnClickListener { v: View -> onTermsClicked(v) }
        binding.guideItem.setOnClickListener { v: View -> onGuideClicked(v) }
    }

    private fun onAccountClicked(v: View) {
        ARouter.getInstance().build("/me/myaccount_activity")
            .navigation();
    }
    private fun onBackClicked(v: View) {
        finish()
    }
    private fun onPrivacyClicked(v: View) {

        // For example, if "privacy_url" was never stored, the URL passed on is
        // R.string.url_pravicy.
        ARouter.getInstance().build("/main/web_activity")
            .withString("url", MmkvStore.getInstance().getString("privacy_url",getString(R.string.url_pravicy)))
            .navigation()
    }

    private fun onPaymentAgreementClicked(v: View) {
        // The fallback here and in onGuideClicked comes from the io.rong.imkit resource set, not
        // from this app's R.
        ARouter.getInstance().build("/main/web_activity")
            .withString("url", MmkvStore.getInstance().getString("payment_agreement_url",getString(io.rong.imkit.R.string.url_pay_agreement)))
            .navigation()
    }
    private fun onTermsClicked(v: View) {
        ARouter.getInstance().build("/main/web_activity")
            .withString("url", MmkvStore.getInstance().getString("terms_url",getString(R.string.url_agreement)))
            .navigation()
    }
    private fun onGuideClicked(v: View) {
        ARouter.getInstance().build("/main/web_activity")
            .withString("url", MmkvStore.getInstance().getString("guide_url",getString(io.rong.imkit.R.string.url_community)))
            .navigation()
    }
    override   fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs after setContentView and before initView, setting name from the intent extras.
        ARouter.getInstance().inject(this)
        setStatusMode()
        initView()
    }
}
