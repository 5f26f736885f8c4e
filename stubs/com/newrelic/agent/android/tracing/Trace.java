// Stand-in for New Relic's @Trace method annotation (the app imports it from this package): a plain
// marker, nothing is timed here.
package com.newrelic.agent.android.tracing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Trace {
}
