/*
 * Holds one game of a trading challenge. server, IDChallenge, stage, game and operation are ints;
 * bet, initial and final values, earning and date-time are strings. The fields are public and set
 * by the constructor, with no getters.
 */
package com.galdarix.galdarix.Model;

public class TradingChallengeGame {
    public int server;
    public int IDChallenge;
    public int stage;
    public int game;
    public int operation;
    public String bet;
    public String initialValue;
    public String finalValue;
    public String earning;
    public String dateTime;

    public TradingChallengeGame(int server, int IDChallenge, int stage, int game, int operation, String bet, String initialValue, String finalValue, String earning, String dateTime) {
        this.server = server;
        this.IDChallenge = IDChallenge;
        this.stage = stage;
        this.game = game;
        this.operation = operation;
        this.bet = bet;
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.earning = earning;
        this.dateTime = dateTime;
    }

}
