/*
 * Holds one configuration row: a server and IDRaw together with itemType, rating, dividerPrice and
 * three fractional values. The constructor copies its eight arguments in order without checks.
 * Every field is public and mutable, so a getter and a direct field read always return the same
 * value.
 */
package com.galdarix.galdarix.Model;

public class IndexesCFG {
    public int server;
    public int IDRaw;
    public int itemType;
    public int rating;
    public int dividerPrice;
    /**
     * varMax, varMin and bonus are the only doubles; nothing here checks that varMin is at most
     * varMax.
     */
    public double varMax;
    public double varMin;
    public double bonus;

    public IndexesCFG(int server, int IDRaw, int itemType, int rating, int dividerPrice, double varMax, double varMin, double bonus) {
        this.server = server;
        this.IDRaw = IDRaw;
        this.itemType = itemType;
        this.rating = rating;
        this.dividerPrice = dividerPrice;
        this.varMax = varMax;
        this.varMin = varMin;
        this.bonus = bonus;
    }

    public int getServer() {return server;}
    public int getIDRaw() {return IDRaw;}
    public int getItemType() {return itemType;}
    public int getRating() {return rating;}
    public int getDividerPrice() {return dividerPrice;}
    public double getVarMax() {return varMax;}
    public double getVarMin() {return varMin;}
    public double getBonus() {return bonus;}
}
