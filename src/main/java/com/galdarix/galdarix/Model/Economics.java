/*
 * Summarises one numbered fiscal period with its earnings, costs, trading, EBIT, taxes and result,
 * all as strings.
 */
package com.galdarix.galdarix.Model;

public class Economics {
    public int fiscalPeriod;
    public String earnings;
    public String costs;
    public String trading;
    public String EBIT;
    public String taxes;
    public String result;

    /**
     * fiscalPeriod is the only numeric argument. The six text amounts follow in field order and
     * are stored as given, with no check that result follows from the others.
     */
    public Economics(int fiscalPeriod, String earnings, String costs, String trading, String EBIT, String taxes, String result) {
        this.fiscalPeriod = fiscalPeriod;
        this.earnings = earnings;
        this.costs = costs;
        this.trading = trading;
        this.EBIT = EBIT;
        this.taxes = taxes;
        this.result = result;
    }

    public int getFiscalPeriod() {return fiscalPeriod;}
    public String getEarnings() {return earnings;}
    public String getCosts() {return costs;}
    public String getTrading() {return trading;}
    public String getEBIT() {return EBIT;}
    public String getTaxes() {return taxes;}
    public String getResult() {return result;}
}
