// Stand-in for the RongCloud IM SDK 2.x: only the members this app calls.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a message content type on the wire (value) and says how a received one is kept (flag).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Kept in the local store. */
    int ISPERSISTED = 1;
    /** Kept and counted as unread until its conversation is read. */
    int ISCOUNTED = 3;

    String value();

    int flag() default ISCOUNTED;
}
