// Stand-in for New Relic's TraceFieldInterface, which the agent's bytecode rewriting adds to traced
// classes. No tracing here: a marker interface the app's fragments implement.
package com.newrelic.agent.android.api.v2;

public interface TraceFieldInterface {
}
