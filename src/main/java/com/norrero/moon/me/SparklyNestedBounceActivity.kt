/*
 * Shows a list of report reasons for one user and forwards the chosen reason to the report screen.
 * ARouter injects the uid extra into the activity during onCreate. Each reason row's listener then
 * navigates to /me/report_activity with a fixed type string plus that uid. The activity registers
 * with the event bus in onCreate and unregisters in onDestroy, so while it is alive a
 * ReportSuccessEvent closes it on the main thread.
 */
package com.norrero.moon.me

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.norrero.moon.register.ReportSuccessEvent
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import databinding.ActivityReportChooseBinding
import app.util.AppUtils
import com.alibaba.android.arouter.launcher.ARouter
import core.EventBusHelper
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

@Route(path = "/me/reportchoose_activity")
class SparklyNestedBounceActivity : SparklyFlashchatbgActivity() {


    private lateinit var binding: ActivityReportChooseBinding

    /**
     * Filled from the "uid" intent extra by ARouter.inject in onCreate; it stays null when the
     * extra is absent, and is then passed on as null to the report screen.
     */
    @JvmField
    @Autowired(name = "uid")
    var uid: String? = null


    /**
     * Must run after binding is inflated, since every view it touches comes from binding.
     */
    private fun initView() {
        // header view is a square as wide as the screen
        val lp: ViewGroup.LayoutParams = binding.headerImage.getLayoutParams()
        lp.height = AppUtils.getScreenWidth()
        lp.width = AppUtils.getScreenWidth()
        binding.headerImage.setLayoutParams(lp)
        binding.backButton.setOnClickListener { v: View -> onBackClicked(v) }
        binding.fakeProfileItem.setOnClickListener { v: View -> onFakeProfileClicked(v) }
        binding.inappropriateContentItem.setOnClickListener { v: View -> onInappropriateContentClicked(v) }
        binding.maliciousAdvertisingItem.setOnClickListener { v: View -> onMaliciousAdvertisingClicked(v) }
        binding.saleDrugsItem.setOnClickListener { v: View -> onSaleDrugsClicked(v) }
        binding.scamItem.setOnClickListener { v: View -> onScamClicked(v) }
        binding.underageItem.setOnClickListener { v: View -> onUnderageClicked(v) }
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    /**
     * The reason handlers differ only in the type string, which the report screen receives under
     * the "type" key together with the reported uid.
     */
    private fun onFakeProfileClicked(v: View) {
     ARouter.getInstance().build("/me/report_activity")
         .withString("type","fakeprofile")
         .withString("uid", uid)
         .navigation()
    }

    private fun onInappropriateContentClicked(v: View) {
        ARouter.getInstance().build("/me/report_activity")
            .withString("type","inappropriatecontent")
            .withString("uid", uid)
            .navigation()
    }

    private fun onMaliciousAdvertisingClicked(v: View) {
        ARouter.getInstance().build("/me/report_activity")
            .withString("type","maliciousadvertising")
            .withString("uid", uid)
            .navigation()
    }

    private fun onSaleDrugsClicked(v: View) {
        ARouter.getInstance().build("/me/report_activity")
            .withString("type","saledruges")
            .withString("uid", uid)
            .navigation()
    }

    private fun onScamClicked(v: View) {
        ARouter.getInstance().build("/me/report_activity")
            .withString("type","scam")
            .withString("uid", uid)
            .navigation()
    }

    private fun onUnderageClicked(v: View) {
        ARouter.getInstance().build("/me/report_activity")
            .withString("type","underage")
            .withString("uid", uid)
            .navigation()

    }

    override   fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReportChooseBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Sets uid from the extras; it runs before initView, so uid is in place before any row can
        // be tapped.
        ARouter.getInstance().inject(this)
        // Paired with EventBusHelper.getInstance().unregister(this) in onDestroy, so keep the two calls together.
        EventBusHelper.getInstance().register(this)
        setStatusMode()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.getInstance().unregister(this)
    }

    /**
     * Closes this chooser when a ReportSuccessEvent arrives, so going back from the report flow
     * does not land on it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pictureEvent(event: ReportSuccessEvent) {
           finish()
    }

}
