// Stand-in for the AWS SDK logger interface (Helpers.logDebugBuilder writes to one).
package com.amazonaws.logging;

/**
 * Only debug(Object) is declared here, while the SDK interface declares every log level.
 */
public interface Log {
    void debug(Object message);
}
