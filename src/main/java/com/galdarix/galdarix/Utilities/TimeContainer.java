/*
 * Holds four BigInteger values, days, hours, minutes and seconds, set together by the constructor
 * and read through plain getters; the fields are public, so callers may also change them.
 */
package com.galdarix.galdarix.Utilities;

import java.math.BigInteger;

public class TimeContainer {
    public BigInteger days;
    public BigInteger hours;
    public BigInteger minutes;
    public BigInteger seconds;

    public TimeContainer(BigInteger days, BigInteger hours, BigInteger minutes, BigInteger seconds) {
        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public BigInteger getDays() {return days;}
    public BigInteger getHours() {return hours;}
    public BigInteger getMinutes() {return minutes;}
    public BigInteger getSeconds() {return seconds;}
}
