/*
 * Builds four full-screen, non-cancelable dialogs from layouts through DialogFactory, and each
 * reports which button was pressed through a DialogButtonCallback. Every builder follows the same
 * order: inflate the dialog, find its views, optionally load a round-cornered image, block
 * back-key and outside-touch dismissal, size the window from the Activity's display metrics, then
 * attach click listeners. A confirm-style button calls onRightBack and a cancel-style button calls
 * onLeftBack, always after dismissing the dialog. The boost and notice dialogs also send analytics
 * events through EventLogger, using the shared SparklyLonglashes instance.
 */
package com.galrafen.you.libs.widget

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Paint
import android.util.DisplayMetrics
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.galrafen.you.libs.base.SparklyLonglashes
import com.sparkly.passionwaves.R
import app.util.AppUtils
import app.util.DialogFactory
import app.util.EventLogger
import app.util.ImageLoader2
import app.util.MessageDialog
import app.util.MmkvStore
import app.util.PreferenceStore

/**
 * Logs boost_show as soon as the dialog is built, not when it is shown. The logo is picked by
 * build variant: Aa or Ff loads ic_boost_logo and Bb loads ic_boost_logo_alt. Any other variant
 * leaves the image as the layout defines it.
 */
fun createBoostDialog(context: Context?, dialogClickBack: DialogButtonCallback): AlertDialog {
    val dialog = DialogFactory.createDialog(context, R.layout.dialog_boost, false)
    val tvNow =
        dialog.findViewById<TextView>(R.id.tv_now)
    val mLogo =
        dialog.findViewById<ImageView>(R.id.iv_logo)
    val tvNo =
        dialog.findViewById<TextView>(R.id.tv_no)
    val instance = SparklyLonglashes.getInstance()
    EventLogger.trackEvent(instance.teInstance, "boost_show")
    if (context != null) {
        context.resources?.let {
            val mRadius = it.getDimensionPixelOffset(R.dimen.logo_corner_radius)
            if (AppUtils.isVariantAa() || AppUtils.isVariantFf()) {
                ImageLoader2.loadResourceRoundCorners(mLogo, R.drawable.ic_boost_logo, mRadius)
            } else if (AppUtils.isVariantBb()) {
                ImageLoader2.loadResourceRoundCorners(mLogo, R.drawable.ic_boost_logo_alt, mRadius)
            }
        }
    }
    // With both flags off, neither the back key nor an outside tap closes the dialog, so only the
    // two buttons dismiss it.
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    // The metrics are filled only when the context is an Activity. Otherwise they keep
    // DisplayMetrics' default values when they are copied into the window.
    val dm = DisplayMetrics()
    if (context is Activity) {
        val wm = context.windowManager //获取window管理
        wm.defaultDisplay.getMetrics(dm) //获取分辨率
    }
    dialog.window?.attributes?.let {
        it.width = dm.widthPixels //设置dialog宽度为屏幕的宽度
        it.height = dm.heightPixels //设置dialog高度为屏幕的
        it.gravity = Gravity.CENTER //设置居中
        // The modified attributes are assigned back so that the window applies the new width,
        // height and gravity.
        dialog.window?.attributes = it
    }
    dialog.window?.setGravity(Gravity.CENTER)
    // Dismisses before calling back, then logs boost_click with type use_now. The "No" button logs
    // abandon instead.
    tvNow.setOnClickListener {
        dialog.dismiss()
        dialogClickBack.onRightBack()
        val instance = SparklyLonglashes.getInstance()
        EventLogger.trackEvent(instance.teInstance, "boost_click", "boost_click_type","use_now")



    }
    tvNo.setOnClickListener {
        dialog.dismiss()
        dialogClickBack.onLeftBack()
        val instance = SparklyLonglashes.getInstance()
        EventLogger.trackEvent(instance.teInstance, "boost_click", "boost_click_type","abandon")
    }
    return dialog
}
/**
 * The caller's source string is sent as notice_scene in both the allow and reject events.
 * notice_source is built from the app_name string plus a fixed suffix.
 */
fun createNoticeDialog(context: Context?, dialogClickBack: DialogButtonCallback, source: String, isHTag: Boolean): AlertDialog {
    val dialog = DialogFactory.createDialog(context, R.layout.dialog_notice, false)
    val confirmButton =
        dialog.findViewById<TextView>(R.id.tv_confirm)
    val cancelButton =
        dialog.findViewById<TextView>(R.id.tv_cancel)
    val mAvatar =
        dialog.findViewById<ImageView>(R.id.iv_avatar)
    val mNotice =
        dialog.findViewById<ImageView>(R.id.iv_image)
    mNotice.setImageResource(R.drawable.img_notice)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    val dm = DisplayMetrics()
    if (context is Activity) {
        val wm = context.windowManager //获取window管理
        wm.defaultDisplay.getMetrics(dm) //获取分辨率
    }
    dialog.window?.attributes?.let {
        it.width = dm.widthPixels //设置dialog宽度为屏幕的宽度
        it.height = dm.heightPixels //设置dialog高度为屏幕的
        it.gravity = Gravity.CENTER //设置居中
        dialog.window?.attributes = it
    }
    dialog.window?.setGravity(Gravity.CENTER)
    confirmButton.setOnClickListener {
        dialog.dismiss()
        dialogClickBack.onRightBack()
    val instance = SparklyLonglashes.getInstance()
        EventLogger.trackEvent(
            instance.teInstance,
            "click_notice_allow",
            "notice_scene",
            source,
            "notice_source",
            context?.resources!!.getString(R.string.app_name)+" nearby授权通知",
            "notice_type",
            "",

        )
    }

    // Unlike the confirm button, the reject event is logged before the dialog is dismissed and
    // onLeftBack is called.
    cancelButton.setOnClickListener {
        val instance = SparklyLonglashes.getInstance()
        EventLogger.trackEvent(
            instance.teInstance,
            "click_notice_reject",
            "notice_scene",
            source,
            "notice_source",
            context?.resources!!.getString(R.string.app_name)+" nearby授权通知",
            "notice_type",
            ""

        )
        dialog.dismiss()
        dialogClickBack.onLeftBack()
    }
    return dialog
}

