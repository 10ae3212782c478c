/*
 * Holds one special factory deal on a server: deal id, industry type and industry, state, expiry,
 * player count, price, earnings and association id. Expiry, price and earnings are strings. Only
 * industry type, industry, expiry, price and earnings have getters; the other fields are read
 * through their public fields.
 */
package com.galdarix.galdarix.Model;

public class SpecialFactory {
    public int server;
    public int IDDeal;
    public int IDIndustryType;
    public int IDIndustry;
    public int state;
    public String dateTimeExpire;
    public int players;
    public String price;
    public String earnings;
    /**
     * Passed as the last constructor argument, after earnings.
     */
    public int IDAssociation;

    public SpecialFactory(int server, int IDDeal, int IDIndustryType, int IDIndustry, int state, String dateTimeExpire, int players, String price, String earnings, int IDAssociation) {
        this.server = server;
        this.IDDeal = IDDeal;
        this.IDIndustryType = IDIndustryType;
        this.IDIndustry = IDIndustry;
        this.state = state;
        this.dateTimeExpire = dateTimeExpire;
        this.players = players;
        this.price = price;
        this.earnings = earnings;
        this.IDAssociation = IDAssociation;
    }

    public int getIDIndustryType() {return IDIndustryType;}
    public int getIDIndustry() {return IDIndustry;}
    public String getDateTimeExpire() {return dateTimeExpire;}
    public String getPrice() {return price;}
    public String getEarnings() {return earnings;}
}
