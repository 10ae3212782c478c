/*
 * Holds one row of products sold. The industry type, industry and product ids identify the
 * product, and it carries the amount and its ranking. All are ints, set by the constructor and
 * read through getters.
 */
package com.galdarix.galdarix.Model;

public class ProductSold {
    public int IDIndustryType;
    public int IDIndustry;
    public int IDProduct;
    public int amount;
    public int ranking;

    public ProductSold(int IDIndustryType, int IDIndustry, int IDProduct, int amount, int ranking) {
        this.IDIndustryType = IDIndustryType;
        this.IDIndustry = IDIndustry;
        this.IDProduct = IDProduct;
        this.amount = amount;
        this.ranking = ranking;
    }

    public int getIDIndustryType() {return IDIndustryType;}
    public int getIDIndustry() {return IDIndustry;}
    public int getIDProduct() {return IDProduct;}
    public int getAmount() {return amount;}
    public int getRanking() {return ranking;}
}
