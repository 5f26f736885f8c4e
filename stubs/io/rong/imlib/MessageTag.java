// Stand-in for RongCloud IM's @io.rong.imlib.MessageTag (not served here): names a message content
// type ("RC:TxtMsg", "xapp:flashchat", ...) and its flag. The in-memory IM (LocalImServer) reads it
// at run time: flag bit 1 = stored in the conversation, bit 2 = counted as unread.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    String value();

    int flag() default 3;

    /** The SDK's decoding helper for the type; the in-memory IM decodes through the (byte[]) constructor. */
    Class<?> messageHandler() default Object.class;
}
