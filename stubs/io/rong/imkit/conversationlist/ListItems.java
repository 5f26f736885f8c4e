// Part of the RongCloud IMKit stand-in (not the SDK): the conversation list's items are the app's
// own io.rong.imkit.conversationlist.model.SparklyFillterFlowBean (a list conversation and its VIP
// info), which this stand-in must not need in order to build. wrap() makes one by its public
// two-argument constructor (VIP info null) once that class is in the build, else hands the
// conversation over as it is; unwrap() reads the conversation back (getBaseUiConversation()).
package io.rong.imkit.conversationlist;

import io.rong.imkit.conversationlist.model.SparklyGary;

import java.lang.reflect.Constructor;

public final class ListItems {
    static final String ITEM_CLASS = "io.rong.imkit.conversationlist.model.SparklyFillterFlowBean";

    private ListItems() {
    }

    public static Object wrap(SparklyGary conversation) {
        try {
            for (Constructor<?> c : Class.forName(ITEM_CLASS).getConstructors()) {
                if (c.getParameterCount() == 2 && c.getParameterTypes()[0].isInstance(conversation)) {
                    return c.newInstance(conversation, null);
                }
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            // Not in the build (yet): the conversation is the item.
        }
        return conversation;
    }

    public static SparklyGary unwrap(Object item) {
        if (item instanceof SparklyGary || item == null) {
            return (SparklyGary) item;
        }
        try {
            return (SparklyGary) item.getClass().getMethod("getBaseUiConversation").invoke(item);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }
}
