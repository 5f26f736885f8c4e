package com.calvemex.register.fragment

import callback.GenderSelectListener
import com.norrero.moon.register.fragment.RegisterBirthdayFragment

/**
 * Page 3 of the registration wizard: the detail the registration needs that no other page asks
 * for, the birthday. The birthday step does the work (its date wheel, the adults-only rule, then
 * onBirthdaySelected("year-month-day") and onClick(index) to the wizard). The wizard builds all
 * its pages at once, so the step starts when its page first shows, not before: its date wheel
 * would open over the first page.
 */
class RegisterDetailsFragment(click: GenderSelectListener, index: Int) : RegisterBirthdayFragment(click, index) {
    private var started = false

    /** For the system's re-creation: reports to no one, as the birthday step's own. */
    constructor() : this(RegisterBirthdayFragment().click, 0)

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        if (!started) {
            started = true
            super.initData()
        }
    }
}
