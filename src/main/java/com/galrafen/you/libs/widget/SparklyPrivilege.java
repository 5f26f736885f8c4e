/*
 * Edit text that can cap input at maxLength units, as counted by CharUtils.countUnits. An edit
 * that pushes the text over the cap is undone by writing back the text captured before it, and
 * each accepted state goes to an optional listener. That write-back re-enters the same
 * TextWatcher, so ignoreChange marks the one nested callback, which restores the saved cursor
 * instead of checking the limit again.
 */
package com.galrafen.you.libs.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import util.CharUtils;
import app.util.ToastUtils;

public class SparklyPrivilege extends AppCompatEditText {

    /**
     * Zero or less means no limit.
     */
    private int maxLength = 0;
    /**
     * Selection end saved before an edit. -1 means no cursor restore is pending.
     */
    private int cursorPosition = 0;
    private boolean ignoreChange;
    private String lastText;
    private OnFilterChangedListener changedListener = null;
    private boolean debugMode = false;

    public SparklyPrivilege(Context context) {
        this(context, null);
    }

    private void setupTextWatcher() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Skipped during the write-back, so lastText keeps the accepted text rather than
                // the rejected one.
                if (!ignoreChange) {
                    lastText = s.toString();
                    cursorPosition = getSelectionEnd();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ignoreChange == false) {
                    if (maxLength > 0) {
                        if (CharUtils.countUnits(s.toString()) > maxLength) {
                            ignoreChange = true;
                            // If even the previous text is over the cap, as after the cap was
                            // lowered, the field is emptied and the cursor goes to 0.
                            if (CharUtils.countUnits(lastText) > maxLength) {
                                cursorPosition = 0;
                                setText("");
                            } else {
                                setText(lastText);
                            }
                            if (debugMode) {
                                // Shows maxLength / 2 with integer division, so a cap of 21 shows
                                // 10.
                                ToastUtils.showToast(maxLength / 2 + "");
                            }
                        } else {
                            cursorPosition = -1;
                            notifyChanged(s);
                        }
                    } else {
                        cursorPosition = -1;
                        notifyChanged(s);
                    }
                } else {
                    // Nested call caused by the setText above. It clears the flag, puts the cursor
                    // back where it was before the rejected edit and reports the restored text.
                    ignoreChange = false;
                    if (cursorPosition != -1) {
                        setSelection(cursorPosition);
                        cursorPosition = -1;
                    }
                    notifyChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void notifyChanged(CharSequence s) {
        if (changedListener == null) {
            return;
        }

        String trimmed = null;
        // trimmed stays null when there is no cap. With a cap it is the text cut to maxLength
        // units, passed alongside the untrimmed text.
        if (maxLength > 0) {
            trimmed = CharUtils.truncateToUnits(s.toString(), maxLength);
        }

        changedListener.onFilterChanged(this, trimmed, s.toString());
    }

    public void configure(int maxLength, boolean debugMode) {
        this.maxLength = maxLength;
        this.debugMode = debugMode;
    }

    /**
     * Also turns debug mode off.
     */
    public void setMaxLength(int maxLength) {
        configure(maxLength, false);
    }

    public void setOnChangedListener(OnFilterChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    public interface OnFilterChangedListener {
        void onFilterChanged(EditText emoji, String filtered, String emojiSource);
    }

    public SparklyPrivilege(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * Every constructor ends here, so the watcher is installed once per instance.
     */
    public SparklyPrivilege(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setupTextWatcher();
    }
}
