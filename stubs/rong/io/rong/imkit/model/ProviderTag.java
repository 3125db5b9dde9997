// Stand-in for the RongCloud IM SDK 2.x: only the members this app calls.
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Ties a message provider to its content type and says how its rows are drawn. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    /** Draw the sender's portrait beside the row (off: a centred row, e.g. a tip). */
    boolean showPortrait() default true;

    /** In a group's list row, put the sender's name before the summary. */
    boolean showSummaryWithName() default true;
}
