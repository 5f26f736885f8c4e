/*
 * Click action for the gender screen's next button. It calls the owning fragment's listener with
 * that fragment's source type. It then records two tracking events, one after the other.
 */
package com.calvemex.register.fragment;

import com.galrafen.you.libs.base.SparklyLonglashes;

import ui.ViewClickUtils;
import app.util.EventLogger;

class GenderNextTask extends ViewClickUtils.ClickAction {
    final GenderSelectFragment owner;

    GenderNextTask(GenderSelectFragment fragment) {
        this.owner = fragment;
    }
    @Override
    public void onClick() {
        owner.listener.onClick(owner.sourceType);
        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getTeInstance(), "register_gender_next");
        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getTeInstance(), "fb_register_gender_next");
    }
}
