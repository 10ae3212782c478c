/*
 * Holds a result type whose only constant is SUCCESS.
 */
package com.galdarix.galdarix.Manager.Jobs;

/**
 * Outcome of a background job run.
 */
public class Job {

    public enum Result {
        SUCCESS
    }
}
