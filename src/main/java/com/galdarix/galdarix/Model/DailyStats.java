/*
 * Snapshots one day on a server: employees, cash, EBIT, investments, current value and profit or
 * loss as text, and the factory count as an int.
 */
package com.galdarix.galdarix.Model;

public class DailyStats {
    public int server;
    public int day;
    public String employees;
    public int factories;
    public String cash;
    public String EBIT;
    public String investments;
    public String currentValue;
    public String profitLoss;

    /**
     * employees is a String while factories is an int; only investments and currentValue have
     * getters.
     */
    public DailyStats(int server, int day, String employees, int factories, String cash, String EBIT, String investments, String currentValue, String profitLoss) {
        this.server = server;
        this.day = day;
        this.employees = employees;
        this.factories = factories;
        this.cash = cash;
        this.EBIT = EBIT;
        this.investments = investments;
        this.currentValue = currentValue;
        this.profitLoss = profitLoss;
    }

    public String getInvestments() {return investments;}
    public String getCurrentValue() {return currentValue;}
}
