/*
 * Pairs an event type with a deal number, both plain ints set once at construction.
 */
package com.galdarix.galdarix.Model;

public class EventDaily {
    public int type;
    public int deal;

    public EventDaily(int type, int deal) {
        this.type = type;
        this.deal = deal;
    }

    public int getType() {return type;}
    public int getDeal() {return deal;}
}
