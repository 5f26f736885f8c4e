/*
 * Handles the buttons of the location notice dialog: the right button posts a LocationRequestEvent
 * on the default EventBus, and the left button does nothing.
 */
package com.galrafen.you.libs.widget;

import org.greenrobot.eventbus.EventBus;

import events.LocationRequestEvent;

class FilterDialogListener extends DialogButtonCallback {

    final LocationCheckCallback owner;

    FilterDialogListener(LocationCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onLeftBack() {

    }

    @Override
    public void onRightBack() {
        EventBus.getDefault().post(new LocationRequestEvent());
    }
}
