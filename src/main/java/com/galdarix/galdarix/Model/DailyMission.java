/*
 * Keeps a counter for one mission type on a server; server has no getter and is read through its
 * field.
 */
package com.galdarix.galdarix.Model;

public class DailyMission {
    public int server;
    public int type;
    public int counter;

    public DailyMission(int server, int type, int counter) {
        this.server = server;
        this.type = type;
        this.counter = counter;
    }

    public int getType() {return type;}
    public int getCounter() {return counter;}
}
