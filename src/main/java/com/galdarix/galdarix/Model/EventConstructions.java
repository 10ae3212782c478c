/*
 * Pairs a Bonus with a server, a stage number and a state value. The constructor sets all four
 * public fields and stores the given Bonus reference as passed.
 */
package com.galdarix.galdarix.Model;

public class EventConstructions {

    public int server;
    public int stage;
    public int state;
    public Bonus bonus;

    public EventConstructions(int server,
                              int stage,
                              int state,
                              Bonus bonus)
    {
        this.server = server;
        this.stage = stage;
        this.state = state;
        this.bonus = bonus;
    }

    public Bonus getBonus(){return bonus;}
    public int getServer(){return server;}
    public int getStage(){return stage;}
    public int getState(){return state;}
}
