/*
 * Registration birthday step: it opens a date picker fragment on start, shows the chosen date, and
 * enables the next button only for an age of 18 up to a year difference of 100. The picker
 * callback stores the date as strings in year, month and day, which both the reopened picker and
 * the next button read back. Next forwards the name, both sex values and the date to the photo
 * step through ARouter, while close and back return to the sex step. ARouter fills the three
 * extras fields during onCreate.
 */
package com.norrero.moon.register

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.animation.Animation
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norrero.moon.me.SparklyBothFragment
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.galrafen.you.libs.base.SparklyLonglashes
import app.databinding.TypeBinding
import io.rong.imkit.R
import ui.ViewClickUtils
import app.util.AgeCalculator
import app.util.AppUtils
import app.util.EventLogger

@Route(path = "/register/register_ageselect_activity")
class SparklyAmapApearActivity : SparklyFlashchatbgActivity() {

    /**
     * Held as strings so they can be joined into "year-month-day"; they must be set before
     * showDatePicker, which parses them with toInt.
     */
    private lateinit var month: String
    private lateinit var day: String
    private lateinit var year: String

    /**
     * Indexed by month minus one, so month must be 1 to 12.
     */
    private val monthStr: Array<String> = arrayOf(
        "January",
        "February",
        "March",
        "April",
        "May",
        "June",
        "July",
        "August",
        "September",
        "October",
        "November",
        "December"
    )

    lateinit var datePicker: DatePicker
    lateinit var shakeAnimation: Animation
    private lateinit var binding : TypeBinding

    @Autowired(name = "name")
    @JvmField
    var userName: String? = null

    @Autowired(name = "mysex")
    @JvmField
    var mySex: String? = null


    @Autowired(name = "seeksex")
    @JvmField
    var seekSex: String? = null


    @SuppressLint("SetTextI18n")
    private fun initView() {

        EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance,"register_birthday_show")

        // Sizes the divider as a square whose side is the screen width.
        binding.divider.layoutParams =
            binding.divider.layoutParams.apply {
                height = AppUtils.getScreenWidth()
                width = AppUtils.getScreenWidth()
            }
        // Stays disabled until showValidAge enables it for an accepted birthday.
        binding.nextButton.isEnabled = false

        if (AppUtils.isVariantAa()) {
            binding.titleText.typeface = AppUtils.createBeaTypefaceSimple(this)
        }

        datePicker = DatePicker(this)


        shakeAnimation = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.sparkly_hundred_fade)

        binding.nextButton.setOnClickListener {
            ViewClickUtils.handleClick(binding.nextButton, object : ViewClickUtils.ClickAction() {
                override fun onClick() {

                    EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance,
                        "register_birthday_next",
                        "birthday",
                        "${year}-${month}-${day}")

                    // The age extra is the unpadded date, so year 1990, month 3, day 5 gives
                    // "1990-3-5".
                    ARouter.getInstance().build("/register/register_photoselect_activity")
                        .withString("name", userName)
                        .withString("mysex", mySex)
                        .withString("seeksex", seekSex)
                        .withString(
                            "age",
                            "${year}-${month}-${day}"
                        )
                        .navigation()

                }
            })

        }

        // Passes only the name and the comeFromRegister flag, not the sex values.
        binding.closeIcon.setOnClickListener {
            ARouter.getInstance().build("/register/register_sexselect_activity")
                .withString("name", userName)
                .withBoolean("comeFromRegister", true)
                .navigation()

        }

        // Default date for the first picker, assigned before the showDatePicker call below, which
        // parses these values.
        year = "1988"
        month = "1"
        day = "1"

        binding.birthText.setOnClickListener {
            showDatePicker()
        }

        showDatePicker()


    }

    private fun showDatePicker() {


        // Each pick overwrites the stored date, so reopening the picker starts from the last
        // choice.
        val listener = SparklyBothFragment.SparklySwitch{ year, month, day ->
            this.year = year.toString()
            this.month = month.toString()
            this.day = day.toString()
            // Days below 10 get a leading zero, so month 3, day 5, year 1990 shows
            // "March-05-1990".
            if (day < 10) {
                binding.birthText.setText("${monthStr[month - 1]}-" + "0" + "${day}-" + year)
            } else {
                binding.birthText.setText("${monthStr[month - 1]}-" + "${day}-" + year)
            }
            // Age is checked by calendar parts: a year difference of 19 to 100 passes outright, 18
            // passes only if the birthday month and day are already reached this year, and
            // anything else fails.
            val yearDiff = DateEntity.today().year - year
            if (yearDiff in 19..100) {
                //年份差在19到100之间
                showValidAge(year, month, day)
            } else if (DateEntity.today().year - year == 18) {
                //此时年份差值为18
                val monthDiff = DateEntity.today().month - month
                // If today is in month 6, picking month 7 gives monthDiff -1, which is invalid;
                // picking month 6 with day 15 against today's day 10 gives dayDiff -5, which is
                // also invalid.
                if (monthDiff >= 0) {
                    if (DateEntity.today().month == month) {
                        //此时月份相同
                        val dayDiff = DateEntity.today().day - day
                        if (dayDiff >= 0) {
                            showValidAge(year, month, day)
                        } else {
                            showInvalidAge()
                        }
                    } else {
                        showValidAge(year, month, day)
                    }
                } else {
                    showInvalidAge()
                }
            } else {
                showInvalidAge()
            }
        }
        // The fragment opens on the stored date and reports picks through the listener.
        val fragment = SparklyBothFragment(
            this, year.toInt(), month.toInt(), day.toInt(), listener
        )

        fragment.show(fragmentManager, "")
    }

    /**
     * Resets the button to its disabled look and plays the shake animation on the tips text.
     */
    fun showInvalidAge() {
        binding.nextButton.setBackgroundResource(com.sparkly.passionwaves.R.drawable.sparkly_message)
        binding.nextButton.setTextColor(resources.getColor(com.sparkly.passionwaves.R.color.womanLocal_f4Editbox))
        binding.tipsText.startAnimation(shakeAnimation)
        binding.nextButton.isEnabled = false
    }

    fun showValidAge(year: Int, month: Int, day: Int) {
        binding.nextButton.setBackgroundResource(R.drawable.sparkly_timer_legs)
        binding.nextButton.setTextColor(Color.WHITE)
        // The button label becomes whatever AgeCalculator returns for the "year-month-day" string.
        binding.nextButton.text = AgeCalculator.calculateAge("$year-$month-$day")
        binding.nextButton.isEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be set before initView, which touches its views.
        binding = TypeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Fills userName, mySex and seekSex from the intent extras.
        ARouter.getInstance().inject(this)
        setStatusMode()
        window.navigationBarColor = ContextCompat.getColor(this,com.sparkly.passionwaves.R.color.nextPictureDimension)
        initView()
        val ts = "Make sure your age is correct as you can’t change this later."
        val ageTip = SpannableString(ts)
        // Colours characters 37 to 53, the words "can’t change this", in orange.
        val colorSpan = ForegroundColorSpan(Color.parseColor("#F98B2C")) //橙色
        ageTip.setSpan(
            colorSpan,
            37,
            54,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.ageTip.text = ageTip
    }


    /**
     * Back navigates to the sex step with the name and comeFromRegister, then still passes the key
     * on to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ARouter.getInstance().build("/register/register_sexselect_activity")
                .withBoolean("comeFromRegister", true)
                .withString("name", userName).navigation()
        }
        return super.onKeyDown(keyCode, event)
    }
}
