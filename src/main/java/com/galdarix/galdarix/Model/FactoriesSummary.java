/*
 * Collects counts and texts about factories: how many are owned, can be sold, have stopped
 * production, can be upgraded, have full stores or run at a loss, plus earnings, the selling
 * amount and the end times of the next upgrade, store upgrade and sale. Unlike most of the model
 * classes here, it is filled through setters after an empty constructor, so it can be built one
 * field at a time.
 */
package com.galdarix.galdarix.Model;

public class FactoriesSummary {
    public int factoriesOwned;
    public int factoriesCanSell;
    public int factoriesProductionStopped;
    public int canSetProduction;
    public int factoriesCanUpgrade;
    public int factoriesStoreUpgrade;
    public int factoriesStoreFull;
    public int factoriesLoss;
    /**
     * earnings, amountFactoriesSelling and the three end times are text, so they carry whatever
     * format the setter was given.
     */
    public String earnings;
    public int factoriesOnSold;
    public String amountFactoriesSelling;
    public String endNextUpgrade;
    public String endNextStoreUpgrade;
    public String endNextFactorySell;

    /**
     * Starts with every count at 0 and every string null. A field that is never set reads back as
     * 0 or null, and a caller cannot tell that apart from a real zero.
     */
    public FactoriesSummary() {
    }

    public int getFactoriesOwned() {return factoriesOwned;}
    public int getFactoriesCanSell() {return factoriesCanSell;}
    public int getFactoriesProductionStopped() {return factoriesProductionStopped;}
    /**
     * canSetProduction is an int, not a boolean, and is read and written like the counters beside
     * it.
     */
    public int getCanSetProduction() {return canSetProduction;}
    public int getFactoriesCanUpgrade() {return factoriesCanUpgrade;}
    public int getFactoriesStoreUpgrade() {return factoriesStoreUpgrade;}
    public int getFactoriesStoreFull() {return factoriesStoreFull;}
    public int getFactoriesLoss() {return factoriesLoss;}
    public String getEarnings() {return earnings;}
    public int getFactoriesOnSold() {return factoriesOnSold;}
    public String getAmountFactoriesSelling() {return amountFactoriesSelling;}
    public String getEndNextUpgrade() {return endNextUpgrade;}
    public String getEndNextStoreUpgrade() {return endNextStoreUpgrade;}
    public String getEndNextFactorySell() {return endNextFactorySell;}
    /**
     * Setters assign directly without validation, so negative counts are stored as given.
     */
    public void setFactoriesOwned(int factoriesOwned) {this.factoriesOwned = factoriesOwned;}
    public void setFactoriesCanSell(int factoriesCanSell) {this.factoriesCanSell = factoriesCanSell;}
    public void setFactoriesProductionStopped(int factoriesProductionStopped) {this.factoriesProductionStopped = factoriesProductionStopped;}
    public void setCanSetProduction(int canSetProduction) {this.canSetProduction = canSetProduction;}
    public void setFactoriesCanUpgrade(int factoriesCanUpgrade) {this.factoriesCanUpgrade = factoriesCanUpgrade;}
    public void setFactoriesStoreUpgrade(int factoriesStoreUpgrade) {this.factoriesStoreUpgrade = factoriesStoreUpgrade;}
    public void setFactoriesStoreFull(int factoriesStoreFull) {this.factoriesStoreFull = factoriesStoreFull;}
    public void setFactoriesLoss(int factoriesLoss) {this.factoriesLoss = factoriesLoss;}
    public void setEarnings(String earnings) {this.earnings = earnings;}
    public void setFactoriesOnSold(int factoriesOnSold) {this.factoriesOnSold = factoriesOnSold;}
    public void setAmountFactoriesSelling(String amountFactoriesSelling) {this.amountFactoriesSelling = amountFactoriesSelling;}
    public void setEndNextUpgrade(String endNextUpgrade) {this.endNextUpgrade = endNextUpgrade;}
    public void setEndNextStoreUpgrade(String endNextStoreUpgrade) {this.endNextStoreUpgrade = endNextStoreUpgrade;}
    public void setEndNextFactorySell(String endNextFactorySell) {this.endNextFactorySell = endNextFactorySell;}
}
