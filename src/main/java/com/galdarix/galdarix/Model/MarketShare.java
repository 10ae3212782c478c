/*
 * Holds one industry's market-share entry: industry type and industry ids, the product sold and
 * the share as text, the number of entrepreneurs and a position. The six-argument constructor sets
 * every field, and the empty one leaves them all at 0 or null.
 */
package com.galdarix.galdarix.Model;

public class MarketShare {
    public static final String TAG_LOG = "MarketShare";
    public int idIndustryType;
    public int idIndustry;
    public String productSold;
    public int entrepreneurs;
    /**
     * Kept as a String, like productSold, and returned as given with no parsing or formatting.
     */
    public String marketShare;
    public int position;

    /**
     * Leaves both Strings null and every int 0.
     */
    public MarketShare(){}

    public MarketShare(int idIndustryType, int idIndustry, String productSold, int entrepreneurs, String marketShare, int position) {
        this.idIndustryType = idIndustryType;
        this.idIndustry = idIndustry;
        this.productSold = productSold;
        this.entrepreneurs = entrepreneurs;
        this.marketShare = marketShare;
        this.position = position;
    }

    public int getEntrepreneurs() {
        return entrepreneurs;
    }

    public int getIDIndustry() {
        return idIndustry;
    }

    public int getIDIndustryType() {
        return idIndustryType;
    }

    public String getMarketShare() {
        return marketShare;
    }

    public int getPosition() {
        return position;
    }

    public String getProductSold() {
        return productSold;
    }

}
