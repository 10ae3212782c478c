/*
 * Holds one row of market price data: an item type, several identifiers, a display name, and the
 * price with three variation values, all kept as strings. Three constructors fill different
 * subsets of the fields: one sets IDProduct, one sets IDRaw, and one sets soldDay. Any field a
 * constructor skips stays 0 or null, so a reader must know which constructor built an instance
 * before trusting a field.
 */
package com.galdarix.galdarix.Presentation.mercato.content;

public class Price {
    public int itemType;
    public int IDIndustryType;
    public int IDIndustry;
    public int IDProduct;
    public int IDRaw;
    public String name;
    /**
     * The price and the variations are stored as display strings; nothing here parses or checks
     * them as numbers.
     */
    public String price;
    public String varDay;
    public String var5Days;
    public String varHistory;
    public int soldDay;

    public Price(int itemType, int IDIndustryType, int IDIndustry, int IDProduct, String name, String price, String varDay, String var5Days, String varHistory) {
        this.itemType = itemType;
        this.IDIndustryType = IDIndustryType;
        this.IDIndustry = IDIndustry;
        this.IDProduct = IDProduct;
        this.name = name;
        this.price = price;
        this.varDay = varDay;
        this.var5Days = var5Days;
        this.varHistory = varHistory;
    }

    /**
     * The argument order differs from the other two constructors, because price comes before name.
     * A caller passing two strings must follow this order, or the name and price end up swapped.
     */
    public Price(int itemType, int IDRaw, String price, String name, String varDay, String var5Days, String varHistory) {
        this.itemType = itemType;
        this.IDRaw = IDRaw;
        this.price = price;
        this.name = name;
        this.varDay = varDay;
        this.var5Days = var5Days;
        this.varHistory = varHistory;
    }

    public Price(int itemType, int IDIndustryType, int IDIndustry, String name, String price, String varDay, String var5Days, String varHistory, int soldDay) {
        this.itemType = itemType;
        this.IDIndustryType = IDIndustryType;
        this.IDIndustry = IDIndustry;
        this.name = name;
        this.price = price;
        this.varDay = varDay;
        this.var5Days = var5Days;
        this.varHistory = varHistory;
        this.soldDay = soldDay;
    }

    public int getItemType() {return itemType;}
    public int getIDIndustryType() {return IDIndustryType;}
    public int getIDIndustry() {return IDIndustry;}
    public int getIDRaw() {return IDRaw;}
    public String getName() {return name;}
    public String getPrice() {return price;}
    public String getVarDay() {return varDay;}
    public String getVar5Days() {return var5Days;}
    public String getVarHistory() {return varHistory;}
}
