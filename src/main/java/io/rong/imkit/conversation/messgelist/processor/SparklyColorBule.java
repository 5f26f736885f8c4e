/*
 * Maps each conversation type to the processor that handles its messages, held in one lazily
 * created shared instance. The constructor fills in the defaults, setProcessor replaces an entry,
 * and getProcessor looks a type up. When a type has no entry, getProcessor logs an error and falls
 * back to the PRIVATE processor.
 */
package io.rong.imkit.conversation.messgelist.processor;

import android.util.ArrayMap;

import io.rong.common.RLog;
import io.rong.imkit.feature.customservice.SparklySetting;
import io.rong.imkit.feature.publicservice.SparklyLoginTransformation;
import io.rong.imlib.model.Conversation;

public class SparklyColorBule {
    private static final String datasChild = "SparklyColorBule";
    ArrayMap<Conversation.ConversationType, SparklyComplete> mProcessorMap;



    /**
     * 获取单例实例.
     *
     * @return 单例实例. singleton instance.
     */
    public static SparklyColorBule getInstance() {
        // The holder class is initialized on the first call, so the map is built once and only
        // when first needed.
        return SparklyOperation.statsPerform2ofTu;
    }

    /**
     * 获取指定会话类型的处理器实例, 未定义时使用单聊处理器.
     *
     * @return 处理器实例. instance of processor.
     */
    public SparklyComplete getProcessor(Conversation.ConversationType type) {
        SparklyComplete processor = mProcessorMap.get(type);
        if (processor == null) {
            RLog.e(datasChild, "No reversegeo defined for type :" + type.getName() + "; Using private reversegeo as default.");
            // The fallback returns null only if the PRIVATE entry itself was set to null through
            // setProcessor.
            processor = mProcessorMap.get(Conversation.ConversationType.PRIVATE);
        }
        return processor;
    }

    /**
     * 设置指定会话类型的处理器实例.
     */
    public void setProcessor(Conversation.ConversationType type, SparklyComplete SealMessageProcessor) {
        // Replaces any existing processor for that type for all later lookups.
        mProcessorMap.put(type, SealMessageProcessor);
    }

    private SparklyColorBule() {
        mProcessorMap = new ArrayMap<>();
        mProcessorMap.put(Conversation.ConversationType.PRIVATE, new SparklyScrollableLike());
        mProcessorMap.put(Conversation.ConversationType.SYSTEM, new SparklyScrollableLike());
        mProcessorMap.put(Conversation.ConversationType.GROUP, new SparklyFans());
        mProcessorMap.put(Conversation.ConversationType.DISCUSSION, new SparklyFans());
        mProcessorMap.put(Conversation.ConversationType.CHATROOM, new SparklyLowerBirthday());
        mProcessorMap.put(Conversation.ConversationType.CUSTOMER_SERVICE, new SparklySetting());

        SparklyLoginTransformation publicServicePorcessor = new SparklyLoginTransformation();
        // Both public service types share one instance, so replacing either one through
        // setProcessor leaves the other unchanged.
        mProcessorMap.put(Conversation.ConversationType.PUBLIC_SERVICE, publicServicePorcessor);
        mProcessorMap.put(Conversation.ConversationType.APP_PUBLIC_SERVICE, publicServicePorcessor);
    }

    private static class SparklyOperation {
        private static final SparklyColorBule statsPerform2ofTu = new SparklyColorBule();
    }
}
