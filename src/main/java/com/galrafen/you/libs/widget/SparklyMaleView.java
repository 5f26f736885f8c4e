/*
 * The digits live in the normal EditText text. onDraw replaces the default text drawing and paints
 * a box per position instead, with the digit centred in it. Input filters keep the text to digits
 * and to the box count. The selection is pinned to the end, so the boxes fill in order. Each text
 * change reaches the watcher and then redraws the view.
 */
package com.galrafen.you.libs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.sparkly.passionwaves.R;

/**
 * Verification-code input: a row of boxes, one per digit, filled as the user types. It takes digits
 * only, at most {@link #CODE_LENGTH} of them, and passes the whole text to the watcher on every
 * change.
 */
public class SparklyMaleView extends AppCompatEditText {

    /**
     * Also sets the number of boxes drawn and the maximum the length filter allows.
     */
    public static final int CODE_LENGTH = 6;

    public interface TextWatcher {
        void onTextChanged(String text);
    }

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    /**
     * The gap between boxes, 8dp converted to pixels.
     */
    private final float gap;
    private TextWatcher textWatcher;

    public SparklyMaleView(Context context) {
        this(context, null);
    }

    public SparklyMaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        gap = 8 * density;
        boxPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 1dp; onDraw insets each box by half of it so the stroke stays inside the
        // box's square.
        boxPaint.setStrokeWidth(density);
        digitPaint.setTextAlign(Paint.Align.CENTER);
        digitPaint.setTextSize(22 * density);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The digit filter drops other characters from pasted text as well, and the length filter
        // cuts anything beyond six.
        setFilters(new InputFilter[]{DigitsKeyListener.getInstance("0123456789"),
                new InputFilter.LengthFilter(CODE_LENGTH)});
        // onDraw does not call super, so a cursor would not show anyway. The boxes mark the typing
        // position instead.
        setCursorVisible(false);
        setLongClickable(false);
        setBackground(null);
        // The box size is bounded by the height, so this keeps the boxes from getting too small
        // when the width allows more.
        setMinHeight(Math.round(56 * density));
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void clearInput() {
        // Goes through onTextChanged, so the watcher receives "".
        setText("");
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Runs from the super constructor too, before the watcher can be set.
        if (textWatcher != null) {
            textWatcher.onTextChanged(text.toString());
        }
        // The boxes depend on the text length, so they must be drawn again.
        invalidate();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Typing always goes on at the end.
        int end = getText() == null ? 0 : getText().length();
        // setSelection calls back in here with the end as both bounds, which passes to super. The
        // call does not loop.
        if (selStart != end || selEnd != end) {
            setSelection(end);
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String code = getText() == null ? "" : getText().toString();
        // Example: at density 1 the gap is 8, and with a width of 360 and a height of 56 the size
        // is min((360 - 40) / 6, 56 - 1), about 53.3.
        float size = Math.min((getWidth() - gap * (CODE_LENGTH - 1)) / CODE_LENGTH, getHeight() - boxPaint.getStrokeWidth());
        // Centres the row: with the numbers above, (360 - 6 × 53.3 - 40) / 2 is about 0.
        float left = (getWidth() - size * CODE_LENGTH - gap * (CODE_LENGTH - 1)) / 2f;
        float top = (getHeight() - size) / 2f;
        // ascent is negative, so this shift moves the baseline to put the glyphs' middle on the
        // box centre.
        float textShift = -(digitPaint.descent() + digitPaint.ascent()) / 2f;
        digitPaint.setColor(getCurrentTextColor());
        for (int i = 0; i < CODE_LENGTH; i++) {
            box.set(left, top, left + size, top + size);
            box.inset(boxPaint.getStrokeWidth() / 2, boxPaint.getStrokeWidth() / 2);
            // The box the next digit goes into is marked while the view has focus.
            int color = i < code.length() ? R.color.wheel_code_box_filled
                    : i == code.length() && isFocused() ? R.color.wheel_code_box_active : R.color.wheel_code_box;
            boxPaint.setColor(ContextCompat.getColor(getContext(), color));
            // The corner radius scales with the box, one eighth of its side.
            canvas.drawRoundRect(box, size / 8, size / 8, boxPaint);
            if (i < code.length()) {
                canvas.drawText(code.substring(i, i + 1), box.centerX(), box.centerY() + textShift, digitPaint);
            }
            left += size + gap;
        }
    }
}