/**
 * The shown address comes from MmkvStore under support_email, with a built-in fallback. It is
 * drawn underlined and anti-aliased so that it reads as a tappable link.
 */
fun createSupportDialog(context: Context?, dialogClickBack: DialogButtonCallback): AlertDialog {
    val dialog = DialogFactory.createDialog(context, R.layout.dialog_support, false)
    val confirmButton =
        dialog.findViewById<TextView>(R.id.tv_confirm)
    val cancelButton =
        dialog.findViewById<TextView>(R.id.tv_cancel)
    val copyButton =
        dialog.findViewById<TextView>(R.id.tv_copy)
    val mAvatar =
        dialog.findViewById<ImageView>(R.id.iv_avatar)
    val mUid: String? = MmkvStore.getInstance().getString("support_email", "support@mail.example")
    copyButton.setText(mUid)
    copyButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG) //下划线
    copyButton.getPaint().setAntiAlias(true) //抗锯齿

    if (context != null) {
        context.resources?.let {
            val mRadius = it.getDimensionPixelOffset(R.dimen.logo_corner_radius)
            ImageLoader2.loadResourceRoundCorners(mAvatar, R.drawable.ic_support_avatar, mRadius)
        }
    }
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    // Copies whatever text the button currently shows, under the clip label uid, then shows a
    // confirmation message. The cast assumes a non-null context.
    copyButton.setOnClickListener {
        val clipboard =
            context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("uid", copyButton.getText())
        clipboard.setPrimaryClip(clip)
        MessageDialog(context, "Copied to clipboard", 2).show()
    }
    val dm = DisplayMetrics()
    if (context is Activity) {
        val wm = context.windowManager //获取window管理
        wm.defaultDisplay.getMetrics(dm) //获取分辨率
    }
    dialog.window?.attributes?.let {
        it.width = dm.widthPixels //设置dialog宽度为屏幕的宽度
        it.height = dm.heightPixels //设置dialog高度为屏幕的
        it.gravity = Gravity.CENTER //设置居中
        dialog.window?.attributes = it
    }
    dialog.window?.setGravity(Gravity.CENTER)
    confirmButton.setOnClickListener {
        dialog.dismiss()
        dialogClickBack.onRightBack()
    }

    cancelButton.setOnClickListener {
        dialog.dismiss()
        dialogClickBack.onLeftBack()
    }
    return dialog
}

/**
 * Writes false to wlm_tip_show at build time, so the flag is cleared even if the dialog is never
 * shown. The logo is loaded only for variant Bb.
 */
fun createWlmTipDialog(context: Context?, dialogClickBack: DialogButtonCallback): AlertDialog {
    val dialog = DialogFactory.createDialog(context, R.layout.dialog_wlm_tip, false)
    PreferenceStore.getInstance().putBoolean("wlm_tip_show", false)
    val cancelButton =
        dialog.findViewById<TextView>(R.id.tv_close)
    val confirmButton =
        dialog.findViewById<TextView>(R.id.tv_confirm)
    val mRightLogo =
        dialog.findViewById<ImageView>(R.id.iv_image)
    val mLogo =
        dialog.findViewById<ImageView>(R.id.iv_avatar)
    if (AppUtils.isVariantBb()) {
        if (context != null) {
            context.resources?.let {
                val mRadius2 = it.getDimensionPixelOffset(R.dimen.logo_corner_radius)

                ImageLoader2.loadResourceRoundCorners(mLogo, R.drawable.ic_wlm_tip_logo, mRadius2)
            }
        }
    }
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    val dm = DisplayMetrics()
    if (context is Activity) {
        val wm = context.windowManager //获取window管理
        wm.defaultDisplay.getMetrics(dm) //获取分辨率
    }
    dialog.window?.attributes?.let {
        it.width = dm.widthPixels //设置dialog宽度为屏幕的宽度
        it.height = dm.heightPixels //设置dialog高度为屏幕的
        it.gravity = Gravity.CENTER //设置居中
        dialog.window?.attributes = it
    }
    dialog.window?.setGravity(Gravity.CENTER)
    mRightLogo.setImageResource(R.drawable.img_wlm_tip)
    confirmButton.setOnClickListener {
        dialog.dismiss()
        dialogClickBack.onRightBack()
    }
    // The close button only dismisses, so this dialog never calls onLeftBack.
    cancelButton.setOnClickListener { dialog.dismiss() }
    return dialog
}
