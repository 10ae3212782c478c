/*
 * Stores the outcome of one challenge action on a server: its type and state, whether it was
 * received, the opposing user, a description, a time, a result code and the award as text.
 */
package com.galdarix.galdarix.Model;

public class ChallengesResult {
    public int IDResult;
    public int IDAction;
    public int server;
    public int type;
    public int state;
    public int received;
    public int IDUserOpponent;
    public String description;
    public String dateTime;
    public int result;
    public String award;

    /**
     * Takes eleven positional arguments, eight of them int. IDResult and award have no getters, so
     * they are read only through their public fields.
     */
    public ChallengesResult(int IDResult, int IDAction, int server, int type, int state, int received, int IDUserOpponent, String description, String dateTime, int result, String award) {
        this.IDResult = IDResult;
        this.IDAction = IDAction;
        this.server = server;
        this.type = type;
        this.state = state;
        this.received = received;
        this.IDUserOpponent = IDUserOpponent;
        this.description = description;
        this.dateTime = dateTime;
        this.result = result;
        this.award = award;
    }

    public int getIDAction() {return IDAction;}
    public int getServer() {return server;}
    public int getType() {return type;}
    public int getState() {return state;}
    public int getReceived() {return received;}
    public int getIDUserOpponent() {return IDUserOpponent;}
    public String getDescription() {return description;}
    public String getDateTime() {return dateTime;}
    public int getResult() {return result;}
}
