/*
 * Lets the user pick a birthday during registration and decides whether they may continue.
 * initView seeds a default date and opens a date dialog. Every date chosen in that dialog goes
 * through onDateSelected, which stores the year, month and day as strings, shows a zodiac image
 * and formatted text, and enables or disables the next button by age. Pressing next runs
 * BirthdayNextClick, which logs the stored date and passes it to the GenderSelectListener given at
 * construction, followed by this fragment's index.
 */
package com.norrero.moon.register.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.norrero.moon.me.SparklyBothFragment
import com.norrero.moon.register.XKInstrumentedFeaturesActivity
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.galrafen.you.libs.base.SparklyLonglashes
import com.galrafen.you.libs.base.SparklyMediumFragment

import io.rong.imkit.R

import app.databinding.FragmentRegisterBinding
import app.util.AgeCalculator
import app.util.ClickGuard
import app.util.EventLogger
import ui.ViewClickUtils
import callback.GenderSelectListener

/**
 * click receives the chosen birthday string and then index when the next button is pressed.
 */
open class RegisterBirthdayFragment(val click: GenderSelectListener, val index: Int) : SparklyMediumFragment() {

    private lateinit var binding: FragmentRegisterBinding
    /**
     * Kept as strings that showDatePicker parses back with toInt, so they must hold digits and be
     * assigned before it first runs.
     */
    private lateinit var myear: String
    private lateinit var mmonth: String
    private lateinit var mday: String

    private val monthNames = arrayOf("January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December")

    lateinit var shakeAnimation: Animation
    lateinit var datePicker: DatePicker

    @JvmField
    @Autowired(name = "name")
    var name: String? = null
    @JvmField
    @Autowired(name = "mysex")
    var mySex: String? = null
    @JvmField
    @Autowired(name = "seeksex")
    var seekSex: String? = null

