// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.extension.RongExtension (not served
// here): the conversation screen's input bar: a text box and a Send button handing the text on,
// and a "+" that opens the plugin board the app's handlers are written for: a Picture entry
// (PictureSelector, result to the chat screen as request 909) and the member's own album
// (GET v2/albums) as the app's album strip (SparklySeal).
package io.rong.imkit.conversation.extension;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.galrafen.you.libs.bean.SparklyParametersBean;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;

import io.rong.imkit.conversation.messgelist.SparklySeal;
import loader.ImageEngineFactory;

/**
 * IMKit's RongExtension fills its board from the plugins of registered extension modules and
 * offers emoticons and voice input; this stub has only a text box and a fixed board of a Picture
 * entry and the album strip.
 */
public class RongExtension extends LinearLayout {
    public interface OnSendListener {
        void onSend(String text);
    }

    private final EditText input;
    private final LinearLayout board;
    private final SparklySeal album;

    public RongExtension(Context context, String targetId, OnSendListener listener) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button plus = new Button(context);
        plus.setText("+");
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
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.addView(plus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        board = new LinearLayout(context);
        board.setOrientation(VERTICAL);
        board.setVisibility(GONE);
        Button picture = new Button(context);
        picture.setText("Picture");
        picture.setOnClickListener(v -> PictureSelector.create((Activity) context).openGallery(SelectMimeType.ofImage())
                .setMaxSelectNum(1).setImageEngine(ImageEngineFactory.create()).forResult(909));
        RecyclerView strip = new RecyclerView(context);
        album = new SparklySeal(strip);
        album.setmTargetId(targetId);
        board.addView(picture, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        board.addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(board, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        plus.setOnClickListener(v -> {
            board.setVisibility(board.getVisibility() == VISIBLE ? GONE : VISIBLE);
            if (board.getVisibility() == VISIBLE) {
                loadAlbum();
            }
        });
    }

    /** The member's own photos and videos, newest first. */
    private void loadAlbum() {
        ApiClient.get("v2/albums", new DefaultApiObserver<JSONArray>() {
            @Override
            protected void onSuccess(JSONArray items, String message) {
                album.setData(items.toJavaList(SparklyParametersBean.class));
            }
        });
    }

    public EditText getInputEditText() {
        return input;
    }
}
