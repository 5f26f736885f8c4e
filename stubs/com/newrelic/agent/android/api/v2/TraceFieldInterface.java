// Stand-in for New Relic's TraceFieldInterface, which the agent's bytecode rewriting implements on
// instrumented classes: a plain marker interface here, nothing is traced.
package com.newrelic.agent.android.api.v2;

public interface TraceFieldInterface {
}