    // Day of each month on which the next zodiac sign begins
    private val zodiacStartDays = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)
    /**
     * Has thirteen entries so that a date in month 12 on or after its start day reads index 12. A
     * month outside 1..12 throws ArrayIndexOutOfBoundsException in getZodiac.
     */
    private val zodiacSigns = arrayOf( "Capricorn", "aquarius", "Pisces", "Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn")

    /**
     * The label comes from AgeCalculator, fed an unpadded date such as 1988-1-1.
     */
    private fun enableNext(year: Int, month: Int, day: Int) {
        binding.nextButton.setBackgroundResource(R.drawable.pf_code)
        binding.nextButton.setTextColor(Color.WHITE)
        binding.nextButton.setText(AgeCalculator.calculateAge("$year-$month-$day"))
        binding.nextButton.isEnabled = true
    }

    /**
     * Besides greying the button, each rejected date shakes birthdayLayout again.
     */
    private fun disableNext() {
        binding.nextButton.setBackgroundResource(R.drawable.r_chatroom)
        binding.nextButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white_7a))
        binding.birthdayLayout.startAnimation(shakeAnimation)
        binding.nextButton.isEnabled = false
    }

    /**
     * Before the month's start day the sign is the entry at month-1, otherwise the entry at month.
     * For example, month 3 day 10 is below 21 and gives Pisces, while month 3 day 25 gives Aries.
     */
    private fun getZodiac(month: Int, day: Int): String {
        return if (day < zodiacStartDays[month - 1]) zodiacSigns[month - 1]
        else zodiacSigns[month]
    }

    private fun getZodiacImage(month: Int, day: Int): Int {
        val sign = getZodiac(month, day)
        if (sign.isBlank()) return -1
        // indexOf returns the first match, so both Capricorn entries yield 0 and fall to the else
        // drawable. This covers the 1 January default as well as late December.
        return when(zodiacSigns.indexOf(sign)){
            1-> com.sparkly.passionwaves.R.drawable.sight_debug_ufab
            2-> com.sparkly.passionwaves.R.drawable.obtain_poplist_judge
            3-> com.sparkly.passionwaves.R.drawable.push_able_otherpack
            4-> com.sparkly.passionwaves.R.drawable.subconversationlist_play
            5-> com.sparkly.passionwaves.R.drawable.sexselect_animator
            6-> com.sparkly.passionwaves.R.drawable.avatar_quick_static__3
            7-> com.sparkly.passionwaves.R.drawable.ufbf_location_green
            8-> com.sparkly.passionwaves.R.drawable.admin_rich
            9-> com.sparkly.passionwaves.R.drawable.collector_text
            10-> com.sparkly.passionwaves.R.drawable.query_wrap
            11-> com.sparkly.passionwaves.R.drawable.impl_other_flipped
            else-> com.sparkly.passionwaves.R.drawable.visit_scrollable
        }
    }

    private fun onDateSelected(year: Int, month: Int, day: Int) {
        myear = year.toString()
        mmonth = month.toString()
        mday = day.toString()
        binding.zodiacImage.setImageResource(getZodiacImage(month, day))
        // Only the day is zero-padded, and the month is shown by name: month 1, day 5, year 1990
        // gives January-05-1990.
        if (day<10){
            binding.birthdayText.text = "${monthNames[month-1]}-0${day}-${year}"
        }else{
            binding.birthdayText.text = "${monthNames[month-1]}-${day}-${year}"
        }
        // Only ages from 18 up to 100 may go on
        val age = DateEntity.today().year-year
        if (18<age&&age<101){
            enableNext(year, month, day)
        }else if (DateEntity.today().year-year==18){
            if (DateEntity.today().month-month<0||(DateEntity.today().month==month&&DateEntity.today().day-day<0)){
                disableNext()
            }else{
                enableNext(year, month, day)
            }
        }else{
            disableNext()
        }
    }

    private fun showDatePicker() {
        val year = myear.toInt()
        val month = mmonth.toInt()
        val day = mday.toInt()
        // Each date picked in the dialog is routed through onDateSelected, which updates the
        // stored fields used for the next open.
        val listener = SparklyBothFragment.SparklySwitch { selectedYear, selectedMonth, selectedDay ->
            onDateSelected(selectedYear, selectedMonth, selectedDay)
        }
        // The dialog opens on the last stored date.
        val dialog = SparklyBothFragment(context, year, month, day, listener)
        dialog.show(activity?.fragmentManager, "")
    }

    private fun onNextClick(view: View) {
        ViewClickUtils.handleClick(binding.nextButton, BirthdayNextClick(this))
    }

    private fun onBirthdayClick(view: View){
        // Taps that ClickGuard reports as too fast are dropped, so repeated taps do not stack
        // dialogs.
        if (ClickGuard.isFastClick())return
        showDatePicker()
    }

    private fun initView() {
        EventLogger.trackEvent(SparklyLonglashes.getInstance().teInstance, "register_birthday_show")
        // The button stays off until a picked date passes the age check in onDateSelected.
        binding.nextButton.isEnabled = false
        datePicker = DatePicker(requireActivity())
        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.sparkly_hundred_fade)
        binding.nextButton.setOnClickListener { onNextClick(it) }
        // These defaults must be set before showDatePicker, because reading an unassigned lateinit
        // property throws. The zodiac image below uses the same 1 January.
        myear = "1988"
        mmonth = "1"
        mday = "1"
        binding.birthdayText.setOnClickListener {onBirthdayClick(it) }
        showDatePicker()
        binding.zodiacImage.setImageResource(getZodiacImage(1, 1))
        // The listener removes itself after the first global layout, so refreshInterests runs once
        // per initView, and only when the host is XKInstrumentedFeaturesActivity.
        binding.zodiacImage.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                if (activity != null && activity is XKInstrumentedFeaturesActivity) {
                    (activity as XKInstrumentedFeaturesActivity).refreshInterests()
                }
                binding.zodiacImage.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun getContentView(): Int {
        return com.sparkly.passionwaves.R.layout.r_full
    }

    override fun initData() {
        initView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates the same layout id that getContentView returns. binding is assigned only here,
        // and initView reads it.
        binding = DataBindingUtil.inflate(inflater, com.sparkly.passionwaves.R.layout.r_full, container, false)
        return binding.root
    }

    /**
     * The no-argument form passes a listener whose methods do nothing, with index 0, so pressing
     * next then only logs events.
     */
    constructor() : this(object : GenderSelectListener {
        override fun onGenderHiddenChanged(loading: Boolean) {}

        override fun onClick(index: Int) {}

        override fun onNicknameSelected(nickName: String) {}

        override fun onGenderSelected(gender: String) {}

        override fun onPartnerGenderSelected(sexuality: String) {}

        override fun onConversChanged(convers: ArrayList<String>) {}

        override fun onPartnerGenderHiddenChanged(enabled: Boolean) {}

        override fun onIntentionSelected(intention: List<Long>, labels: String) {}

        override fun onBirthdaySelected(birthday: String) {}

        override fun onFlagChanged(visible: Boolean) {}
    }, 0)

    class BirthdayNextClick(private val fragment: RegisterBirthdayFragment):ViewClickUtils.ClickAction(){
        override fun onClick() {
            val sdk = SparklyLonglashes.getInstance().teInstance
            // The date is joined unpadded, e.g. 1988-1-1. The same string is logged under two
            // event names, passed to onBirthdaySelected, and then onClick receives the fragment's
            // index.
            EventLogger.trackEvent(sdk, "register_birthday_next", "birthday", "${fragment.myear}-${fragment.mmonth}-${fragment.mday}")
            val fbSdk = SparklyLonglashes.getInstance().teInstance
            EventLogger.trackEvent(fbSdk, "fb_register_birthday_next", "birthday", "${fragment.myear}-${fragment.mmonth}-${fragment.mday}")
            fragment.click.onBirthdaySelected("${fragment.myear}-${fragment.mmonth}-${fragment.mday}")
            fragment.click.onClick(fragment.index)
        }
    }
}
