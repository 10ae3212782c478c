/*
 * Describes one event in one of three shapes, chosen by the constructor used: a listed event with
 * an order and a show flag, a ranked event with a position and score, or a ranked event tied to an
 * industry type and industry. Any field a constructor does not set stays at Java's default, which
 * is 0 for ints and null for score.
 */
package com.galdarix.galdarix.Model;

public class Event {
    public int order;
    public int type;
    public int state;
    public String dateTimeStart;
    public String dateTimeEnd;
    public boolean show;
    public int position;
    public String score;
    public int IDIndustryType;
    public int IDIndustry;

    /**
     * Leaves position at 0, score null and both industry ids at 0; show comes from the caller.
     */
    public Event(int order, int type, int state, String dateTimeStart, String dateTimeEnd, boolean show) {
        this.order = order;
        this.type = type;
        this.state = state;
        this.dateTimeStart = dateTimeStart;
        this.dateTimeEnd = dateTimeEnd;
        this.show = show;
    }

    public Event(int order, int type, int state, String dateTimeStart, String dateTimeEnd, int position, String score) {
        this.order = order;
        this.type = type;
        this.state = state;
        this.dateTimeStart = dateTimeStart;
        this.dateTimeEnd = dateTimeEnd;
        this.position = position;
        this.score = score;
        // Ranked events carry no availability check, so they always open.
        this.show = true;
    }

    /**
     * Sets no order, so getOrder returns 0 for every event built here, and events sorted by order
     * all tie.
     */
    public Event(int IDIndustryType, int IDIndustry, int type, int state, String dateTimeStart, String dateTimeEnd, int position, String score) {
        this.IDIndustryType = IDIndustryType;
        this.IDIndustry = IDIndustry;
        this.type = type;
        this.state = state;
        this.dateTimeStart = dateTimeStart;
        this.dateTimeEnd = dateTimeEnd;
        this.position = position;
        this.score = score;
        // Ranked events carry no availability check, so they always open.
        this.show = true;
    }

    public int getOrder() {return order;}
    public int getType() {return type;}
    public int getState() {return state;}
    public String getDateTimeStart() {return dateTimeStart;}
    public String getDateTimeEnd() {return dateTimeEnd;}
    public boolean getShow() {return show;}
    public int getPosition() {return position;}
    public String getScore() {return score;}
    public int getIDIndustryType() {return IDIndustryType;}
    public int getIDIndustry() {return IDIndustry;}
}
