/*
 * Holds one day's index entry for an IDRaw, server and item type: a BigInteger amount, the price
 * as text, a variation with a separate positive flag, and references to its IndexGoal and
 * IndexesCFG.
 */
package com.galdarix.galdarix.Model;

import java.math.BigInteger;

public class IndexExchange {
    public int day;
    public int IDRaw;
    public int server;
    public int itemType;
    public BigInteger amount;
    public String price;
    public double variation;
    public boolean positive;
    public IndexGoal indexGoal;
    public IndexesCFG CFG;

    /**
     * indexGoal and CFG are kept as the references passed in, so later changes to those objects
     * show through the getters. positive is stored as given and not derived from the sign of
     * variation; neither it nor day has a getter.
     */
    public IndexExchange(int day, int IDRaw, int server, int itemType, BigInteger amount, String price, double variation, boolean positive, IndexGoal indexGoal, IndexesCFG CFG) {
        this.day = day;
        this.IDRaw = IDRaw;
        this.server = server;
        this.itemType = itemType;
        this.amount = amount;
        this.price = price;
        this.variation = variation;
        this.positive = positive;
        this.indexGoal = indexGoal;
        this.CFG = CFG;
    }

    public int getIDRaw() {return IDRaw;}
    public int getServer() {return server;}
    public int getItemType() {return itemType;}
    public BigInteger getAmount() {return amount;}
    public String getPrice() {return price;}
    public double getVariation() {return variation;}
    public IndexGoal getIndexGoal() {return indexGoal;}
    public IndexesCFG getCFG() {return CFG;}
}
