/*
 * Lets the user pick a birth date and returns it to the caller as an activity result. ARouter
 * injects the starting birthday label and the year, month and day strings in onCreate. initView
 * then opens the date picker at once through a simulated click. Each pick in SparklyBothFragment
 * updates those fields, the label and the zodiac icon, then enables or disables the confirm button
 * by age. Confirming copies the current values into the activity's own intent and returns it with
 * result code 106.
 */
package com.norrero.moon.me

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norrero.moon.register.XKInstrumentedFeaturesActivity
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import app.databinding.CaptureBinding
import io.rong.imkit.R
import ui.ViewClickUtils
import app.util.AgeCalculator
import app.util.AppUtils

@Route(path = "/me/editage_activity")
class SparklyApearActivity : SparklyFlashchatbgActivity() {

    companion object {
        private fun onConfirmClick(activity: SparklyApearActivity, view: View){
            ViewClickUtils.handleClick(activity.binding.tvNext, object : ViewClickUtils.ClickAction() {
                override fun onClick() {
                    // The extras go into the intent that started this activity, which then comes
                    // back as the result; year, month and day stay strings.
                    activity.intent.putExtra("birthday",activity.binding.tvBirth.text.toString())
                    activity.intent.putExtra("year",activity.year)
                    activity.intent.putExtra("month",activity.month)
                    activity.intent.putExtra("day",activity.day)
                    activity.setResult(106,activity.intent)
                    activity.finish()
                }
            })
        }

        private fun onBackClick(activity: SparklyApearActivity, view: View){
            activity.finish()
        }


        private fun onBirthdayClick(activity: SparklyApearActivity, view: View){
            // The picker needs a starting date, so the tap does nothing unless all three parts
            // were injected or picked before.
            if (activity.year == null || activity.month==null || activity.day==null) return
            if (AppUtils.isActivityAlive(activity.activity) ==false) return
            SparklyBothFragment(
                activity,
                activity.year!!.toInt(),
                activity.month!!.toInt(),
                activity.day!!.toInt(),
                { year, month, day ->
                   activity.year = year.toString()
                    activity.month = month.toString()
                    activity.day = day.toString()
                    activity.binding.ivConstellation.setImageResource(activity.getZodiacIcon(month, day))
                    // The day is padded to two digits and monthNames is zero-based, hence month -
                    // 1: month 3 with day 5 gives "March-05-" and then the year, while day 15
                    // gives "March-15-".
                    if (day < 10) {
                        activity.binding.tvBirth.text =
                            activity.monthNames[month - 1] + "-0$day" + "-$year"
                    }else{
                        activity.binding.tvBirth.text =
                            activity.monthNames[month - 1] + "-$day" + "-$year"
                    }
                    // Allowed ages: 19 to 100, or 18 once the birthday of this year has passed
                    if (19 <= DateEntity.today().year - year && DateEntity.today().year - year < 101) {
                        activity.enableSubmit(year, month, day)
                    } else {
                        // At exactly 18 by calendar year, submission is allowed only once this
                        // year's birthday has come: if today is 10 June, picking 10 June or 1 June
                        // enables, and picking 11 June or 1 July disables.
                        if (DateEntity.today().year - year == 18) {
                            if (!(DateEntity.today().month-month < 0 ||
                                        (DateEntity.today().month== month &&
                                                DateEntity.today().day - day < 0))){
                                activity.enableSubmit(year, month, day)
                            } else {
                                activity.disableSubmit()
                            }
                        } else {
                            activity.disableSubmit()
                        }
                    }
                }
            ).show(activity.fragmentManager, "")

        }

    }

    @Autowired(name = "birthday")
    @JvmField
    var birthday: String? = null

    /**
     * Injected as strings and overwritten by every pick, so confirming returns the latest choice.
     */
    @Autowired(name = "year")
    @JvmField
    var year: String? = null

    @Autowired(name = "month")
    @JvmField
    var month: String? = null

    @Autowired(name = "day")
    @JvmField
    var day: String? = null

    private lateinit var binding: CaptureBinding

    lateinit var datePicker:DatePicker
    lateinit var shakeAnimation: Animation

    private val monthNames = arrayOf(
        "January", "February", "March", "April", "May", "June",
        "July", "August", "September", "October", "November", "December"
    )

