/*
 * Records one user's purchases and sales, as text, for a day, IDRaw, server and item type.
 */
package com.galdarix.galdarix.Model;

public class IndexTransaction {
    public int day;
    public int IDRaw;
    public int server;
    public int IDUser;
    public int itemType;
    public String purchases;
    public String sales;

    /**
     * day and IDUser have no getters and are read through their public fields.
     */
    public IndexTransaction(int day, int IDRaw, int server, int IDUser, int itemType, String purchases, String sales) {
        this.day = day;
        this.IDRaw = IDRaw;
        this.server = server;
        this.IDUser = IDUser;
        this.itemType = itemType;
        this.purchases = purchases;
        this.sales = sales;
    }

    public int getIDRaw() {return IDRaw;}
    public int getServer() {return server;}
    public int getItemType() {return itemType;}
    public String getPurchases() {return purchases;}
    public String getSales() {return sales;}
}
