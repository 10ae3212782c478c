/*
 * Records one holding for a server, type and IDRaw: the amount, average price, total price,
 * current value and profit or loss, all kept as text, plus the purchase day as an int.
 */
package com.galdarix.galdarix.Model;

public class Certificate {
    public int server;
    public int type;
    public int IDRaw;
    public String amount;
    public String averagePrice;
    public String totalPrice;
    public String currentValue;
    public String profitLoss;
    public int purchaseDay;

    public Certificate(int server, int type, int IDRaw, String amount, String averagePrice, String totalPrice, String currentValue, String profitLoss, int purchaseDay) {
        this.server = server;
        this.type = type;
        this.IDRaw = IDRaw;
        this.amount = amount;
        this.averagePrice = averagePrice;
        this.totalPrice = totalPrice;
        this.currentValue = currentValue;
        this.profitLoss = profitLoss;
        this.purchaseDay = purchaseDay;
    }

    /**
     * Only type and IDRaw have getters; the money fields are read through their public fields.
     */
    public int getType() {return type;}
    public int getIDRaw() {return IDRaw;}
}