    /**
     * Day from which the next sign begins in each month, indexed by month - 1.
     */
    private val zodiacStartDays = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)
    /**
     * Thirteen entries so that getZodiacName can index month for late-December days, which wrap
     * back to Capricorn.
     */
    private val zodiacNames = arrayOf(
        "Capricorn", "aquarius", "Pisces", "Aries", "Taurus", "Gemini",
        "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn"
    )

    @SuppressLint("SetTextI18n")
    private fun initView(){
        // Stays off until a pick passes the age check in onBirthdayClick.
        binding.tvNext.isEnabled = false
        binding.tvBirth.text = birthday
        datePicker = DatePicker(this)
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.sparkly_hundred_fade)
        binding.tvNext.setOnClickListener { onConfirmClick(this,it) }
        binding.ivEdClose.setOnClickListener { onBackClick(this,it) }
        binding.tvBirth.setOnClickListener { onBirthdayClick(this,it) }
        // Opens the picker straight away, so year, month and day must already be injected when
        // initView runs.
        binding.tvBirth.performClick()
        // Until a date is picked, the icon shows the sign for January 1, which is Capricorn.
        binding.ivConstellation.setImageResource(getZodiacIcon(1,1))

        binding.ivConstellation.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (activity != null && activity is XKInstrumentedFeaturesActivity) {
                    (activity as XKInstrumentedFeaturesActivity).refreshInterests()
                }
                // The listener removes itself, so its body runs on the first layout pass only.
                binding.ivConstellation.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

    }

    /**
     * Called for every pick outside the allowed ages: greys the button, plays shakeAnimation on
     * tvTips and blocks clicks.
     */
    fun disableSubmit() {
        binding.tvNext.setBackgroundResource(com.sparkly.passionwaves.R.drawable.sparkly_vague_configs)
        binding.tvNext.setTextColor(Color.parseColor("#47000000"))
        binding.tvTips.startAnimation(shakeAnimation)
        binding.tvNext.isEnabled = false
    }

    fun enableSubmit(year: Int, month: Int, day: Int) {
        binding.tvNext.setBackgroundResource(R.drawable.sparkly_timer_legs)
        binding.tvNext.setTextColor(Color.parseColor("#ffffff"))
        binding.tvNext.setEnabled(true)
        // The date string has no zero padding, so month 3 and day 5 are passed as "-3-5" after the
        // year.
        binding.tvNext.text = AgeCalculator.calculateAge("$year-$month-$day")
    }


    private fun getZodiacIcon(month: Int, day: Int): Int {
        val zodiacName = getZodiacName(month, day)
        if (zodiacName.isBlank()) return -1
        // indexOf returns the first match, so the Capricorn at position 12 also yields 0 and both
        // Capricorn ranges share one drawable.
        return when (zodiacNames.indexOf(zodiacName)) {
            0 -> com.sparkly.passionwaves.R.drawable.visit_scrollable
            1 -> com.sparkly.passionwaves.R.drawable.sight_debug_ufab
            2 -> com.sparkly.passionwaves.R.drawable.obtain_poplist_judge
            3 -> com.sparkly.passionwaves.R.drawable.push_able_otherpack
            4 -> com.sparkly.passionwaves.R.drawable.subconversationlist_play
            5 -> com.sparkly.passionwaves.R.drawable.sexselect_animator
            6 -> com.sparkly.passionwaves.R.drawable.avatar_quick_static__3
            7 -> com.sparkly.passionwaves.R.drawable.ufbf_location_green
            8 -> com.sparkly.passionwaves.R.drawable.admin_rich
            9 -> com.sparkly.passionwaves.R.drawable.collector_text
            10 -> com.sparkly.passionwaves.R.drawable.query_wrap
            11 -> com.sparkly.passionwaves.R.drawable.impl_other_flipped
            else -> com.sparkly.passionwaves.R.drawable.visit_scrollable
        }
    }

    // Before the month's start day the previous sign applies, from it on the next one
    private fun getZodiacName(month: Int, day: Int): String {
        // In month 1, day 19 is below 20 and gives zodiacNames[0], while day 20 gives
        // zodiacNames[1]. In month 12, day 22 reaches the start day and gives zodiacNames[12],
        // Capricorn.
        return if (day < zodiacStartDays[month - 1]) {
            zodiacNames[month - 1]
        } else {
            zodiacNames[month]
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CaptureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Injection runs after the binding is set and before initView, which reads the injected
        // values.
        ARouter.getInstance().inject(this)
        setStatusMode()
        initView()
    }

}
