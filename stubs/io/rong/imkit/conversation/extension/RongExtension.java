// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.extension.RongExtension (not served
// here): the conversation screen's input bar: a text box and a Send button handing the text on.
package io.rong.imkit.conversation.extension;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class RongExtension extends LinearLayout {
    public interface OnSendListener {
        void onSend(String text);
    }

    private final EditText input;

    public RongExtension(Context context, OnSendListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setHint("Type a message");
        input.setMaxLines(4);
        Button send = new Button(context);
        send.setText("Send");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                input.setText("");
                listener.onSend(text);
            }
        });
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getInputEditText() {
        return input;
    }
}
