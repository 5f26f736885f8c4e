/*
 * Handles the Next tap on the nickname step. It reads the trimmed name from the fragment's field,
 * logs it under two event names and hides the keyboard. It then passes the name and the fragment's
 * choice to the fragment's callback.
 */
package com.calvemex.register.fragment

import com.galrafen.you.libs.base.SparklyLonglashes

import ui.ViewClickUtils.ClickAction

import app.util.EventLogger
import app.util.KeyboardUtils

class NicknameNextAction(private val fragment: RegisterNicknameFragment) : ClickAction() {

    override fun onClick() {
        val name: String = fragment.binding.etName.text.toString().trim()

        EventLogger.trackEvent(
            SparklyLonglashes.getInstance().teInstance,
            "register_nickname_next",
            "register_nickname_next",
            name
        )
        EventLogger.trackEvent(
            SparklyLonglashes.getInstance().teInstance,
            "fb_register_nickname_next",
            "register_nickname_next",
            name
        )
        KeyboardUtils.toggleSoftInput(
            fragment.activity,
            false
        )
        // The nickname is delivered first, so the callback already has it when onClick(choice)
        // runs.
        fragment.callback.onNicknameSelected(name)
        fragment.callback.onClick(fragment.choice)

    }
}
