/*
 * Records the goal for one day, IDRaw, server and item type, together with purchase and sales
 * figures, all amounts as text.
 */
package com.galdarix.galdarix.Model;

public class IndexGoal {
    public int day;
    public String goal;
    public int IDRaw;
    public int server;
    public int itemType;
    public String purchases;
    public String sales;

    /**
     * The seven arguments mix int and String in an order that differs from IndexTransaction, where
     * IDRaw comes before goal-free amounts, so copying argument lists between the two needs care.
     */
    public IndexGoal(int day, String goal, int IDRaw, int server, int itemType, String purchases, String sales) {
        this.day = day;
        this.goal = goal;
        this.IDRaw = IDRaw;
        this.server = server;
        this.itemType = itemType;
        this.purchases = purchases;
        this.sales = sales;
    }

    public int getDay() {return day;}
    public String getGoal() {return goal;}
    public int getIDRaw() {return IDRaw;}
    public int getServer() {return server;}
    public int getItemType() {return itemType;}
    public String getPurchases() {return purchases;}
    public String getSales() {return sales;}
}
