/*
 * Keeps one dialog at a time in a static field, shared by every caller. A call with again set
 * reuses the dialog that is open and only rewrites its texts, picture and button. Any other call
 * builds a new dialog and makes it the current one. When a dialog's window detaches, the field is
 * cleared only if it still points to that dialog, so closing an older dialog leaves a newer one in
 * place.
 */
package com.galrafen.you.libs.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sparkly.passionwaves.R;

import app.util.AppUtils;
import app.util.DialogFactory;
import app.util.ImageLoader2;

/**
 * The one notice popup the main screen's system and promotion popups share: a title, a text, an
 * optional picture and one button. Shown again while open, it only takes the new texts.
 */
class NoticePopup {
    /**
     * Static, so it outlives any one activity until the detach listener clears it.
     */
    private static AlertDialog showing;

    static void show(Activity activity, boolean again, String title, String content, String imageUrl,
                     String button, Runnable action) {
        if (!AppUtils.isActivityAlive(activity)) {
            return;
        }
        // A repeat call with no open dialog falls back to building a fresh one.
        if (!again || showing == null || !showing.isShowing()) {
            AlertDialog created = DialogFactory.create(activity, R.layout.dialog_system_notice, true);
            showing = created;
            created.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Compared by identity so that only the dialog still held here clears the
                    // field.
                    if (showing == created) {
                        showing = null;
                    }
                }
            });
        }
        AlertDialog dialog = showing;
        ((TextView) dialog.findViewById(R.id.tv_notice_title)).setText(title == null ? "" : title);
        ((TextView) dialog.findViewById(R.id.tv_notice_content)).setText(content == null ? "" : content);
        ImageView image = dialog.findViewById(R.id.iv_notice_image);
        image.setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader2.loadUrl(image, imageUrl);
        }
        TextView confirm = dialog.findViewById(R.id.tv_notice_button);
        confirm.setText(button);
        // The listener is set again on every call, so the button runs the action of the latest
        // call. It dismisses first, then runs the action, which may be null.
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (action != null) {
                action.run();
            }
        });
    }
}
