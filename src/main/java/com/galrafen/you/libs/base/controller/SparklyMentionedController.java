package com.galrafen.you.libs.base.controller;

import android.app.Dialog;
import android.content.Context;

import app.util.ActivityHolder;

/**
 * Dialog base for BaseDialog. Without a context the dialog opens on the current activity.
 */
public abstract class SparklyMentionedController extends Dialog {

    protected SparklyMentionedController(Context context) {
        super(context != null ? context : ActivityHolder.getActivityProvider().getActivity());
    }
}
