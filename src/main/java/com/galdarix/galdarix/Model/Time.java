/*
 * Holds hours, minutes and seconds as separate unparsed strings with no range check. getSeoonds
 * returns the seconds field.
 */
package com.galdarix.galdarix.Model;

public class Time {
    public String hours;
    public String minutes;
    public String seconds;

    public Time(String hours, String minutes, String seconds) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public String getHours() {return hours;}
    public String getMinutes() {return minutes;}
    public String getSeoonds() {return seconds;}
}
