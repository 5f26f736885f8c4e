/*
 * Receives the left and right button presses from the dialogs.
 */
package com.galrafen.you.libs.widget

abstract class DialogButtonCallback {
    abstract fun onLeftBack()
    abstract fun onRightBack()
}
