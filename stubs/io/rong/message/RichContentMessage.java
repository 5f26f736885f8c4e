// Stand-in for RongCloud IM's io.rong.message.RichContentMessage (not served here): a card with a
// title, text, an optional picture and a link ("RC:ImgTextMsg").
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries a card's title, text, image URL and link: encode() writes them as UTF-8 JSON with the
 * sender and extra, and the byte[] constructor reads them back, absent keys giving null.
 */
@MessageTag(value = "RC:ImgTextMsg", flag = 3)
public class RichContentMessage extends MessageContent {
    private String title;
    private String content;
    private String imgUrl;
    private String url;

    public static RichContentMessage obtain(String title, String content, String imgUrl, String url) {
        RichContentMessage message = new RichContentMessage();
        message.title = title;
        message.content = content;
        message.imgUrl = imgUrl;
        message.url = url;
        return message;
    }

    private RichContentMessage() {
    }

    public RichContentMessage(byte[] data) {
        JSONObject json = Json.read(this, data);
        title = json.optString("title", null);
        content = json.optString("content", null);
        imgUrl = json.optString("imageUri", null);
        url = json.optString("url", null);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("title", title);
            json.putOpt("content", content);
            json.putOpt("imageUri", imgUrl);
            json.putOpt("url", url);
        } catch (JSONException ignored) {
            // putOpt only throws for non-finite numbers.
        }
        return Json.bytes(this, json);
    }
}
