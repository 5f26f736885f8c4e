/*
 * Defines a chat message that carries one text string and has two serialized forms. encode writes
 * the user info, the mention info and the text as a UTF-8 JSON object, and the byte[] constructor
 * reads the same keys back, setting only those present. The Parcel constructor and writeToParcel
 * must agree on field order: extra first, then content. Instances come from the static factories
 * or the two deserializing constructors, since the no-argument constructor is private.
 */
package io.rong.imkit;

import android.os.Parcel;
import android.os.Parcelable;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "xapp:flashchat", flag = 3)
@Instrumented
public class SparklyFramelSandbox extends MessageContent {
    /**
     * 文本消息的内容。
     */
    private String content;

    private final static String datasChild = "MyTextContent";

    /**
     * 实例化一条消息。
     *
     * @param content 文本消息的内容。
     * @return  SparklyFramelSandbox 消息的对象。
     */
    public static SparklyFramelSandbox SparklyFramelSandbox(String content) {
        // Assigns the field directly, so the result differs from obtain() only in its content.
        SparklyFramelSandbox model = new SparklyFramelSandbox();
        model.content = content;
        return model;
    }

    /**
     * 构造一条空消息。
     *
     * @return SparklyFramelSandbox 消息的对象。
     */
    public static SparklyFramelSandbox obtain() {
        // Content stays null here, so encode drops the key (org.json's put with a null value
        // removes it), and decoding leaves content null again.
        SparklyFramelSandbox model = new SparklyFramelSandbox();
        return model;
    }

    /**
     * 私有构造方法，请使用静态工厂方法创建实例。
     */
    private SparklyFramelSandbox() {
        super();
    }

    /**
     *将自定义消息类中需要发送出去的信息，按照一定格式封装入byte数组中
     */
    @Override
    public byte[] encode() {
        // 将消息中的属性放入json对象
        JSONObject json = new JSONObject();
        // JSONException is swallowed, so on failure the bytes hold whatever keys were added before
        // the throw.
        try {
            // User and mention info are optional: a null value adds no key, so the decoder's has()
            // checks skip them.
            if (this.getJSONUserInfo() != null)
                json.putOpt("user", this.getJSONUserInfo());

            if (this.getJsonMentionInfo() != null)
                json.putOpt("mentionedInfo", this.getJsonMentionInfo());

            json.put("content", content);

        } catch (JSONException e) {
        }

        // Encodes as UTF-8, which the byte[] constructor assumes when it rebuilds the string.
        return JSONObjectInstrumentation.toString(json).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 从 Parcel 中构造消息。
     *
     * @param in 包含消息数据的 Parcel。
     */
    public SparklyFramelSandbox(Parcel in) {
        // The read order must mirror writeToParcel, extra then content; swapping either side would
        // load the extra string into content.
        setExtra(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
    }

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, content);
    }

    /**
     * 读取接口，目的是要从 Parcel 中构造一个实现了 Parcelable 的类的可复制的实例。
     */
    public static final Parcelable.Creator<SparklyFramelSandbox> CREATOR = new Parcelable.Creator<SparklyFramelSandbox>() {
        /**
         * 从 Parcel 中创建一个 SparklyFramelSandbox。
         * @param source 初始化 SparklyFramelSandbox 的 Parcel。
         * @return 新的 SparklyFramelSandbox。
         */
        @Override
        public SparklyFramelSandbox createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which consumes two strings in write order.
            return new SparklyFramelSandbox(source);
        }

        /**
         * 创建新的消息数组。
         * @param size 数组大小。
         * @return 新数组。
         */
        @Override
        public SparklyFramelSandbox[] newArray(int size) {
            return new SparklyFramelSandbox[size];
        }
    };

    /**
     * 描述 Parcelable 对象中包含的特殊对象类型。
     * @return 一个标志位，此处总为 0。
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 从 encode 生成的字节数组中解析消息。
     * @param data 消息的字节数据。
     */
    public SparklyFramelSandbox(byte[] data) {
        // With null data, every field keeps its default, giving an empty message.
        if (data == null)
            return;

        String jsonStr = new String(data, StandardCharsets.UTF_8);

        try {
            // Malformed JSON throws here and is swallowed, so non-JSON bytes yield an empty
            // message; a later failure keeps the fields already set.
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("user"))
                this.setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));

            if (jsonObj.has("mentionedInfo"))
                this.setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));

            if (jsonObj.has("content"))
                this.content = jsonObj.optString("content");
        } catch (JSONException e) {
        }
    }

    /**
     * 获取消息内容。
     *
     * @return 消息的内容。
     */
    public String getContent() {
        return content;
    }

    /**
     * 设置消息内容。
     *
     * @param content    消息内容。
     */
    public void setContent(String content) {
        this.content = content;
    }
}
