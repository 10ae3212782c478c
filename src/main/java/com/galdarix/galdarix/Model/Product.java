/*
 * Holds a product in one of two shapes. The first is a catalogue entry with industry type,
 * industry, product id, name and price. The second is a factory record with output per hour, FTE,
 * a cost breakdown, last production time and stored amount. Beyond the three ids, the two
 * constructors fill disjoint fields, and every amount is kept as a string. The getters cover the
 * ids and the factory side; name and price are read through the public fields.
 */
package com.galdarix.galdarix.Model;

public class Product {
    public int server;
    public int IDFactory;
    public int IDIndustryType;
    public int IDIndustry;
    public int IDProduct;
    public String productName;
    public String price;
    public String productionPerHour;
    public String FTEProduction;
    public String logisticCost;
    public String rawCost;
    public String utilitiesCost;
    public String HRTaxes;
    public String HRCosts;
    /**
     * costs is passed in on its own; it is not summed here from the cost parts above it.
     */
    public String costs;
    public String dateTimeLastProd;
    public String amountStored;

    /**
     * Catalogue form: server and IDFactory stay 0, and every production and cost string stays
     * null.
     */
    public Product(int IDIndustryType, int IDIndustry, int IDProduct, String productName, String price) {
        this.IDIndustryType = IDIndustryType;
        this.IDIndustry = IDIndustry;
        this.IDProduct = IDProduct;
        this.productName = productName;
        this.price = price;
    }

    /**
     * Factory form: productName and price stay null unless a caller assigns them afterwards.
     */
    public Product(int server, int IDFactory, int IDIndustryType, int IDIndustry, int IDProduct, String productionPerHour, String FTEProduction, String logisticCost, String rawCost, String utilitiesCost, String HRTaxes, String HRCosts, String costs, String dateTimeLastProd, String amountStored) {
        this.server = server;
        this.IDFactory = IDFactory;
        this.IDIndustryType = IDIndustryType;
        this.IDIndustry = IDIndustry;
        this.IDProduct = IDProduct;
        this.productionPerHour = productionPerHour;
        this.FTEProduction = FTEProduction;
        this.logisticCost = logisticCost;
        this.rawCost = rawCost;
        this.utilitiesCost = utilitiesCost;
        this.HRTaxes = HRTaxes;
        this.HRCosts = HRCosts;
        this.costs = costs;
        this.dateTimeLastProd = dateTimeLastProd;
        this.amountStored = amountStored;
    }

    public int getIDFactory() {return IDFactory;}
    public int getIDIndustry() {return IDIndustry;}
    public int getIDProduct() {return IDProduct;}
    public String getProductionPerHour() {return productionPerHour;}
    public String getLogisticCost() {return logisticCost;}
    public String getRawCost() {return rawCost;}
    public String getUtilitiesCost() {return utilitiesCost;}
    public String getHRTaxes() {return HRTaxes;}
    public String getHRCosts() {return HRCosts;}
    public String getCosts() {return costs;}
    public String getAmountStored() {return amountStored;}
    public String getDateTimeLastProd() {return dateTimeLastProd;}
}
