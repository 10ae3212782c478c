/*
 * Holds one offer on a deal: deal id, offer id, buyer user id, price and creation date, with price
 * and date kept as strings. IDDeal is read only through its public field, and the rest have
 * getters.
 */
package com.galdarix.galdarix.Model;

public class Offer {
    public int IDDeal;
    public int IDOffer;
    public int IDUserBuyer;
    public String price;
    public String creationDate;

    public Offer(int IDDeal, int IDOffer, int IDUserBuyer, String price, String creationDate) {
        this.IDDeal = IDDeal;
        this.IDOffer = IDOffer;
        this.IDUserBuyer = IDUserBuyer;
        this.price = price;
        this.creationDate = creationDate;
    }

    public int getIDOffer() {return IDOffer;}
    public int getIDUserBuyer() {return IDUserBuyer;}
    public String getPrice() {return price;}
    public String getCreationDate() {return creationDate;}
}
