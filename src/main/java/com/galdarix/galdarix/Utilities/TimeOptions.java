/*
 * Carries four flags named shortTime, fullTime, pastTime and futureTime, set together by the
 * constructor; fullTime has no getter and is read through its public field.
 */
package com.galdarix.galdarix.Utilities;

public class TimeOptions {
    public boolean shortTime;
    public boolean fullTime;
    public boolean pastTime;
    public boolean futureTime;

    public TimeOptions(boolean shortTime, boolean fullTime, boolean pastTime, boolean futureTime) {
        this.shortTime = shortTime;
        this.fullTime = fullTime;
        this.pastTime = pastTime;
        this.futureTime = futureTime;
    }

    public boolean isShortTime() {return shortTime;}
    public boolean isPastTime() {return pastTime;}
    public boolean isFutureTime() {return futureTime;}
}
