/*
 * Carries one fiscal period's figures as text: earnings by source, the individual cost items,
 * research and loans, and the earnings, costs and pre-tax totals beside them. Every amount is a
 * String, so any arithmetic or comparison needs parsing first. The object only holds what its
 * constructor receives and never checks that the totals match their parts.
 */
package com.galdarix.galdarix.Model;

/**
 * Money amounts of one fiscal period as DAOMoney.getEconomicData computes them, kept as text.
 * tradingRawCost holds the trading investments; production, employees, marketing, logistic
 * and productQuality hold the other-cost buckets of the same names.
 */
public class EconomicData {
    public String productionEarnings;
    public String tradingFactoriesEarnings;
    public String tradingRawEarnings;
    /**
     * otherReturns has no getter, unlike the fields around it, so it is reached only through the
     * public field.
     */
    public String otherReturns;
    public String logisticCosts;
    public String raw;
    public String utilitiesCosts;
    public String HR;
    public String infrastructures;
    public String otherCosts;
    public String tradingRawCost;
    /**
     * earnings, costs and earningsBeforeTaxes are passed in ready-made; nothing in this class
     * derives them from the items above.
     */
    public String earnings;
    public String costs;
    public String earningsBeforeTaxes;
    public String executives;
    public String production;
    public String employees;
    public String marketing;
    public String logistic;
    public String productQuality;
    public String research;
    public String loans;

    /**
     * Takes twenty-two String arguments in the same order as the fields. Because they all share
     * one type, a misordered argument still compiles and lands in the wrong item, for example
     * costs passed where earnings belongs.
     */
    public EconomicData(String productionEarnings, String tradingFactoriesEarnings, String tradingRawEarnings, String otherReturns, String logisticCosts, String raw, String utilitiesCosts, String HR, String infrastructures, String otherCosts, String tradingRawCost, String earnings, String costs, String earningsBeforeTaxes, String executives, String production, String employees, String marketing, String logistic, String productQuality, String research, String loans) {
        this.productionEarnings = productionEarnings;
        this.tradingFactoriesEarnings = tradingFactoriesEarnings;
        this.tradingRawEarnings = tradingRawEarnings;
        this.otherReturns = otherReturns;
        this.logisticCosts = logisticCosts;
        this.raw = raw;
        this.utilitiesCosts = utilitiesCosts;
        this.HR = HR;
        this.infrastructures = infrastructures;
        this.otherCosts = otherCosts;
        this.tradingRawCost = tradingRawCost;
        this.earnings = earnings;
        this.costs = costs;
        this.earningsBeforeTaxes = earningsBeforeTaxes;
        this.executives = executives;
        this.production = production;
        this.employees = employees;
        this.marketing = marketing;
        this.logistic = logistic;
        this.productQuality = productQuality;
        this.research = research;
        this.loans = loans;
    }

    public String getProductionEarnings() {return productionEarnings;}
    public String getTradingFactoriesEarnings() {return tradingFactoriesEarnings;}
    public String getTradingRawEarnings() {return tradingRawEarnings;}
    public String getLogisticCosts() {return logisticCosts;}
    public String getRaw() {return raw;}
    public String getUtilitiesCosts() {return utilitiesCosts;}
    public String getHR() {return HR;}
    public String getInfrastructures() {return infrastructures;}
    public String getOtherCosts() {return otherCosts;}
    public String getTradingRawCost() {return tradingRawCost;}
    public String getEarnings() {return earnings;}
    public String getCosts() {return costs;}
    public String getEarningsBeforeTaxes() {return earningsBeforeTaxes;}
    public String getExecutives() {return executives;}
    public String getProduction() {return production;}
    public String getEmployees() {return employees;}
    public String getMarketing() {return marketing;}
    public String getLogistic() {return logistic;}
    public String getProductQuality() {return productQuality;}
    public String getResearch() {return research;}
    public String getLoans() {return loans;}
}
